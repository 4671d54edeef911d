/*
 * Shows a horizontally scrolling level map built from a Spine skeleton, placing one animated
 * button per level on the skeleton's level bones every frame. Drags of one tracked pointer feed a
 * smoothed scrollSpeed, which update applies to the scroll bone, stopping when the first or last
 * level bone would cross fixed fractions of the screen width. A release that ends a drag of more
 * than ten units is treated as a scroll. Other releases are passed to the level buttons, which are
 * created with this view as their listener, so onRelease opens an unlocked level or shows a locked
 * message. A visible save-progress popup or the static subScreen takes input ahead of the map, and
 * a YES on the exit dialog sets exitRequested, which the next update turns into a teardown and app
 * exit.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SaveYourProgressPopUp;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.PendingIAPInfo;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

public class ViewLevelSelect extends GameView implements AnimationEventListener, GUIObjectEventListener  {

    /**
     * Static, so it is shared by every instance; while it is set it receives update and releases,
     * drags are ignored, and it is painted above the map.
     */
    public static Screen subScreen;
    /**
     * Resolved once from animation names; the constructor turns them back into strings to build
     * each button's animation list.
     */
    public static final int idleAnim = PlatformService.stringToId("idle");
    public static final int clickedAnim = PlatformService.stringToId("clicked");
    public static final int idleCurrentLevelAnim = PlatformService.stringToId("idle_currentLevel");
    public static final int idleLockAnim = PlatformService.stringToId("idle_lock");
    public GUIObject backButton;
    public GUIObjectAnimated bottomButton;
    public GUIObjectAnimated previousButton;
    public SaveYourProgressPopUp saveProgressPopUp;
    public boolean exitRequested;
    public boolean ready;
    /**
     * touchId holds -999 when no pointer is tracked; lastTouchX and dragDistance measure only that
     * pointer's horizontal movement.
     */
    public int touchId, lastTouchX, dragDistance;
    /**
     * Added to the scroll bone's x each frame by scrollLevels; drags raise it and it decays toward
     * zero afterwards.
     */
    public float scrollSpeed;

    public SpineSkeleton skeleton;
    /**
     * Level bones move with the scroll bone; firstBone and lastBone bound the scroll range and
     * labelBone places the level label.
     */
    public Bone scrollBone, firstBone, lastBone, labelBone;
    public Bone[] levelBones;

    public GUIObjectAnimated[] levelButtons;
    public int levelCount;
    public GUIObject testingToggle;
    public GUIObject promoButton;
    public boolean inputBlocked;
    public GUIObjectAnimated leftButton;
    public GameFont font;
    public GUIObjectAnimated removeAdsButton;

    // The map skeleton holds a bone "level<n>" for each level under the scroll bone; each level
    // button idles as the current level, open or locked
    public ViewLevelSelect() {
        touchId = -999;
        font = Game.levelFont;
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/viewLevelSelect", 1f));
        scrollBone = skeleton.skeleton.findBone("scroll");
        labelBone = skeleton.skeleton.findBone("label");
        levelCount = LevelInfo.levels.size();
        levelBones = new Bone[levelCount];
        levelButtons = new GUIObjectAnimated[levelCount];
        SkeletonResources buttonResources = new SkeletonResources("Images/GUI/viewLevelSelect/levelButton", 1f);
        for (int i = 0; i < levelCount; i++) {
            levelBones[i] = skeleton.skeleton.findBone("level" + (i + 1));
            // Chosen once at construction: with last unlocked level 3, level 3 idles as current,
            // levels 1 and 2 as open and 4 onward as locked, so the view must be recreated to show
            // new unlocks.
            int idle = i + 1 == LevelInfo.getLastUnlockedLevel() ? idleCurrentLevelAnim : i + 1 < LevelInfo.getLastUnlockedLevel() ? idleAnim : idleLockAnim;
            // The third entry uses the clicked animation and the other three reuse the chosen idle
            // animation.
            String[] animations = {PlatformService.idToString(idle), PlatformService.idToString(idle), PlatformService.idToString(clickedAnim), PlatformService.idToString(idle)};
            // The button id is the one-based level number, which onRelease compares with the last
            // unlocked level and turns back into a zero-based index.
            levelButtons[i] = GUIObjectAnimated.createAnimatedButton(i + 1, buttonResources, 0, 0, animations, this);
            levelButtons[i].text = "" + (i + 1);
        }
        // Needs at least one level; with an empty level list, reading index 0 of the zero-length
        // array throws.
        firstBone = levelBones[0];
        lastBone = levelBones[levelCount - 1];
        backButton = GUIObject.createButton(502, 150, GameManager.screenHeight * 0.91f, new Bitmap[]{new Bitmap("Images/GUI/Credits/credits.png"), new Bitmap("Images/GUI/Credits/creditsPressed.png")}, 0.7f);
        testingToggle = GUIObject.createTextButton(0, "Testing", 1150, 70, 200, 70);
        // While ready is false, paint draws a dimming layer and the level label over the map.
        ready = true;
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch) {
        // Drawn first so that the buttons, overlays and popup land on top of the map.
        SpineSkeleton.render(polyBatch, skeleton.skeleton);

        for (int j = 0; j < levelCount; j++) {
            if (levelButtons[j] == null)
                continue;
            if (levelButtons[j].visible) {
                levelButtons[j].paintWithFont(polyBatch, font);
            }
            //Render button id in debug mode or if custom flag is true
            if (Debug.enabled || Game.isCustomFlag) {
                Bitmap.defaultFont.drawString(levelButtons[j].getId()+"",polyBatch,levelButtons[j].getX(),levelButtons[j].getY(),255,255,255,255,1);
            }
        }
        if (!ready) {
            // Extends 500 units past every screen edge so the dim layer still covers the screen
            // when the view is offset.
            Bitmap.fillRect(polyBatch, -500, -500, GameManager.screenWidth + 1000, GameManager.screenHeight +  1000, 0, 0, 0, 130);
        }
        if(leftButton != null)
        leftButton.paint(polyBatch);
        if(previousButton != null)
        previousButton.paint(polyBatch);
        if(removeAdsButton != null && !Game.isAdsDisabled)
        removeAdsButton.paint(polyBatch);

        // Painted over the map and side buttons but beneath the testing toggle, bottom, back and
        // promo buttons and the popup.
        if (subScreen != null)
            subScreen.paint(polyBatch);

        if (!Game.isNormalBuild) {
            testingToggle.paint(polyBatch);
        }
        if (bottomButton != null)
            bottomButton.paint(polyBatch);
        backButton.paint(polyBatch);
        if (promoButton != null) {
            // Follows the last level bone and clears the comingSoon attachment every frame while
            // the promo button exists.
            promoButton.setPosition(lastBone.getWorldX(), lastBone.getWorldY());
            skeleton.skeleton.setAttachment("comingSoon", null);
            promoButton.paint(polyBatch);
        }
        if (!ready) {
            Game.defaultFont.drawString(polyBatch, "LEVEL " + LevelInfo.getLastUnlockedLevel(), labelBone.getWorldX(), labelBone.getWorldY(), labelBone.getWorldScaleX());
        }
        if(Game.showPlayerId) {
            String playerId = "Player ID: "+ Utility.getPlayerId()+" ";
            // Right-aligned with padding from trailing spaces; width and line height are scaled by
            // 0.4 to match the 0.4 draw scale.
            GuiViewAssetCacher.font.drawString(playerId, polyBatch, GameManager.screenWidth - GuiViewAssetCacher.font.getStringWidth(playerId+"      ")*0.4f, (int) (GameManager.screenHeight -GuiViewAssetCacher.font.getLineHeight()*1.2f*0.4f), 255, 255, 255,150, 0.4f);
        }
        // Painted last so the popup stays above everything else.
        if (saveProgressPopUp != null)
            saveProgressPopUp.paint(polyBatch);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void pointerDragged(int id, int x, int y) {
        //Block all inputs while SaveYourProgressPopUp is rendered
        if (saveProgressPopUp != null && saveProgressPopUp.visible) {
            return;
        }
        if (subScreen != null) {
            return;
        }
        // Only the pointer captured in pointerPressed scrolls the map.
        if (touchId == id)
            dragLevels(x, y);
    }

    @Override
    public void pointerPressed(int id, int x, int y) {
        //Block all inputs while SaveYourProgressPopUp is rendered
        if (saveProgressPopUp != null && saveProgressPopUp.visible) {
            saveProgressPopUp.onTouchDown(id, x, y);
            return;
        }
        // Only the first pointer down while none is tracked is captured; further fingers do not
        // reset the drag.
        if (touchId == -999) {
            touchId = id;
            lastTouchX = x;
            dragDistance = 0;
        }

        if (!Game.isNormalBuild) {
            if (testingToggle.contains(x, y)) {
                Game.isTestingNOB = !Game.isTestingNOB;
                // Stored as the string "true" or "false".
                Storage.save("IsTestingNOB", Game.isTestingNOB + "");
            }
        }

        // A press on the bottom button stops here; the promo press, by contrast, continues on to
        // the back-button check.
        if (bottomButton != null && bottomButton.contains(x, y)) {
            return;
        }
        if (promoButton != null && promoButton.contains(x, y)) {
            Game.playMenuSound();
            AnalyticsManager.logEvent("starchefPromoClicked", new DictionaryKeyValue<>(), true);
            Utility.openUrl("https://play.google.com/store/apps/details?id=com.example.cookinggame");
        }

        if (backButton.contains(x, y)) {
            backButton.press();
            Game.restartCurrentView(502);
            SoundManager.playSound(157, false);
            return;
        }
    }
    @Override
    public void pointerReleased(int id, int x, int y) {
        // inputBlocked is checked before subScreen, so it silences the subScreen as well.
        if (inputBlocked)
            return;
        if (subScreen != null) {
            subScreen.onTouchUp(id, x, y);
            return;
        }
        //Block all inputs while SaveYourProgressPopUp is rendered
        if (saveProgressPopUp != null && saveProgressPopUp.visible) {
            saveProgressPopUp.onTouchUp(id, x, y);
            return;
        }

        // Ending the tracked pointer clears tracking; after more than ten units of drag the
        // release counts as a scroll and skips the buttons and the momentum reset below.
        if (touchId == id) {
            touchId = -999;
            if (dragDistance > 10)
                return;
        }
        // Touches over the side buttons stop here before the level buttons are tested.
        if (leftButton != null && leftButton.contains(x,y)) return;
        if (previousButton != null && previousButton.contains(x,y)) return;
        // The ads check runs before contains, so the hidden button gets no touch when ads are
        // disabled; the release only returns early while ads are enabled.
        if (removeAdsButton != null && !Game.isAdsDisabled && removeAdsButton.contains(x,y)) return;

        for (int j = 0; j < levelCount; j++) {
            if (levelButtons[j] == null)
                continue;
            // The return value is discarded, and every non-null button is tested, including ones
            // hidden off screen.
            levelButtons[j].contains(x, y);
        }
        // Reached only by taps and untracked pointers, so a drag longer than ten units keeps its
        // momentum.
        scrollSpeed = 0;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void update() {
        if (exitRequested) {
            try {
                GameView nextView = GameManager.currentView;
                GameManager.currentView = null;
                // The current view is detached before disposal, and any exception is printed so
                // the app exit below still runs.
                ListsToDisposeLists.disposeAll();
                if (nextView != null)
                    nextView.deallocate();
                ListsToDisposeLists.addToDisposeList = false;
            } catch (Exception e) { e.printStackTrace(); }
            PlatformService.exitApp();
        }
        if (subScreen != null) {
            subScreen.update();
            // The map is frozen and not scrolled while a subScreen is open.
            return;
        }
        // Scrolling happens before updateFrame, so bone world positions reflect the new offset
        // within the same frame.
        scrollLevels();
        if(leftButton != null) {
            // The root scale is set every frame before the update.
            leftButton.animation.skeleton.getRootBone().setScale(1.5f);

            leftButton.update();
        }
        if(previousButton != null) {
            previousButton.animation.skeleton.getRootBone().setScale(1.5f);
            previousButton.update();
        }
        if(removeAdsButton != null && !Game.isAdsDisabled) {
            removeAdsButton.animation.skeleton.getRootBone().setScale(1.5f);
            removeAdsButton.update();
        }

        // Keeps the skeleton centred horizontally at 90 percent of the screen height, less the
        // screen offset.
        skeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.9f-GameManager.screenOffsetY);
        skeleton.updateFrame();
        for (int i = 0; i < levelCount; i++) {
            if (levelButtons[i] != null) {
                // Only bones inside the visible band are positioned and updated; buttons outside
                // it are hidden and not updated.
                if (isBoneVisible(levelBones[i])) {
                    levelButtons[i].visible = true;
                    levelButtons[i].setPosition(levelBones[i].getWorldX(), levelBones[i].getWorldY());
                    levelButtons[i].update();
                }
                else
                    levelButtons[i].visible = false;
            }
        }
        if (saveProgressPopUp != null)
            saveProgressPopUp.update();
        if (bottomButton != null) {
            // Relies on saveProgressPopUp being set whenever bottomButton is.
            bottomButton.animation.skeleton.setAttachment("botton", saveProgressPopUp.buttonAttachment);
            bottomButton.update();
        }
    }

    @Override
    public void handleMessage(int popupId, String message) {
        if(saveProgressPopUp != null)
            saveProgressPopUp.onPopupMessage(message);
    }

    @Override
    public void onDialogResult(int id, int result, String[] inputs) {
        if (saveProgressPopUp != null)
            saveProgressPopUp.onPopupResult(id, result, inputs);
        // Dialog 123 is the exit prompt from onBackPressed; a result of 0 only flags the exit, and
        // the next update carries it out.
        if (id == 123 && result == 0) {
            exitRequested = true;
        }
    }

    public final boolean isBoneVisible(Bone bone) {
        // The band runs from -15 to 115 percent of the screen width; with width 1000, bones
        // between x -150 and 1150 count as visible.
        return bone.getWorldX() > - GameManager.screenWidth * 0.15f&& bone.getWorldX() < GameManager.screenWidth * 1.15f;
    }

    public void dragLevels(int x, int y) {

        // Moves scrollSpeed halfway toward this move's delta: from 0, a 40-unit move gives 20, and
        // a second 40-unit move gives 30.
        scrollSpeed = com.taltavik.gamemanager.Utility.lerp(scrollSpeed, x - lastTouchX, 0.5f);
        lastTouchX = x;
        // Only rightward speeds can exceed 100, and those are not added to dragDistance; leftward
        // speeds always count.
        if (scrollSpeed > 100) return;
        dragDistance += (int) Math.abs(scrollSpeed);
    }

    public final void scrollLevels() {
        // With width 1000 and the first bone at x 240, a speed of 20 would reach 260, past 250, so
        // the step is skipped; the speed is then not decayed and stays until a drag or release
        // changes it.
        if (scrollSpeed > 0 && firstBone.getWorldX() + scrollSpeed > GameManager.screenWidth * 0.25f) return;
        if (scrollSpeed < 0 && lastBone.getWorldX() + scrollSpeed < GameManager.screenWidth * 0.6f) return;

        scrollBone.setX(scrollBone.getX() + scrollSpeed);
        // Each applied step moves the speed a tenth of the way toward zero.
        scrollSpeed = com.taltavik.gamemanager.Utility.lerp(scrollSpeed, 0, 0.1f);
    }

    @Override
    public void animationEventOfSkeleton(int eventInt, float eventFloat, String eventName) {
        if (saveProgressPopUp != null && saveProgressPopUp.visible) {
            // Skeleton events go to the popup only while it is visible.
            saveProgressPopUp.onAnimationEvent(eventInt, eventFloat, eventName);
        }
    }

    @Override
    public void animationStateCompleteOfSkeleton(int animId) {
    }

    @Override
    public void animationInterruptedOfSkeleton(int animId, int newAnimId) {
    }

    @Override
    public void keyHeld(int keyCode, int extendedKeyCode) {
    }

    @Override
    public void keyPressed(int keyCode, int extendedKeyCode) {
        if (!Game.isNormalBuild) {
            // Key 104 restarts the view only in builds that are not normal.
            if (keyCode == 104) {
                Game.restartCurrentView(502);
                return;
            }
        }
    }

    @Override
    public void keyReleased(int keyCode, int extendedKeyCode) {
    }

    @Override
    public void onBackPressed() {
        if (saveProgressPopUp != null) {
            if (saveProgressPopUp.visible) {
                saveProgressPopUp.onBackPressed();
                return;
            }
        }
        // The id 123 ties this dialog to the check in onDialogResult.
        PlatformService.showDialog(123, "Exit", "Are you sure you want to quit?", new String[]{"YES", "NO"}, null, new boolean[]{false, true});
    }

    @Override
    public void paintOverlay(PolygonSpriteBatch polyBatch, float alpha) {
        //Nothing to be rendered over fade (Black layer)
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
        //Nothing to be rendered in 3D Model
    }

    @Override
    public void deallocate() {
        if (saveProgressPopUp != null) {
            // The popup is released first, then shared bitmaps, class data and statics.
            saveProgressPopUp.deallocate();
        }
        saveProgressPopUp = null;

        Bitmap.disposeAll();
        deallocateClass();
        DeallocateStatic.deallocateAll();

        BitmapCacher.deallocate();
        BitmapCacher.clearBitmaps();
    }

    @Override
    public boolean onPress(GUIObject object) {
        return false;
    }

    @Override
    public boolean onRelease(GUIObject object) {
        // The bottom button is matched by id, while the other buttons are matched by reference.
        if (bottomButton != null && object.getId() == bottomButton.getId()) {
            saveProgressPopUp.show();
            return true;
        }
        if(removeAdsButton != null && object == removeAdsButton && !Game.isAdsDisabled){
            DictionaryKeyValue customValueMap = new DictionaryKeyValue();
            customValueMap.put("removeAds", "1");
            // The product id is looked up under the key "removeAds" in IAPManager.productIds.
            InformationCenter.purchase("removeAds", 100, 2, 1, new PendingIAPInfo((String) IAPManager.productIds.get("removeAds"), false, customValueMap));
        }

        else if(previousButton != null && object == previousButton){
            // The same one-based to zero-based conversion as the level buttons, so this opens the
            // last unlocked level.
            LevelInfo.selectLevelById(LevelInfo.getLastUnlockedLevel()-1);
            Game.restartCurrentView(500);
        }

        else if(leftButton != null && object == leftButton){
            Game.restartCurrentView(531);
        }
        else
        {
            // With last unlocked level 3, ids 1 to 3 open their level and id 4 shows the locked
            // message, unless the build is not normal or the custom flag is set.
            if (object.getId() <= LevelInfo.getLastUnlockedLevel() || !Game.isNormalBuild || Game.isCustomFlag) {
                LevelInfo.selectLevelById(object.getId() - 1);
                Game.restartCurrentView(500);
            }
            else
            {
                PlatformService.showMessage(1, "Level Locked", "Complete the Previous Level to Unlock !!");
            }
        }


        // Only the bottom-button branch reports the release as handled.
        return false;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
