/*
 * Draws the player's combo ring and count at a given bone, keeps the coins collected in flight,
 * and runs an objective-screen skeleton. HUDManager calls addCoin(), updateCoins() and the draw
 * methods each frame, and calls updateState() from show(). updateState() picks the coin or timer
 * set of animations into static fields, and the completion callback follows them from center to
 * centerToRight to right.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class HUDPlayerInfo implements AnimationEventListener {

	public Bitmap barBaseBitmap;
	public Bitmap barFillBitmap;

	/**
	 * Multiplied by 1.3 and the bone scale, so the combo count is drawn at 0.91 times the bone
	 * scale.
	 */
	public float comboTextScale=0.70f;

	/**
	 * Coins arrive through HUDManager.collectCoin(), are updated and removed in updateCoins() and
	 * painted in drawCoins().
	 */
	public ArrayList coinList = new ArrayList();


	/**
	 * Static and shared by all instances; updateState() sets them and the completion callback
	 * compares against them.
	 */
	public static int centerAnim;
	public static int rightAnim;
	public static int centerToRightAnim;

	public static final int timerCenterAnim=PlatformService.stringToId("timer_center");
	public static final int timerRightAnim=PlatformService.stringToId("timer_right");
	public static final int timerCenterToRightAnim=PlatformService.stringToId("timer_centerToRight");

	public static final int coinCenterAnim=PlatformService.stringToId("coin_center");
	public static final int coinRightAnim=PlatformService.stringToId("coin_right");
	public static final int coinCenterToRightAnim=PlatformService.stringToId("coin_centerToRight");

	/**
	 * True when the current level has a non-zero level time, which selects the coin animations.
	 */
	public boolean isCoinMode;

	public static Bitmap coinPanelBitmap;

	/**
	 * One RGB triple per combo count: count n uses entry n - 1, so count 1 draws in the first
	 * colour.
	 */
	public ArrayList comboColors = new ArrayList();

	

	public Bone anchorBone;

	public Point offset;

	public SpineSkeleton skeleton;

	public HUDPlayerInfo() {
		comboColors.add(new Integer[] { 0, 208, 255 });
		comboColors.add(new Integer[] { 255, 238, 0 });
		comboColors.add(new Integer[] { 255, 34, 69 });
		comboColors.add(new Integer[] { 1, 244, 45 });
		comboColors.add(new Integer[] { 255, 61, 168 });
		comboColors.add(new Integer[] { 55, 236, 179 });
		comboColors.add(new Integer[] { 230, 69, 255 });
		comboColors.add(new Integer[] { 255, 140, 0 });
		comboColors.add(new Integer[] { 10, 120, 255 });

		barBaseBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/barBase_circle.png");
		barFillBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/barFill_circle.png");
		coinPanelBitmap= new Bitmap("Images/GUI/GamePlayView/HUD/coinPanel.png");

		offset = new Point(120.0f, 40.0f);
		
		skeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/GamePlayView/ObjectiveScreen/", 0.5f));


		anchorBone = skeleton.skeleton.findBone("bone");

		isCoinMode=false;

		
	}

	public void deallocate() {
	}

	public static void onHide() {

	}

	public static void onShow() {

	}

	// Drops the coin panel image shared by all instances
	public static void deallocateStatic() {
		coinPanelBitmap = null;
	}

	@Override
	public void animationStateCompleteOfSkeleton(int animId) {
		if(animId==centerAnim){
			skeleton.setAnimation(centerToRightAnim, false);
		}else if(animId==centerToRightAnim){
			skeleton.setAnimation(rightAnim, true);
		}

	}

	@Override
	public void animationEventOfSkeleton(int animId, float time, String eventName) {

	}

	@Override
	public void animationInterruptedOfSkeleton(int animId, int newAnimId) {

	}

	public void addCoin(Coin coin) {
		coinList.add(coin);
	}

	/**
	 * Levels with a level time use the coin animations, the rest the timer ones, and the skeleton
	 * restarts from center.
	 */
	public void updateState(){

		if(LevelInfo.getCurrentLevel().getLevelTime() != 0){
			isCoinMode=true;
			centerAnim=coinCenterAnim;
			centerToRightAnim= coinCenterToRightAnim;
			rightAnim= coinRightAnim;
		}else{
			isCoinMode=false;
			centerAnim=timerCenterAnim;
			centerToRightAnim= timerCenterToRightAnim;
			rightAnim= timerRightAnim;
		}
		skeleton.setAnimation(centerAnim, false);
	}

	public void drawCoins(PolygonSpriteBatch polyBatch) {
		Iterator iterator = coinList.iterator();
		while (iterator.hasNext()) {
			Coin coin = (Coin) iterator.next();
			coin.paint(polyBatch,Point.ZERO);
		}
	}

	public final void drawComboText(PolygonSpriteBatch polyBatch, float x, float y, float s) {

		GameFont font = Game.font2;
		String str = "" + ComboManager.getComboCount();
		// Width and height use the same scale as the draw call, so the number is centred on x, y.
		float fontWidth = font.getStringWidth(str) * s*1.3f*comboTextScale;
		float fontHeight = font.getLineHeight() * s*1.3f*comboTextScale;
		float drawX = x - fontWidth / 2;
		float drawY = y - fontHeight / 2;
		font.drawString(polyBatch, str, drawX, drawY,  s*1.3f*comboTextScale);
	}


	/**
	 * The unfilled angle is 360 minus 360 times the ratio; a ratio of 0.25 gives 270. The base
	 * ring is always drawn, and the coloured radial fill, starting at 90 degrees, only while a
	 * combo is active.
	 */
	public final void drawComboRing(PolygonSpriteBatch polyBatch, float x, float y, Bitmap ringBitmap, Bitmap fillBitmap, float barRatio, float s) {
		float barLength = 360.0f;
		float inverseBarRatio =(360- barLength * barRatio);

		Bitmap.drawRegion(polyBatch, ringBitmap, (int) (x - ringBitmap.getWidth() / 2), (int) (y - ringBitmap.getHeight() / 2), -1, -1, -1, -1, 255, 255, 255, 255, ringBitmap.getWidth() / 2, ringBitmap.getHeight() / 2, 0, s, s);

		if (ComboManager.isComboActive()) {
			int r = ((Integer[]) comboColors.get(ComboManager.getComboCount() - 1))[0];
			int g = ((Integer[]) comboColors.get(ComboManager.getComboCount() - 1))[1];
			int b = ((Integer[]) comboColors.get(ComboManager.getComboCount() - 1))[2];

			Bitmap.drawRadialFill(polyBatch,fillBitmap,(int)(x-(fillBitmap.getWidth()/2)),(int)(y-(fillBitmap.getHeight()/2)),inverseBarRatio,90f,s,s,r,g,b,255);

		}
	}

	public void drawCombo(PolygonSpriteBatch polyBatch, Bone bone) {

		// The ratio is capped at 1 so the unfilled angle never goes below 0.
		float comboRatio = ComboManager.getComboRatio();
		if (comboRatio > 1) {
			comboRatio = 1;
		}
		drawComboRing(polyBatch, bone.getWorldX(), bone.getWorldY(), barBaseBitmap, barFillBitmap, comboRatio, bone.getScaleX());

		if (ComboManager.isComboActive()) {
			drawComboText(polyBatch, bone.getWorldX(), bone.getWorldY(), bone.getScaleX());
		}
	}

	public void updateCoins() {
		// The skeleton is re-centred on the screen before each frame update.
		skeleton.skeleton.setX(GameManager.screenWidth/2);
		skeleton.skeleton.setY(GameManager.screenHeight/2);
		skeleton.updateFrame();
		
		Iterator iterator = coinList.iterator();
		while (iterator.hasNext()) {
			Coin coin = (Coin) iterator.next();
			coin.update();

			if (coin.shouldRemove()) {
				// Removing through the iterator drops finished coins without breaking the loop.
				iterator.remove();
			}
		}
	}
}
