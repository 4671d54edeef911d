/*
 * Runs the results screen shown after a level is won. activate() saves stars, resets scores,
 * chooses the entry animation with or without the watch-ads offer, and may create a leaderboard
 * button and open the rate-the-game panel. Taps hit attachments of the level-clear skeleton
 * through collisionSpine and only start short click animations. animationStateCompleteOfSkeleton()
 * then performs the action when a click animation ends: it advances to the next level, opens
 * another view, or shows a rewarded ad. While the rating panel or the save-progress popup is
 * visible, it takes the touches and, in update(), the popup also cuts the frame short. Static
 * fields such as clearState, resultReady and overlayAlpha are shared with code elsewhere and gate
 * the automatic advance.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BurstingConfettiGenerator;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.OfflineLevelWallet;
import com.taltavik.newgameproject.SaveYourProgressPopUp;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.ScreenPoint;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.views.PlayerDataManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLeaderBoard;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.PostNotificationRuntimePermissionManager;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.PendingIAPInfo;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

public class ScreenLevelClear extends Screen implements AdEventListener, GUIObjectEventListener {

	/**
	 * Created only when cloud sync is enabled; it draws, updates and takes touches ahead of the
	 * rest of the screen while it is visible.
	 */
	public SaveYourProgressPopUp saveProgressPopUp;
	public GUIObjectAnimated saveProgressButton;
	/**
	 * Rank earned in this run; activate() keeps the larger of this and the stored stars as
	 * bestRank.
	 */
	public int levelRank = 0;
	public GUIObjectAnimated removeAdsButton;
	/**
	 * update() runs checkAutoAdvance() only while this equals 5, which activate() sets.
	 */
	public static int clearState = 0;
	/**
	 * Compared with the 1-based level number (index + 1) to decide whether the watch-ads offer and
	 * its animations are used.
	 */
	public static int bonusLevelThreshold = 5;
	public GUIObjectAnimated leaderboardButton;
	public Bone leaderboardBone;
	public SkeletonResources leaderboardResources;
	public AdEventListener doubleRewardListener;
	public boolean doubleRewardGranted;

	public SkeletonResources buttonResources;
	public Timer displayTimer;
	public CollisionSpine collisionSpine;

	public GameFont font;
	public Timer sequenceTimer;
	/**
	 * Set by markResultReady() and cleared in activate(); checkAutoAdvance() moves on only while
	 * it is true.
	 */
	public static boolean resultReady;
	public boolean exitStarted;

	/**
	 * checkAutoAdvance() compares fadeProgress against this. resetOverlayAlpha() restores 255, and
	 * activate() sets 190.
	 */
	public static int overlayAlpha = 255;
	public int fadeProgress;

	/**
	 * Star-count animation ids, computed once with PlatformService.stringToId and compared with
	 * the ids passed to animationStateCompleteOfSkeleton().
	 */
	public static int oneStarAnim = PlatformService.stringToId("1Star");
	public static int twoStarAnim = PlatformService.stringToId("2Star");
	public static int threeStarAnim = PlatformService.stringToId("3Star");
	public static int victoryStarIdleAnim = PlatformService.stringToId("victoryStarIdle");
	public static int defeatStarIdleAnim = PlatformService.stringToId("defeatStarIdle");
	/**
	 * Click and screen-state animation ids of levelClearSkeleton; each id's completion callback
	 * triggers the matching action.
	 */
	public int watchAdsClickId = PlatformService.stringToId("watchAdsClick");

	public SpineSkeleton levelClearSkeleton;
	public int nextClickId = PlatformService.stringToId("nextClick");
	public int levelClearEnterId = PlatformService.stringToId("levelClearEnter");

	public int levelClearEnterNoAdId = PlatformService.stringToId("levelClearEnter_noAd");
	public int levelClearIdleId = PlatformService.stringToId("levelClearIdle");
	public int levelClearIdleNoAdId = PlatformService.stringToId("levelClearIdle_noAd");

	public int levelClearExitId = PlatformService.stringToId("levelClearExit");
	/**
	 * Applied to the rating skeleton's root bone on every update, so a scale set elsewhere does
	 * not last.
	 */
	public static float skeletonScale = 0.5f;
	/**
	 * Bones looked up by name in initialize(); the star skeleton follows victoryBone, the score
	 * text is drawn at scoreBone, and watchAdsBone is moved away when the offer is not available.
	 */
	public Bone victoryBone;
	public Bone scoreBone;

	public Bone watchAdsBone;

	/**
	 * Layout points for the rating panel: its centre, the five star positions 72 pixels apart on
	 * one row, and the rate button position.
	 */
	public Point centerPoint;
	public Point star1Point;
	public Point star2Point;
	public Point star3Point;
	public Point star4Point;
	public Point star5Point;
	public Point ratingButtonPosition;
	/**
	 * Stars chosen on the rating panel, 0 when none is picked yet; onTouchUp() acts on it when the
	 * rate button is released.
	 */
	public int userRating;
	public GUIObject ratingButton;
	public boolean ratingVisible;
	public SpineSkeleton starSkeleton;
	public SpineSkeleton ratingSkeleton;
	/**
	 * Value returned by saveStarsAndGetNextLevelStars() in activate(); it picks the rating and
	 * star-reveal animations.
	 */
	public int starCount;
	public int scoreValue;
	/**
	 * Guards unload() against running again while super.unload() is still in progress.
	 */
	public boolean disposed = false;
	public int bestRank = 0;

	/**
	 * initialize() must run before createRatingButton(), because the button reads
	 * ratingButtonPosition, which initialize() sets. The cloud-sync button position is stored in a
	 * static Game field and is created only when still null, so every instance reuses the first
	 * one. The four animation names give the idle state twice and the pressed state twice.
	 */
	public ScreenLevelClear(int nextViewID, GameView parentView) {
		super(nextViewID, parentView, "ScreenLevelClear");
		BitmapCacher.loadLevelClearBitmaps();
		initialize();
		SoundManager.loadLevelClearSounds();
		ratingButton = createRatingButton();
		if (Game.isCloudSyncEnabled()) {
			saveProgressPopUp = new SaveYourProgressPopUp(425, parentView, "saveYourProgress", this);
			if (Game.cloudSyncButtonPosition == null)
				Game.cloudSyncButtonPosition = new ScreenPoint("190+offset,90");

			SkeletonResources saveResources = new SkeletonResources("Images/GUI/buttons_skeleton/", 0.7f);
			String[] animNames = {"saveYourProgress", "saveYourProgress", "saveYourProgressPreassed", "saveYourProgressPreassed"};
			saveProgressButton = GUIObjectAnimated.createAnimatedButton(
					1,
					saveResources, Game.cloudSyncButtonPosition.getX(), Game.cloudSyncButtonPosition.getY(),
					animNames,
					this
			);
		}
	}

	/**
	 * Runs the per-frame work in a fixed order: input, collisions, the auto-advance check,
	 * effects, then skeleton frames. collisionSpine is updated after the skeleton frames so that
	 * hit tests use the current pose. The star skeleton copies victoryBone's world position and x
	 * scale each frame, so the star animation follows that bone as it animates.
	 */
	@Override
	public void update() {
		int nextLevelIndex = LevelInfo.getCurrentLevel().getIndex() + 1;
		// The watch-ads offer is dropped once the double reward was granted, before the bonus
		// threshold, or after remove-ads was bought. With bonusLevelThreshold 5, index 3 gives 4 <
		// 5 (no ad) and index 4 gives 5 (ad shown). Keep this in step with the enter and idle
		// choices in activate() and animationStateCompleteOfSkeleton().
		if (doubleRewardGranted || nextLevelIndex < bonusLevelThreshold || Game.isRemoveAdsPurchased) {
			// Moving the bone to (1000, 1000) takes the offer's region to that spot for drawing
			// and for collisionSpine hit tests.
			watchAdsBone.setPosition(1000, 1000);
		}
		if (buttonSelector != null) {
			buttonSelector.update();
		}
		PolygonMap.getInstance().update();
		CollisionManager.checkCollisions();
		if (clearState == 5) {
			checkAutoAdvance();
		}
		BurstingConfettiGenerator.getInstance().update();
		ScoreManager.update();
		starSkeleton.skeleton.setX(victoryBone.getWorldX());
		starSkeleton.skeleton.setY(victoryBone.getWorldY());
		starSkeleton.skeleton.getRootBone().setScale(victoryBone.getScaleX());
		ratingSkeleton.skeleton.getRootBone().setScale(skeletonScale);
		ratingSkeleton.updateFrame();
		levelClearSkeleton.updateFrame();
		starSkeleton.updateFrame();
		collisionSpine.update();
		if (removeAdsButton != null && !Game.isAdsDisabled) {
			removeAdsButton.animation.skeleton.getRootBone().setScale(1.5f);
			removeAdsButton.update();
		}

		// While the popup is open, the frame ends here, so the save-progress and leaderboard
		// buttons are neither updated nor repositioned.
		if (saveProgressPopUp != null && saveProgressPopUp.visible) {
			saveProgressPopUp.update();
			return;
		}

		// saveProgressButton is only created together with saveProgressPopUp in the constructor,
		// so the popup's buttonAttachment can be read here without a null check.
		if (saveProgressButton != null) {
			saveProgressButton.animation.skeleton.setAttachment("botton", saveProgressPopUp.buttonAttachment);
			saveProgressButton.update();
		}

		if (leaderboardButton != null) {
			// The leaderboard button is re-placed on its bone every frame, so it follows the
			// level-clear animation; the position given when it was created is overwritten.
			leaderboardButton.setPosition(leaderboardBone.getWorldX(), leaderboardBone.getWorldY());
			leaderboardButton.animation.skeleton.getRootBone().setScale(1.5f);
			leaderboardButton.update();
		}

	}

	/**
	 * Cloud-sync callbacks go only to the popup; without cloud sync there is no popup and they are
	 * dropped.
	 */
	@Override
	public void onCloudSyncResponse(String response) {
		if (saveProgressPopUp != null)
			saveProgressPopUp.onCloudSyncResponse(response);
	}

	@Override
	public void onCloudSyncResult(int gameSlot , int responseCode, String[] details) {
		if (saveProgressPopUp != null)
			saveProgressPopUp.onCloudSyncResult(gameSlot , responseCode, details);
	}



	/**
	 * Has no effect.
	 */
	public static void noOp() {
	}

	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdClosed() {
	}

	/**
	 * Rewards the screen itself receives as an AdEventListener add ComboManager's reward amount to
	 * PlayerWallet. The double-coins ad uses the separate doubleRewardListener instead.
	 */
	@Override
	public void onRewardGranted() {
		Debug.log("ADDED REWARD....");
		PlayerWallet.addCurrency(ComboManager.getRewardAmount(), 1);
	}

	/**
	 * Sends the same parameters as the RateApp event under the name BadRating. Any exception while
	 * building or sending the event is caught and only logged, so a rating never stops the screen.
	 */
	public final void logBadRating() {
		try {
			DictionaryKeyValue parameters = new DictionaryKeyValue<>();
			parameters.put("UserRating", "" + userRating);
			parameters.put("currency", ScoreManager.getTotalCoins());
			parameters.put("unlockedLevel", LevelInfo.getLastUnlockedLevel());
			AnalyticsManager.logEvent("BadRating", parameters, false);
		} catch (Exception err) {
			Debug.log("Error while logging event");
		}
	}

	/**
	 * Presses are not handled here; buttons react on release.
	 */
	@Override
	public boolean onPress(GUIObject obj) {
		return false;
	}

	/**
	 * The save-progress button is matched by id and consumes the event by returning true. The
	 * other two buttons are matched by reference and still return false. The remove-ads branch
	 * runs only while ads are not disabled. The leaderboard branch records the current level index
	 * for ViewLeaderBoard before switching view.
	 */
	@Override
	public boolean onRelease(GUIObject obj) {
		if (saveProgressButton != null && obj.getId() == saveProgressButton.getId()) {
			saveProgressPopUp.show();
			return true;
		} else if (removeAdsButton != null && obj == removeAdsButton && !Game.isAdsDisabled) {
			DictionaryKeyValue e = new DictionaryKeyValue<>();
			e.put("removeAds", "1");
			InformationCenter.purchase("removeAds", 100, 2, 1, new PendingIAPInfo((String) IAPManager.productIds.get("removeAds"), false, e));
		} else if (leaderboardButton != null && obj == leaderboardButton) {
			ViewLeaderBoard.selectedLevel = LevelInfo.getCurrentLevel().getIndex();
			Game.restartCurrentView(531);
		}

		return false;
	}

	/**
	 * Uses ratingButtonPosition, which is null until initialize() has run.
	 */
	public final GUIObject createRatingButton() {
		return GUIObject.createButton(
				1,
				(int) ratingButtonPosition.x,
				(int) ratingButtonPosition.y,
				new Bitmap[]{BitmapCacher.rateButtonIdle, BitmapCacher.rateButtonPressed});
	}

	/**
	 * Edges are excluded by the strict comparisons: with a top-left of (472, 411) and a
	 * 64-pixel-wide bitmap, x = 472 and x = 536 miss, while x = 473 through 535 hit.
	 */
	public final boolean isPointInBitmap(int eventX, int eventY, Point bitmapTopLeft, Bitmap bitmap) {
		return eventX > bitmapTopLeft.x && eventX < (bitmapTopLeft.x + bitmap.getWidth()) && eventY > bitmapTopLeft.y && eventY < (bitmapTopLeft.y + bitmap.getHeight());
	}

	/**
	 * Only the three star-reveal ids of the star skeleton count; the idle ids do not.
	 */
	public boolean isStarId(int animationId) {
		return animationId == oneStarAnim || animationId == twoStarAnim || animationId == threeStarAnim;
	}

	/**
	 * Plays the menu sound on every pick, including when the same star is tapped again.
	 */
	public final void setUserRating(int rating) {
		userRating = rating;
		Game.playMenuSound();
	}

	public final void hideRatingPanel() {
		ratingVisible = false;
	}

	/**
	 * Marks the current level active before selecting the next one, so the change is made on the
	 * level being left.
	 */
	public final void advanceToNextLevel() {
		LevelInfo.getCurrentLevel().setActive(true);
		LevelInfo.selectLevelById(LevelInfo.getNextLevel().getIndex());
		Game.restartCurrentView(500);
	}

	/**
	 * A count of 2 or 3 picks its own animation; 0, 1 or any other value falls through to the
	 * one-star animation.
	 */
	public final void playRatingAnimation() {
		switch (starCount) {
			case 2:
				ratingSkeleton.setAnimation(Player.STAR_2_ANIM, false);
				break;
			case 3:
				ratingSkeleton.setAnimation(Player.STAR_3_ANIM, false);
				break;
			default:
				ratingSkeleton.setAnimation(Player.STAR_1_ANIM, false);
				break;
		}
	}

	/**
	 * Unlike playRatingAnimation(), a count outside 1 to 3 has no case, so the star skeleton keeps
	 * its current animation.
	 */
	public final void playStarRevealAnimation() {
		switch (starCount) {
			case 1:
				starSkeleton.setAnimation(oneStarAnim, false);
				break;
			case 2:
				starSkeleton.setAnimation(twoStarAnim, false);
				break;
			case 3:
				starSkeleton.setAnimation(threeStarAnim, false);
				break;
		}
	}

	/**
	 * Centres the panel bitmap on centerPoint by subtracting half its size. A star is drawn filled
	 * when userRating is greater than its position minus one. For example, a rating of 3 fills
	 * stars 1 to 3 and leaves 4 and 5 empty, and 0 leaves all five empty.
	 */
	public final void drawStars(PolygonSpriteBatch p) {
		Bitmap.drawBitmap(p, BitmapCacher.ratingPanel, (centerPoint.x - (BitmapCacher.ratingPanel.getWidth() / 2)), (centerPoint.y - (BitmapCacher.ratingPanel.getHeight() / 2)));
		if (userRating > 0)
			Bitmap.drawBitmap(p, BitmapCacher.starFilled, star1Point.x, star1Point.y);
		else
			Bitmap.drawBitmap(p, BitmapCacher.starEmpty, star1Point.x, star1Point.y);

		if (userRating > 1)
			Bitmap.drawBitmap(p, BitmapCacher.starFilled, star2Point.x, star2Point.y);
		else
			Bitmap.drawBitmap(p, BitmapCacher.starEmpty, star2Point.x, star2Point.y);

		if (userRating > 2)
			Bitmap.drawBitmap(p, BitmapCacher.starFilled, star3Point.x, star3Point.y);
		else
			Bitmap.drawBitmap(p, BitmapCacher.starEmpty, star3Point.x, star3Point.y);

		if (userRating > 3)
			Bitmap.drawBitmap(p, BitmapCacher.starFilled, star4Point.x, star4Point.y);
		else
			Bitmap.drawBitmap(p, BitmapCacher.starEmpty, star4Point.x, star4Point.y);

		if (userRating > 4)
			Bitmap.drawBitmap(p, BitmapCacher.starFilled, star5Point.x, star4Point.y);
		else
			Bitmap.drawBitmap(p, BitmapCacher.starEmpty, star5Point.x, star5Point.y);

		ratingButton.paint(p);
	}

	/**
	 * Advances at most once: exitStarted is set before advanceToNextLevel(), and all three
	 * conditions (fadeProgress equal to overlayAlpha, no exit started, resultReady) must hold in
	 * the same frame.
	 */
	public final void checkAutoAdvance() {
		if (fadeProgress == overlayAlpha && !exitStarted) {
			if (resultReady) {
				ratingVisible = false;
				exitStarted = true;
				advanceToNextLevel();
			}

		}
	}

	/**
	 * The base class handles the event first; the popup also receives it, but only while it is
	 * visible.
	 */
	@Override
	public void animationEventOfSkeleton(int eventInt, float eventFloat, String eventName) {
		super.animationEventOfSkeleton(eventInt, eventFloat, eventName);
		if (saveProgressPopUp != null && saveProgressPopUp.visible) {
			saveProgressPopUp.onAnimationEvent(eventInt, eventFloat, eventName);
		}
	}

	/**
	 * Saves the stars from HUDManager.getStageIndex() and then returns the stars stored for the
	 * level after the current one.
	 */
	public static int saveStarsAndGetNextLevelStars() {
		LevelInfo.saveLevelStars(HUDManager.getStageIndex());
		int nextStars = 0;
		nextStars = LevelInfo.getLevelStarsById(LevelInfo.getCurrentLevel().getIndex() + 1);

		return nextStars;
	}

	/**
	 * The popup is deallocated before the screen itself is released through Deallocator.
	 */
	@Override
	public void _deallocateClass() {
		if (saveProgressPopUp != null) {
			saveProgressPopUp.deallocate();
		}
		Deallocator.release(this, null, false);
	}

	/**
	 * Static so the result can be flagged without a screen instance; activate() resets it to
	 * false.
	 */
	public static void markResultReady() {
		resultReady = true;
	}

	public static void resetOverlayAlpha() {
		overlayAlpha = 255;
	}

	/**
	 * Runs the bookkeeping for a cleared level. It stores the stars, adds the earned coins to the
	 * total, unlocks the next level, then logs analytics and saves the score. When the current
	 * index is the last one, for example index 9 of 10 levels, nothing is unlocked and the
	 * enableRandomLevels flag is stored instead. Offline play also records the clear in
	 * OfflineLevelWallet first.
	 */
	public static void onLevelCleared() {
		if (Utility.isOfflineMode()) {
			OfflineLevelWallet.recordLevelClear();
		}
		int stars = saveStarsAndGetNextLevelStars();
		ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() + ScoreManager.getEarnedCoins());
		ScoreManager.trackCoinsEarned("levelClear", ScoreManager.getEarnedCoins(), LevelInfo.getCurrentLevel().getIndex());
		LevelInfo.saveLevelStars(stars);
		LevelInfo.getCurrentLevel().setActive(true);



		if (LevelInfo.getCurrentLevel().getIndex() < (LevelInfo.levels.size() - 1)) {
			LevelInfo.unlockNextLevel();
		} else {
			Storage.save("enableRandomLevels", "true");
		}
		trackTutorialComplete();
		// Analytics failures are caught and logged so that the score save below still runs.
		try {
			DictionaryKeyValue analyticsEventKeyValue = new DictionaryKeyValue<>();
			analyticsEventKeyValue.put("lives", "NA");
			analyticsEventKeyValue.put("currency", "" + ScoreManager.getTotalCoins() + "");
			analyticsEventKeyValue.put("level", "" + LevelInfo.getCurrentLevel().getIndex() + "");
			analyticsEventKeyValue.put("unlockedLevel", LevelInfo.getLastUnlockedLevel());
			analyticsEventKeyValue.put("attempt", ViewGameplay.exitCount);

			AnalyticsManager.logEvent("Level_Clear", analyticsEventKeyValue, false);
		} catch (Exception err) {
			Debug.log("Error While Creating Analytics Level clear Event");
		}
		int score = ScoreManager.getScore();
		PlayerDataManager.saveLevelScore(LevelInfo.getCurrentLevel().getIndex(), score);
		PlayerDataManager.save();
	}

	/**
	 * Sends TutorialComplete only for level index 1 and only while the stored flag is still
	 * "false". The flag is saved outside the try, so the event is not sent again even if logging
	 * threw.
	 */
	public static void trackTutorialComplete() {
		if (LevelInfo.getCurrentLevel().getIndex() == 1 && Storage.get("TutorialAnalyticSent", "false").equals("false")) {
			try {
				AnalyticsManager.logEvent("TutorialComplete", new DictionaryKeyValue<>(), false);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			Storage.save("TutorialAnalyticSent", "true");
		}
	}

	/**
	 * Disposes and nulls each timer and point, then calls super.unload(). disposed is set for the
	 * duration to block re-entry and is cleared at the end, so a later unload() runs again.
	 */
	@Override
	public void unload() {
		if (disposed) return;
		disposed = true;
		if (buttonResources != null) {
			buttonResources.dispose();
		}
		buttonResources = null;
		if (displayTimer != null) {
			displayTimer.dispose();
		}
		displayTimer = null;
		if (centerPoint != null) {
			centerPoint.dispose();
		}
		centerPoint = null;
		if (star1Point != null) {
			star1Point.dispose();
		}
		star1Point = null;
		if (star2Point != null) {
			star2Point.dispose();
		}
		star2Point = null;
		if (star3Point != null) {
			star3Point.dispose();
		}
		star3Point = null;

		if (star4Point != null) {
			star4Point.dispose();
		}
		star4Point = null;

		if (star5Point != null) {
			star5Point.dispose();
		}
		star5Point = null;
		if (sequenceTimer != null) {
			sequenceTimer.dispose();
		}
		sequenceTimer = null;
		if (ratingButtonPosition != null) {
			ratingButtonPosition.dispose();
		}
		ratingButtonPosition = null;
		super.unload();
		disposed = false;
	}

	/**
	 * Actions run when their click animation finishes rather than on touch, so the click animation
	 * always plays to the end first. When a star-count animation of the player skeleton ends, it
	 * moves to looping idle. The star reveal on the star skeleton moves to the victory idle the
	 * same way.
	 */
	@Override
	public void animationStateCompleteOfSkeleton(int id) {
		if (id == Player.STAR_2_ANIM || id == Player.STAR_3_ANIM || id == Player.STAR_1_ANIM) {
			ratingSkeleton.setAnimation(Constants.Player.IDLE, true);
		} else if (id == Player.STAR_2_ANIM || id == Player.STAR_3_ANIM) {
			ratingSkeleton.setAnimation(Constants.Player.IDLE, true);
		}

		if (isStarId(id)) {
			starSkeleton.setAnimation(victoryStarIdleAnim, true);
		}
		// exitCount is reset to 1 before leaving, whichever view comes next.
		if (id == nextClickId) {
			ViewGameplay.exitCount = 1;

			// A pending leaderboard takes priority over advancing.
			if (ScreenLoading.isLeaderboardPending()) {
				Game.restartCurrentView(531);
				return;
			}
			// The next level is entered directly only when one exists and the current level is not
			// a boss level. The last level, for example index 9 of 10, and boss levels go to view
			// 505 instead.
			if (LevelInfo.getCurrentLevel().getIndex() < (LevelInfo.levels.size() - 1) && !LevelInfo.getCurrentLevel().isBossLevel) {
				ratingVisible = false;
				exitStarted = true;
				advanceToNextLevel();
			} else {
				Game.restartCurrentView(505);
			}
		} else if (id == watchAdsClickId) {
			Game.showRewardedAd("DoubleEarnedReward", doubleRewardListener, "LvlClrScrn-DoubleEarnedReward");
		} else if (id == levelClearEnterId || id == levelClearEnterNoAdId) {
			playStarRevealAnimation();
			if ((LevelInfo.getCurrentLevel().getIndex() + 1) >= bonusLevelThreshold && !Game.isRemoveAdsPurchased) {
				levelClearSkeleton.setAnimation(levelClearIdleId, true);
			} else {
				levelClearSkeleton.setAnimation(levelClearIdleNoAdId, true);
			}
		}
	}


	/**
	 * Resets the per-visit state. The order matters: ScoreManager.reset() runs before the score is
	 * read into scoreValue, and the stars are saved before starCount and bestRank are computed.
	 * Failures from the popup initialisation and from the notification-permission request are
	 * caught, so they cannot stop the screen from appearing.
	 */
	@Override
	public void activate() {
		try {
			SaveYourProgressPopUp.initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}

		ViewLeaderBoard.needsRefresh = true;
		ScoreManager.reset();
		if (Game.minLaunchCount != -999) {
			AssetsBundleManager.checkForBundles();
		}
		// Starts caching a "middle" ad only when none is ready and none is already loading, so
		// repeated visits do not start duplicate loads.
		if (!Game.isAdsDisabled && !AdManager.isAdAvailable("middle") && !AdManager.isInterstitialLoading("middle")) {
			AdManager.cacheAd("middle");
		}
		resultReady = false;
		BurstingConfettiGenerator.getInstance().setState(0);
		BurstingConfettiGenerator.getInstance().setActive(true);
		starCount = saveStarsAndGetNextLevelStars();
		MusicManager.stop();
		InputToGameMapper.setEnabled(true);
		fadeProgress = 0;
		clearState = 5;
		overlayAlpha = 190;
		// bestRank is the larger of the stored stars and this run's rank. With 2 stored and
		// levelRank 3, 3 is saved; with the default levelRank 0, the stored value is kept.
		bestRank = LevelInfo.getLevelStars(LevelInfo.getCurrentLevel());
		if (levelRank > bestRank) {
			bestRank = levelRank;
		}
		LevelInfo.setStarsForLevel(LevelInfo.getCurrentLevel(), bestRank);
		Debug.log(" level RANK " + levelRank);
		Debug.log(" Best RANK " + bestRank);
		playRatingAnimation();
		if ((LevelInfo.getCurrentLevel().getIndex() + 1) < bonusLevelThreshold || Game.isRemoveAdsPurchased) {
			levelClearSkeleton.setAnimation(levelClearEnterNoAdId, false);
		} else {
			levelClearSkeleton.setAnimation(levelClearEnterId, false);
		}

		SoundManager.playSound(Constants.SOUND.LEVEL_CLEAR, 1.0f, false);
		// rateMePrompt is expected to have the form number-flag. For "3-true", levelToRate is 2,
		// so the panel shows from level index 2 onward. A prompt without "-" or with a non-numeric
		// first part throws here.
		String[] splitRatePrompt = Game.rateMePrompt.split("-");
		int levelToRate = Integer.parseInt(splitRatePrompt[0]) - 1;
		ratingVisible = PlatformService.parseBoolean(splitRatePrompt[1]) && LevelInfo.getCurrentLevel().getIndex() >= levelToRate;
		scoreValue = ScoreManager.getScore();
		// showButtonLevelThreshold is compared with the 1-based level number (index + 1).
		if (LevelInfo.getCurrentLevel().getIndex() + 1 >= ViewLeaderBoard.showButtonLevelThreshold) {
			leaderboardButton = GUIObjectAnimated.createSkeletonButton(127, new SpineSkeleton(this, leaderboardResources), 100, 100,
					new String[]{"leadboard", "leadboard", "leadboardPreassed", "leadboardPreassed"}, this);
		}
		try {
			PostNotificationRuntimePermissionManager.requestIfNeeded(LevelInfo.getCurrentLevel().getIndex());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deactivate() {

	}

	/**
	 * Static access to instance fields, used from the anonymous doubleRewardListener in
	 * initialize().
	 */
	public static void setDoubleRewardGranted(ScreenLevelClear instance, boolean granted) {
		instance.doubleRewardGranted = granted;
	}

	public static SpineSkeleton getLevelClearSkeleton(ScreenLevelClear instance) {
		return instance.levelClearSkeleton;
	}

	/**
	 * Builds the three skeletons and looks up their bones. findBone() runs on the level-clear
	 * skeleton, so the bone fields depend on the names in its skeleton data. The remove-ads button
	 * exists only from level number removeAdsClearThreshold on, and only while ads are not
	 * disabled. The rating skeleton starts at the bottom edge of the screen, 1/2.6 of the way
	 * across.
	 */
	@Override
	public void initialize() {

		levelClearSkeleton = new SpineSkeleton(this, BitmapCacher.levelClearSkeletonResources);
		levelClearSkeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
		collisionSpine = new CollisionSpine(levelClearSkeleton.skeleton);
		levelClearSkeleton.updateFrame();
		victoryBone = levelClearSkeleton.skeleton.findBone("victoryBone");
		scoreBone = levelClearSkeleton.skeleton.findBone("score");
		watchAdsBone = levelClearSkeleton.skeleton.findBone("watchAdsBone");


		starSkeleton = new SpineSkeleton(this, BitmapCacher.starSkeletonResources);
		starSkeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
		starSkeleton.updateFrame();
		BitmapCacher.loadPlayerBitmaps();

		ratingSkeleton = new SpineSkeleton(this, BitmapCacher.playerSkeletonResources);
		ratingSkeleton.skeleton.setPosition(GameManager.screenWidth / 2.6f, GameManager.screenHeight);
		ratingSkeleton.updateFrame();

		leaderboardResources = new SkeletonResources("Images/GUI/buttons", 0.9f);
		leaderboardBone = levelClearSkeleton.skeleton.findBone("leaderboard");

		if ((LevelInfo.getCurrentLevel().getIndex() + 1) >= Game.removeAdsClearThreshold && !Game.isAdsDisabled) {
			Point ads = new Point(1150f, 70f);
			String[] nameArray = new String[]{"removeAds", "removeAds", "removeAdsPressed", "removeAdsPressed"};
			removeAdsButton = GUIObjectAnimated.createSkeletonButton(12, new SpineSkeleton(this, leaderboardResources), ads.x, ads.y, nameArray, this);
		}
		doubleRewardListener = new AdEventListener() {

			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdClosed() {

			}

			// With 50 earned coins, the message says 100, the total grows by 50, and earned
			// becomes 100, so the coin label shows 100. Setting the grant flag makes update() drop
			// the watch-ads bone from then on.
			@Override
			public void onRewardGranted() {
				PlatformService.showMessage(1, "Congratulations", "Congratulations!! You earned " + (2 * ScoreManager.getEarnedCoins()) + " coins");
				ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() + ScoreManager.getEarnedCoins());
				ScoreManager.setEarnedCoins(2 * ScoreManager.getEarnedCoins());
				ScoreManager.trackCoinsEarned("levelClear_doubleCoins", ScoreManager.getEarnedCoins(), LevelInfo.getCurrentLevel().getIndex());
				setDoubleRewardGranted(ScreenLevelClear.this, true);
				getLevelClearSkeleton(ScreenLevelClear.this).setAnimation(levelClearIdleNoAdId, true);
			}
		};
		exitStarted = false;
		if (font == null) {
			font = Game.levelClearFont;
		}
		displayTimer = new Timer(2.0f);
		centerPoint = new Point((GameManager.screenWidth / 2), (GameManager.screenHeight / 2));
		star1Point = new Point(472f, 411f);
		star2Point = new Point(544f, 411f);
		star3Point = new Point(616f, 411f);
		star4Point = new Point(688f, 411f);
		star5Point = new Point(760f, 411f);
		sequenceTimer = new Timer(2.0f);
		sequenceTimer.activate();
		ratingButtonPosition = new Point(GameManager.screenWidth / 2.0f, 607f);
		this.buttonSelector = new ButtonSelector();
	}

	/**
	 * Key presses go to the button selector first, so the selection is updated before the tap is
	 * sent to the selected button.
	 */
	@Override
	public void onKeyDown(int keyCode) {
		if (this.buttonSelector != null) {
			this.buttonSelector.onKeyPressed(keyCode);
			// key 118 acts as a tap on the selected button
			if (keyCode == 118 && this.buttonSelector.getSelectedButton() != null) {
				onTouchDown(0, (int) this.buttonSelector.getSelectedButton().getX(), (int) this.buttonSelector.getSelectedButton().getY());
			}
		}
	}

	/**
	 * Mirrors onKeyDown(): releasing key 118 sends a touch-up at the selected button's position.
	 */
	@Override
	public void keyReleased(int keyCode) {
		if (this.buttonSelector != null) {
			this.buttonSelector.onKeyReleased(keyCode);
			if (keyCode == 118 && this.buttonSelector.getSelectedButton() != null) {
				onTouchUp(0, (int) this.buttonSelector.getSelectedButton().getX(), (int) this.buttonSelector.getSelectedButton().getY());
			}
		}
	}

	@Override
	public void onPointerMoved(int x, int y) {
		if (buttonSelector != null) {
			buttonSelector.pointerMoved(x, y);
		}
	}

	/**
	 * Returning to the app always closes the rating panel, and a visible popup is resumed.
	 */
	@Override
	public void onResume() {
		if (ratingVisible) {
			hideRatingPanel();
		}
		if (saveProgressPopUp != null && saveProgressPopUp.visible) {
			saveProgressPopUp.onResume();
		}
	}

	@Override
	public void paint(PolygonSpriteBatch polygonSpriteBatch) {
		PolygonMap.getInstance().paint(polygonSpriteBatch);
	}

	/**
	 * Draws in order: coins, a dim layer, confetti, the level-clear skeleton, the labels, the star
	 * and rating skeletons, the buttons, then the rating panel. The dim rectangle reaches 500
	 * pixels past each edge, so it covers the screen even with offsets. Boss levels show "Bonus
	 * Mission" instead of their display name. The coin value is centred on the "coin" bone and
	 * drawn at that bone's x scale.
	 */
	@Override
	public void paintGUI(PolygonSpriteBatch ps) {
		HUDManager.playerInfo.drawCoins(ps);
		Bitmap.fillRect(ps, -500, -500, GameManager.screenWidth + 1000, GameManager.screenHeight + 1000, 0, 0, 0, 200);

		BurstingConfettiGenerator.getInstance().paint(ps);
		SpineSkeleton.render(ps, levelClearSkeleton.skeleton);

		String level = "" + LevelInfo.getCurrentLevel().getDisplayName();
		if (LevelInfo.getCurrentLevel().isBossLevel) {
			level = "Bonus Mission";
		}
		Bone bone = levelClearSkeleton.skeleton.findBone("currentLevel");
		Game.whiteFont.drawString(ps, level, bone.getWorldX() - (Game.whiteFont.getStringWidth(level) / 2f) * 1.5f, bone.getWorldY() - (Game.whiteFont.getLineHeight() / 2f) * 1.5f, 1.5f);
		String value = "" + ScoreManager.getEarnedCoins();
		bone = levelClearSkeleton.skeleton.findBone("coin");
		float scaleGold = bone.getScaleX();
		Game.goldenNumberFont.drawString(value, ps, bone.getWorldX() - Game.goldenNumberFont.getStringWidth(value) * scaleGold / 2f, bone.getWorldY() - Game.goldenNumberFont.getLineHeight() * scaleGold / 2f, 255, 255, 255, 255, scaleGold);

		Game.whiteFont.drawStringCentered(ps, "" + scoreValue, scoreBone.getWorldX(), scoreBone.getWorldY(), scoreBone.getScaleX());


		SpineSkeleton.render(ps, starSkeleton.skeleton);
		SpineSkeleton.render(ps, ratingSkeleton.skeleton);
		if (removeAdsButton != null && !Game.isAdsDisabled) {
			removeAdsButton.paint(ps);
		}

		if (leaderboardButton != null) {
			leaderboardButton.paint(ps);
		}

		// The panel has its own dim layer, and the save-progress button and popup are hidden while
		// it shows, so they cannot be seen through it.
		if (ratingVisible) {
			Bitmap.fillRect(ps, -500, -500, GameManager.screenWidth + 1000, GameManager.screenHeight + 1000, 0, 0, 0, 200);
			drawStars(ps);
		}

		if (!ratingVisible) {
			if (saveProgressButton != null)
				saveProgressButton.paint(ps);
			if (saveProgressPopUp != null && saveProgressPopUp.visible)
				saveProgressPopUp.paint(ps);
		}
	}

	/**
	 * While the rating panel is visible, only stars and the rate button are tested, and the first
	 * star whose bitmap contains the point wins. Otherwise a visible popup takes the touch. If
	 * not, the touched attachment of the level-clear skeleton is checked, and "resume_box" or
	 * "watchAds_box" starts its click animation.
	 */
	@Override
	public void onTouchDown(int pointer, int eventX, int eventY) {
		if (ratingVisible) {
			if (isPointInBitmap(eventX, eventY, star1Point, BitmapCacher.starFilled)) {
				setUserRating(1);
			} else if (isPointInBitmap(eventX, eventY, star2Point, BitmapCacher.starFilled)) {
				setUserRating(2);
			} else if (isPointInBitmap(eventX, eventY, star3Point, BitmapCacher.starFilled)) {
				setUserRating(3);
			} else if (isPointInBitmap(eventX, eventY, star4Point, BitmapCacher.starFilled)) {
				setUserRating(4);
			} else if (isPointInBitmap(eventX, eventY, star5Point, BitmapCacher.starFilled)) {
				setUserRating(5);
			} else if (ratingButton.contains(eventX, eventY)) {
				Game.playMenuSound();
				ratingButton.press();
			}
		} else {
			if (saveProgressPopUp != null && saveProgressPopUp.visible) {
				saveProgressPopUp.onTouchDown(pointer, eventX, eventY);
				return;
			}
			if (saveProgressButton != null) {
				saveProgressButton.contains(eventX, eventY);
			}

			// Attachment names come from collisionSpine, which update() keeps in step with the
			// current skeleton pose.
			String touchedName = this.collisionSpine.getTouchedAttachment(eventX, eventY);
			if (touchedName.equals("resume_box")) {
				levelClearSkeleton.playAnimation(nextClickId, 1);
			}
			if (touchedName.equals("watchAds_box")) {
				levelClearSkeleton.playAnimation(watchAdsClickId, 1);

			}


			if (leaderboardButton != null && leaderboardButton.contains(eventX, eventY)) {
				return;
			}

			if (removeAdsButton != null && removeAdsButton.contains(eventX, eventY)) {
				int removeAdsThreshold = Game.removeAdsClearThreshold;
			}
		}
	}

	@Override
	public void pointerDragged(int pointer, int eventX, int eventY) {
	}

	/**
	 * Releasing the rate button logs RateApp, stores "rated" and closes the panel before the
	 * rating is handled. A rating of 5 opens the platform store page. Ratings 1 to 4 log BadRating
	 * and show a thank-you message. A rating of 0 only closes the panel.
	 */
	@Override
	public void onTouchUp(int pointer, int eventX, int eventY) {
		if (ratingVisible && ratingButton.contains(eventX, eventY)) {
			try {
				DictionaryKeyValue parameters = new DictionaryKeyValue<>();
				parameters.put("UserRating", "" + userRating);
				parameters.put("currency", ScoreManager.getTotalCoins());
				parameters.put("unlockedLevel", LevelInfo.getLastUnlockedLevel());
				AnalyticsManager.logEvent("RateApp", parameters, false);
			} catch (Exception err) {
				Debug.log("Error while logging event");
			}
			Storage.save("rateApp", "rated");
			ratingVisible = false;
			switch (userRating) {
				case 0:
					hideRatingPanel();
					break;
				case 5:
					GameGDX.instance.platformHandler.openStorePage();
					hideRatingPanel();
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					logBadRating();
					PlatformService.showMessage("Cooking Corner", "Thank you for rating.");
					break;
			}


		} else {
			if (saveProgressPopUp != null && saveProgressPopUp.visible) {
				saveProgressPopUp.onTouchUp(pointer, eventX, eventY);
			}
		}
	}
}
