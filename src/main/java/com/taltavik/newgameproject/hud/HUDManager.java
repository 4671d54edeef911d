/*
 * Holds the gameplay HUD as static state that load() builds, update() moves each frame and
 * render() draws. load() creates the HUD and timer skeletons and the bitmaps and buttons, picks
 * the bubble panel and idle animation from the level objective, and looks up the bones every
 * drawing method reads. Call show() after load() to enable the pause button and start the
 * HUDPlayerInfo animation. update() moves the pause button and popup bubble after their bones, and
 * render() draws the objective text, skeleton, progress bar with stars, combo, coins and timer
 * alert. drawProgressBar() stores fillRatio, which getStageIndex() reads, and release() and
 * deallocate() drop what load() created.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.AboveGUIEntitiy;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

public class HUDManager {

	/**
	 * Created in load(), then moved and scaled to pauseBone on every update(); it is painted and
	 * tap-tested only while enabled is true.
	 */
	public static GUIObject pauseButton;

	public static Bitmap blackFrameBitmap;
	public static Bitmap greyStar;
	public static Bitmap yellowStar;
	public static Bitmap barFillBitmap;

	public static GameFont font;

	/**
	 * Progress as a fraction, the ScoreManager percent divided by 100, written by each
	 * drawProgressBar() call and read by getStageIndex().
	 */
	public static float fillRatio;
	/**
	 * Eased 10% of the gap per frame toward the clamped progress; for example 0 toward 1 gives
	 * 0.1, then 0.19, then 0.271.
	 */
	public static float displayedFill;
	/**
	 * Each flag is set once when its threshold is crossed, so the star effect plays once per
	 * load(), which resets them.
	 */
	public static boolean star1Reached, star2Reached, star3Reached;

	// Bones
	public static Bone pauseBone;
	public static Bone star1Bone, star2Bone, star3Bone;
	public static Bone barBone;
	public static Bone comboBone;
	public static Bone infoBone;
	public static Bone coinsBone;
	public static Bone  shopBone,timeBone,trophyBone;

	/**
	 * Stays false until show(); while false the pause button is not painted and isPauseTapped()
	 * returns false.
	 */
	public static boolean enabled = false;
	public static HUDPlayerInfo playerInfo;
	public static GUIObject nextButton;
	public static SpineSkeleton hudSkeleton;
	public static SpineSkeleton timerSkeleton;
	public static CollisionSpine hudCollision;

	/**
	 * Lerp factor for the bubble following focusBone: 0.1 eases it in over several frames, 1.0
	 * snaps it in one.
	 */
	public static float followSpeed = 1.0f;
	public static final int idleAmountAnim = PlatformService.stringToId("idle_amount");
	public static final int idleCustomerAnim = PlatformService.stringToId("idle_customer");
	public static final int idleTime2Anim = PlatformService.stringToId("idle_time2");
	/**
	 * Static, so an objective not matched in load() keeps the value from the previous load.
	 */
	public static int currentIdleAnim = idleAmountAnim;
	/**
	 * Panel drawn behind popup text; load() picks its image from the objective.
	 */
	public static GUIObject bubbleObject;
	/**
	 * Null until showPopupAt(), and while null no popup is drawn and the bubble does not move.
	 */
	public static Bone focusBone;

	/**
	 * Failures while disposing the skeletons are printed and the rest still runs; the bone
	 * references are cleared with the skeleton they came from.
	 */
	public static void release() {
		try {
			if (hudSkeleton != null) {
				hudSkeleton.dispose();
			}
			if (timerSkeleton != null) {
				timerSkeleton.dispose();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		pauseBone = null;
		star3Bone = null;
		star2Bone = null;
		star1Bone = null;
		barBone = null;
		comboBone = null;
		infoBone = null;
		coinsBone = null;
		focusBone = null;
		shopBone=null;
		timeBone=null;
		trophyBone=null;
		hudSkeleton = null;
		timerSkeleton = null;
		playerInfo = null;
		if (pauseButton != null) {
			pauseButton.dispose();
		}
		pauseButton = null;
	}

	/**
	 * Drops the reference without disposing the button.
	 */
	public static void clearPauseButton() {
		pauseButton = null;
	}

	/**
	 * Coins are ignored while playerInfo is null, before load() or after release().
	 */
	public static void collectCoin(Coin coin) {
		if (playerInfo != null) {
			playerInfo.addCoin(coin);
		}
	}

	/**
	 * Centres text on bone.getWorldX(), bone.getWorldY() at scale bone.getScaleX(), then shifts it 10 units right.
	 * Example: string width 40 at scale 0.5 gives textWidth 20 and drawX = bone.getWorldX() - 10 + 10 =
	 * bone.getWorldX().
	 */
	public static void drawTextAtBone(PolygonSpriteBatch polyBatch, Bone bone, String text, int R, int G, int B) {
		float s = bone.getScaleX();
		float textWidth = font.getStringWidth(text) * s;
		float textHeight = font.getLineHeight() * s;
		float drawX = bone.getWorldX() - textWidth / 2 + 10;
		float drawY = bone.getWorldY() - textHeight / 2;
		font.drawString(text, polyBatch, drawX, drawY, R, G, B, 255, s);
	}

	/**
	 * Releases the black frame, the player info and the pause button, leaving the skeletons to
	 * release().
	 */
	public static void deallocate() {
		if (blackFrameBitmap != null)
			blackFrameBitmap.dispose();
		blackFrameBitmap = null;
		if (playerInfo != null) {
			playerInfo.deallocate();
		}
		playerInfo = null;
		pauseButton.dispose();
		pauseButton = null;
	}

	/**
	 * Fractions of the bar span at which stars 1 and 2 sit; any other stage uses the full span.
	 */
	public static float getStageScale(int stage) {
		switch (stage) {
		case 1:
			return 0.30f;
		case 2:
			return 0.6f;
		default:
			return 1.0f;
		}
	}

	/**
	 * Interpolates between barBone.getWorldX() and star3Bone.getWorldX(). Example: 100 and 500 give 220 for stage
	 * 1, 340 for stage 2 and 500 for stage 3.
	 */
	public static float getStageX(int stage) {
		float x1 = barBone.getWorldX();
		float x2 = star3Bone.getWorldX();
		float range = x2 - x1;
		float scale = getStageScale(stage);
		return x1 + range * scale;
	}

	/**
	 * Counts the star thresholds reached by the last stored fillRatio, clamped to 1.05, from 0 to
	 * 3. Example: bar at 100 and star3 at 500 give a span of 400 and thresholds 0.3, 0.6 and 1.0,
	 * so a fillRatio of 0.7 returns 2.
	 */
	public static int getStageIndex() {
		float barEnd = star3Bone.getWorldX();
		float precent = Utility.clamp(0f, 1.05f, fillRatio);
		// This is the same truncated span drawProgressBar() uses, so both methods agree on
		// thresholds. If star3Bone.getWorldX() is less than one unit beyond barBone.getWorldX(), this is 0, the
		// ratios become infinite or NaN, and the method returns 0.
		int draws = (int) (barEnd - barBone.getWorldX());
		float star1X = getStageX(1) - barBone.getWorldX();
		float star2X = getStageX(2) - barBone.getWorldX();
		float star3X = barEnd - barBone.getWorldX();
		int stage = 0;
		float _p1 = star1X / draws;
		float _p2 = star2X / draws;
		float _p3 = star3X / draws;
		if (precent >= _p3)
			stage = 3;
		else if (precent >= _p2)
			stage = 2;
		else if (precent >= _p1)
			stage = 1;
		return stage;
	}

	/**
	 * The objective is read once and used twice, for the bubble panel and the idle animation, and
	 * the bones are looked up only after hudSkeleton exists.
	 */
	public static void load() {
		fillRatio = 0.0f;
		star3Reached = false;
		star2Reached = false;
		star1Reached = false;
		Bitmap.loadPackage("Images/GUI/GamePlayView/HUD/package");
		
		Bitmap bitmap = new Bitmap("Images/GUI/GamePlayView/HUD/pause.png");
		timerSkeleton = new SpineSkeleton(new AnimationEventListener() {

			@Override
			public void animationEventOfSkeleton(int id, float time, String eventName) {}

			@Override
			public void animationInterruptedOfSkeleton(int id, int newId) {}

			@Override
			public void animationStateCompleteOfSkeleton(int id) {}
		}, new SkeletonResources("timer_skeleton", 0.55f));
		timerSkeleton.setAnimationByName("hurryUp", -1);
		String default_alertTime="800,360";
		// The remote value is read as "x,y" integers for the timer alert; text without a comma or
		// with non-integer parts makes the parse throw and ends load() there.
		String pos = RemoteConfigManager.getValueOrDefault("alertTimePos",default_alertTime);
		String[] pos2 = pos.split(",");
		timerSkeleton.skeleton.setPosition(Integer.parseInt(pos2[0]), Integer.parseInt(pos2[1]));
		// This position holds only until the first update() moves the button onto pauseBone.
		pauseButton = GUIObject.createButton(111, GameManager.screenWidth * 0.7f- bitmap.getWidth()*0.0f, bitmap.getHeight() * 0.54f, bitmap, bitmap.getWidth(),bitmap.getHeight());

		Level.Objective objective = LevelInfo.getCurrentLevel().getObjective();

		// the timer panel is the fallback for any other objective
		Bitmap bubbleBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/timerPanel.png");

		// There is no default, so other objectives keep the timer panel set above.
		switch (objective) {	
		case time:
			bubbleBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/timerPanel.png");
			break;
		case amount:
			bubbleBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/amountPanel.png");
			break;
		case customer:
			bubbleBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/customerPanel.png");
			break;

		}
		
		// The bubble starts at the origin until showPopupAt() places it.
		float randX = 0.0f;
		float randY = 0.0f;

		bubbleObject = GUIObject.createButton(555, randX, randY, bubbleBitmap, bubbleBitmap.getWidth(), bubbleBitmap.getHeight());

		SkeletonResources skeletonData = new SkeletonResources("Images/GUI/GamePlayView/HUD/hud_skeleton/", BitmapCacher.skeletonScale);

		greyStar = new Bitmap("Images/GUI/GamePlayView/HUD/greyStar");
		yellowStar = new Bitmap("Images/GUI/GamePlayView/HUD/yellowStar");
		barFillBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/barFill");

		displayedFill = 0.0f;

		hudSkeleton = new SpineSkeleton(new AnimationEventListener() {

			@Override
			public void animationEventOfSkeleton(int id, float time, String eventName) {}

			@Override
			public void animationInterruptedOfSkeleton(int id, int newId) {}

			@Override
			public void animationStateCompleteOfSkeleton(int id) {}
		}, skeletonData);

		// update() reads the height of this collision shape to place the HUD skeleton.
		hudCollision = new CollisionSpine(hudSkeleton.skeleton);

		// * Bones References *//
		pauseBone = hudSkeleton.skeleton.findBone("pause");

		playerInfo = new HUDPlayerInfo();

		pauseBone = hudSkeleton.skeleton.findBone("pause");
		star1Bone = hudSkeleton.skeleton.findBone("star1");
		star2Bone = hudSkeleton.skeleton.findBone("star2");
		star3Bone = hudSkeleton.skeleton.findBone("star3");
		barBone = hudSkeleton.skeleton.findBone("bar");
		comboBone = hudSkeleton.skeleton.findBone("combo");
		infoBone = hudSkeleton.skeleton.findBone("info");
		coinsBone = hudSkeleton.skeleton.findBone("coins");
		
		shopBone= hudSkeleton.skeleton.findBone("shop");
		timeBone= hudSkeleton.skeleton.findBone("time");
		trophyBone=hudSkeleton.skeleton.findBone("trophy");  	
		
		// Picks the looping idle animation for the objective before it is played below.
		switch (objective) {	
		case time:
			currentIdleAnim=idleTime2Anim;
			break;
		case amount:
			currentIdleAnim=idleAmountAnim;
			break;
		case customer:
			currentIdleAnim=idleCustomerAnim;
			break;

		}
		
		hudSkeleton.playAnimation(currentIdleAnim, -1);

		// set the font object
		try {
			font = Game.defaultFont;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The button is sized to the word plus 10 units of padding and is painted and tapped only
		// when Game.isCustomFlag is set.
		nextButton=GUIObject.createTextButton(567,"NEXT",(int)( GameManager.screenWidth * 0.30f),(int) (GameManager.screenHeight * 0.15f), Bitmap.defaultFont.getStringWidth("NEXT") + 10, Bitmap.defaultFont.getLineHeight() + 10);
		
		blackFrameBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/blackFrame.png");
	}

	/**
	 * @return Returns true if pause button is tapped
	 */
	public static boolean isPauseTapped(int x, int y) {
		if (enabled && pauseButton != null) {
			if (pauseButton.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	public static void show() {
		enabled = true;
		if(playerInfo != null){
			playerInfo.updateState();
		}
	}

	/**
	 * Needs load() first, because hudSkeleton, playerInfo and the bones are used without null
	 * checks. The objective text is drawn under the skeleton, everything later over it, and the
	 * timer alert last.
	 */
	public static void render(PolygonSpriteBatch polyBatch) {

		drawObjectiveText(polyBatch);		
		
		SpineSkeleton.render(polyBatch, hudSkeleton.skeleton);
		
		drawTimeText(polyBatch);
		drawProgressBar(polyBatch);

		if (enabled) {
			pauseButton.paint(polyBatch);
		}

		playerInfo.drawCombo(polyBatch, comboBone);

		playerInfo.drawCoins(polyBatch);
		
		if(Game.isCustomFlag){
			nextButton.paint(polyBatch);
		}
		
		drawCoinCount(polyBatch);
		
		if (LevelInfo.getCurrentLevel().getObjective() == Level.Objective.time) {
			// For time levels, the alert skeleton and the countdown appear only once eight or
			// fewer seconds remain.
			if (ScoreManager.getRemainingTime() <= 8) {	
				SpineSkeleton.render(polyBatch, timerSkeleton.skeleton);					
				// The number is centred on the alert skeleton at scale 0.6, the same factor used
				// for its width and height offsets.
				Game.whiteFont.drawString(polyBatch,""+ScoreManager.getRemainingTime(), timerSkeleton.skeleton.getX()-(Game.whiteFont.getStringWidth(""+ScoreManager.getRemainingTime())*0.6f/2), ( timerSkeleton.skeleton.getY())-(Game.whiteFont.getLineHeight()*0.6f/2),0.6f);
			}
		}
	}

	/**
	 * Reads the progress, eases the fill, draws it, then checks each star threshold against the
	 * clamped progress to fire its effect once and choose a yellow or grey star. The thresholds
	 * match getStageIndex(); for example, with thresholds 0.3, 0.6 and 1.0, progress 0.35 turns
	 * only star 1 yellow.
	 */
	public static void drawProgressBar(PolygonSpriteBatch polyBatch) {
		int draw = (int) (getStageX(3) - barBone.getWorldX());
		// The assignment inside the call stores the unclamped ratio in fillRatio, while percent
		// gets the clamped value.
		float percent = Utility.clamp(0f, 1.05f, fillRatio = ScoreManager.getProgressPercent() / 100f);
		displayedFill = Utility.lerp(displayedFill, percent, 0.1f);
		// The region width is the bitmap width times displayedFill, so the bar grows from
		// barBone's left edge.
		Bitmap.drawRegion(polyBatch, barFillBitmap, barBone.getWorldX(), barBone.getWorldY() - barFillBitmap.getHeight() / 2f + 2, 0, 0,(barFillBitmap.getWidth()*displayedFill), barFillBitmap.getHeight(),  255,  255,  255, 255, 0, barFillBitmap.getHeight()/2f, 0, 1, 1);

		float star1X = getStageX(1) - barBone.getWorldX();
		float star2X = getStageX(2) - barBone.getWorldX();
		float star3X = getStageX(3) - barBone.getWorldX();

		float _p1 = star1X / draw;
		float _p2 = star2X / draw;
		float _p3 = star3X / draw;

		if (percent >= _p1 && !star1Reached) {
			star1Reached = true;
			VFX.createVFX(VFX.HUD_STAR, Utility.toGameX(getStageX(1)), Utility.toGameY(star1Bone.getWorldY()), false, 1, 0, 0.7f,AboveGUIEntitiy.getInstance());
		}
		if (percent >= _p2 && !star2Reached) {
			star2Reached = true;
			VFX.createVFX(VFX.HUD_STAR, Utility.toGameX(getStageX(2)), Utility.toGameY(star2Bone.getWorldY()), false, 1, 0, 0.7f,AboveGUIEntitiy.getInstance());
		}
		if (percent >= _p3 && !star3Reached) {
			star3Reached = true;
			VFX.createVFX(VFX.HUD_STAR, Utility.toGameX(star3Bone.getWorldX()), Utility.toGameY(star3Bone.getWorldY()), false, 1, 0, 0.7f,AboveGUIEntitiy.getInstance());
		}

		// Both star images are offset by the grey star's size, and stars 1 and 2 take their x from
		// getStageX() rather than from their own bones.
		Bitmap.drawScaled(polyBatch, percent >= _p1 ? yellowStar : greyStar, getStageX(1) - greyStar.getWidth() / 2f, star1Bone.getWorldY() - greyStar.getHeight() / 2f, star1Bone.getScaleX());
		Bitmap.drawScaled(polyBatch, percent >= _p2 ? yellowStar : greyStar, getStageX(2) - greyStar.getWidth() / 2f, star2Bone.getWorldY() - greyStar.getHeight() / 2f, star2Bone.getScaleX());
		Bitmap.drawScaled(polyBatch, percent >= _p3 ? yellowStar : greyStar, star3Bone.getWorldX() - greyStar.getWidth() / 2f, star3Bone.getWorldY() - greyStar.getHeight() / 2f, star3Bone.getScaleX());
	}

	/**
	 * Each goal is the level total times the price goal percent, truncated; for example, 40
	 * customers at 75 give 30, shown as "12/30". Time levels write the count at infoBone and show
	 * the timer popup only while ScoreManager reports it visible.
	 */
	public static void drawObjectiveText(PolygonSpriteBatch polyBatch) {
		Level.Objective objective;
		objective = LevelInfo.getCurrentLevel().getObjective();
		switch (objective) {
		case time: {
			int totalSale=(int) (ScoreManager.getTotalCustomers() * LevelInfo.getCurrentLevel().getPriceGoal() / 100f);
			drawTextAtBone(polyBatch, infoBone, ScoreManager.getCustomersServed()+ "/" + totalSale, 255, 255, 255);
			if(ScoreManager.isTimerShown()) drawPopupText(polyBatch, Time.formatTime(ScoreManager.getRemainingTime()),1f);
			break;
		}
		case amount: {
			int productQuantity = (int) (ScoreManager.getTotalProducts() * LevelInfo.getCurrentLevel().getPriceGoal() / 100f);
			drawPopupText(polyBatch, ScoreManager.getProductsSold() + "/" + productQuantity, 1f);
			break;
		}
		case customer: {
			int totalSale=(int) (ScoreManager.getTotalCustomers() * LevelInfo.getCurrentLevel().getPriceGoal() / 100f);
			drawPopupText(polyBatch,ScoreManager.getCustomersServed() + "/" + totalSale, 1f);
			break;
		}
		}
	}

	/**
	 * render() calls this right after the skeleton, so on time levels the served count is drawn
	 * again above the skeleton.
	 */
	public static void drawTimeText(PolygonSpriteBatch polyBatch) {
		Level.Objective objective;
		objective = LevelInfo.getCurrentLevel().getObjective();
		switch (objective) {
		case time:
			int totalSale=(int) (ScoreManager.getTotalCustomers() * LevelInfo.getCurrentLevel().getPriceGoal() / 100f);
			drawTextAtBone(polyBatch, infoBone, ScoreManager.getCustomersServed()+ "/" + totalSale, 255, 255, 255);
			break;
		}
	}

	public static void drawPopupText(PolygonSpriteBatch polyBatch, String text, float scale) {

		// Nothing is drawn until showPopupAt() sets focusBone. The bubble scales to 65% of scale,
		// while the text uses focusBone.getScaleX() instead.
		if (focusBone != null) {
			bubbleObject.setScale(scale *0.65f);
			bubbleObject.paint(polyBatch);
			
		}

			if(focusBone != null){
				float s = focusBone.getScaleX();
				float textWidth = font.getStringWidth(text) * s;
				float textHeight = font.getLineHeight() * s;
				float drawX = bubbleObject.getX() + 10 - textWidth / 2;
				float drawY = bubbleObject.getY() - textHeight / 2;
				font.drawString(text, polyBatch, drawX, drawY, 255, 255, 255, 255, s);

		}

	}

	/**
	 * Shows only the target, the formatted remaining time or the truncated goal count, in the
	 * popup bubble; the text position comes from the bubble, not from bone.
	 */
	public static void drawObjectiveValue(PolygonSpriteBatch polyBatch, Bone bone) {

		Level.Objective objective = LevelInfo.getCurrentLevel().getObjective();
		switch (objective) {

		case time:
			drawPopupText(polyBatch, Time.formatTime(ScoreManager.getRemainingTime()), 1f);

			break;
		case amount:
			int totalProductQuantity = (int) (ScoreManager.getTotalProducts() * LevelInfo.getCurrentLevel().getPriceGoal() / 100f);
			drawPopupText(polyBatch, totalProductQuantity + "", 1f);
			break;
		case customer:			
			drawPopupText(polyBatch, (int) (ScoreManager.getTotalCustomers() * LevelInfo.getCurrentLevel().getPriceGoal() / 100f)+ "", 1f);			
			break;
		}

	}

	/**
	 * Frame and count are centred on trophyBone. The frame is drawn at 65% size, and the text at
	 * trophyBone.getScaleX() with the same 10-unit shift as drawTextAtBone().
	 */
	public static void drawCoinCount(PolygonSpriteBatch polyBatch) {
		// The black frame is drawn at 65% size around trophyBone, and the coin count is centred on
		// it at the bone's scale.
		int count=ScoreManager.getCoins();
		float x = trophyBone.getWorldX();
		float y = trophyBone.getWorldY();
		String coinStr = ""+count;
		float coinStrWidth = font.getStringWidth(coinStr);
		Bitmap.drawTinted(polyBatch, blackFrameBitmap, x - (blackFrameBitmap.getWidth() * 0.65f)/2, y - (blackFrameBitmap.getHeight() * 0.65f)/2, 0, 0, 0, 0.65f , 0.65f, 255, 255, 255, 255);
		float scale=trophyBone.getScaleX();
		font.drawString(coinStr, polyBatch, x - (coinStrWidth*scale) / 2 + 10,
						y + 0- (font.getLineHeight() * scale) / 2, 255, 255, 255, 255, scale);
	}

	/**
	 * Taps count only in the custom mode, where a tap on NEXT reports the level cleared to the
	 * player.
	 */
	public static void handleTap(int pointer, int x, int y) {
		if(!Game.isCustomFlag) return;	
		if(nextButton.contains(x, y)){
			ViewGameplay.getPlayer().onLevelClear(true);
		}	
	}

	/**
	 * Fast mode puts the bubble on the bone at once and follows at full speed. Otherwise it eases
	 * in: from x 0 toward a bone at 200 it moves to 20, then 38.
	 */
	public static void showPopupAt(Bone bone, boolean fast) {
		followSpeed = 0.1f;
		if (fast) {
			followSpeed = 1.0f;
			bubbleObject.setPosition(bone.getWorldX(), bone.getWorldY());
		}
		focusBone = bone;
	}

	/**
	 * The HUD skeleton is placed after the collision update so it uses this frame's height:
	 * centred across the screen, at half that height.
	 */
	public static void update() {
		if (pauseButton != null) {
			pauseButton.setPosition(pauseBone.getWorldX(), pauseBone.getWorldY());
			pauseButton.setScale(pauseBone.getScaleX());
		}
		
		hudSkeleton.updateFrame();		
		hudCollision.update();
		hudSkeleton.skeleton.setPosition(GameManager.screenWidth/2f, hudCollision.getHeight()/2f);

		if (playerInfo != null) {
			playerInfo.updateCoins();
		}

		if (focusBone != null) {
			float s = followSpeed;
			float x = Utility.lerp(bubbleObject.getX(), focusBone.getWorldX(), s);
			float y = Utility.lerp(bubbleObject.getY(), focusBone.getWorldY(), s);
			bubbleObject.setPosition(x, y);
		}

		// The alert animation advances only while the remaining time is at most 8 and not 0, and
		// the time factor is non-zero.
		if (ScoreManager.getRemainingTime()<=8  &&  ScoreManager.getRemainingTime() != 0 && ScoreManager.getTimeFactor() != 0) {
			timerSkeleton.updateFrame();
		}

	}

}
