/*
 * Shows a horizontally scrolling level map. The constructor places one point per level along a
 * repeating vertical zigzag and scrolls the map so the last unlocked level sits where level 1
 * started. It then starts a background thread that loads sounds, bitmaps, buttons and in-app
 * purchase support, and sets loaded last. Until loaded is true, paint shows only a wait message,
 * and the pointer handlers, update and onTextInput return at once. Finger drags feed pendingScroll
 * through scrollBy, and update applies it with damping in applyScroll. Dragging the progress bar
 * moves mapOrigin directly. Both paths rebuild levelPositions from mapOrigin, and releases that
 * moved no more than ten pixels reach the level buttons.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.Point;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SaveYourProgressPopUp;
import com.taltavik.newgameproject.ScreenPoint;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.PendingIAPInfo;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicSubProduct;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

public class ViewLevelSelectDynamic extends GameView implements AnimationEventListener, GUIObjectEventListener
{
    /**
     * Starts at 100, but the constructor overwrites it with the number of entries in
     * LevelInfo.levels; being static, every instance shares the value.
     */
    public static int levelCount = 100;

    /**
     * Filled by buildLevelButtons on the loader thread, one entry per level in level order, and
     * null before that thread runs.
     */
    private LevelSelectButton[] levelButtons;
    private Bitmap background;
    /**
     * mapOrigin.x is the x of level 1 and moves as the map scrolls; lastLevelPosition marks where
     * the promo image is drawn, one 255-pixel slot past the last level.
     */
    private Point mapOrigin, lastLevelPosition;
    /**
     * Level i sits at mapOrigin.x + i * 255; every scroll path recomputes all x values from
     * mapOrigin, while y stays as set in the constructor.
     */
    private Point[] levelPositions;
    private int tileCount;
    private int animationAngle;
    private Bitmap starChefBitmap;

    /**
     * Pointer that owns the current map drag; -999 means no pointer is tracked.
     */
    private int pointerId = -999;
    private int lastTouchX;
    /**
     * Sum of absolute pixel movement since the tracked pointer went down; above 10, the release
     * counts as a scroll and not a tap.
     */
    private int scrollOffset;
    private boolean dragging;       // Is progress bar being dragged


    private GUIObject progressBar;
    private float scrollSpeed = 0.0f;
    /**
     * Each applied update moves pendingScroll this fraction of the way to zero, so 50 becomes 45,
     * then 40.5.
     */
    private float dampingFactor = 0.1f; // Adjust for smoothness

    /**
     * Level i uses entry i % 5 added to half the screen height, so level 7 uses -80 and level 10
     * uses -20 again.
     */
    private float[] levelYOffsets = {-20, -40, -80, 70, 140}; // Predefined offsets
    /**
     * Horizontal pixels added to mapOrigin.x on each update; scrollBy sets it from finger movement
     * and applyScroll decays it toward zero.
     */
    private float pendingScroll = 0.0f;
    private SaveYourProgressPopUp saveProgressPopUp;

    protected GUIObjectAnimated saveProgressButton;
    protected GUIObjectAnimated removeAdsButton;
    protected SkeletonResources removeAdsResources;
    private GUIObject customLevelButton;
    private GUIObject clearIapButton;
    private GUIObject creditsButton;
    private GUIObject levelIndicator;
    private SaveYourProgressPopUp savePopUp;
    /**
     * maxScroll is the x of the last level at construction; scrollScale converts progress-bar
     * pixels to map pixels, so the bar's 80 percent of screen width spans the whole map plus the
     * promo image.
     */
    private float maxScroll, scrollScale;
    // This tracks the current horizontal scroll progress (0 to 1)
    private float scrollProgress;

    /**
     * Written true last on the loader thread; because it is volatile, a thread that reads true
     * also sees the objects that thread created before the write.
     */
    private volatile boolean loaded;

    public ViewLevelSelectDynamic()
    {
        super("ViewLevelSelectDynamic");

        progressBar = GUIObject.createFromBitmap(999922,GameManager.screenWidth*0.1f,GameManager.screenHeight*0.1f,new Bitmap("bar.png"));

        viewId = 505;
        levelCount = LevelInfo.levels.size();
        background = new Bitmap("Images/GUI/viewLevelSelect/bg.png");

        mapOrigin = new Point(GameManager.screenWidth * 0.1f, GameManager.screenHeight - 150); // Start 10% from left

        levelPositions = new Point[levelCount];
        for (int i = 0; i < levelPositions.length; i++) {
            int offsetIndex = i % levelYOffsets.length;
            // Example: with mapOrigin.x = 192, level 3 gets x = 192 + 3 * 255 = 957 and offset
            // index 3, so y = 70 + half the screen height.
            levelPositions[i] = new Point(mapOrigin.x + i * 255, levelYOffsets[offsetIndex]+GameManager.screenHeight/2f);
        }
        lastLevelPosition = new Point(levelPositions[levelPositions.length - 1]);
        starChefBitmap = new Bitmap("starChef.png");

        maxScroll = lastLevelPosition.x;

        // Example: maxScroll 25000, a 300-pixel promo image and a 1920-pixel screen give (25000 +
        // 300) / 1536, about 16.5 map pixels per bar pixel.
        scrollScale = (maxScroll + starChefBitmap.getWidth()) / (GameManager.screenWidth * 0.8f);

        float totalWidth = maxScroll;                          // Total map width

        float tileWidth = background.getWidth();                  // Width of one background tile

        // One tile more than the map width needs: 25000 / 2000 = 12.5 rounds up to 13, plus 1
        // gives 14. Paint draws one more again, starting a tile left of the origin.
        tileCount = (int) Math.ceil(Math.abs(totalWidth / tileWidth)) + 1;

        // The remove-ads button is created only once enough levels are unlocked and ads are still
        // on; later code checks it for null.
        if (LevelInfo.getLastUnlockedLevel() >= Game.removeAdsSelectThreshold && !Game.isAdsDisabled)
        {
            com.taltavik.gamemanager.Point removeAdsPos = new com.taltavik.gamemanager.Point(1150,70);
            removeAdsResources = new SkeletonResources("Images/GUI/buttons",0.9f);
            removeAdsButton = GUIObjectAnimated.createSkeletonButton(12, new SpineSkeleton(this, removeAdsResources), removeAdsPos.x,
                    removeAdsPos.y, new String[]{"removeAds", "removeAds", "removeAdsPressed", "removeAdsPressed"}, this);
        }

        // Runs before the loader thread starts, so it may use only levelPositions and the progress
        // bar, not the level buttons.
        centerOnCurrentLevel();

        /*
         * Thread to parallel load assets
         * */
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                // Runs off the calling thread; everything created here must exist before loaded is
                // set, since paint uses creditsButton, levelIndicator and levelButtons without
                // null checks.
                SoundManager.loadSounds();
                LevelInfo.loadLevelStars();
                BitmapCacher.loadCommonBitmaps();
                BitmapCacher.loadLevelSelectBitmaps();

                Bitmap credits = new Bitmap("Images/GUI/Credits/credits.png");
                Bitmap creditsPressed = new Bitmap("Images/GUI/Credits/creditsPressed.png");

                creditsButton = GUIObject.createButton(
                        viewId, 150, (int) (GameManager.screenHeight * 0.91f),
                        new Bitmap[]{credits, creditsPressed},
                        0.7f
                );

                LevelInfo.loadLastUnlockedLevel();
                buildLevelButtons();

                //init iap
                IAP.initialize();
                if(!MusicManager.isPlaying())
                {
                    MusicManager.playMusic(1);
                }

                customLevelButton = GUIObject.createTextButton(1, "Play Custom Level", 150, 1150, 250, 90);
                clearIapButton = GUIObject.createTextButton(1, "Clear IAP", 150, 950, 250, 90);
                creditsButton = GUIObject.createButton(
                        viewId, 150, (int) (GameManager.screenHeight * 0.91f),
                        new Bitmap[]{credits, creditsPressed},
                        0.7f
                );

                // Jumps to the current level; its third bitmap reuses the credits pressed image.
                levelIndicator =  GUIObject.createButton(
                        viewId, (int)(GameManager.screenWidth*0.8f), (int) (GameManager.screenHeight * 0.91f),
                        new Bitmap[]{
                                new Bitmap("Images/GUI/currentLevel/current.png"),
                                new Bitmap("Images/GUI/currentLevel/currentPressed.png"),
                                creditsPressed,
                        },
                        0.7f
                );

                // Once the last unlocked level number reaches the level count, the indicator is
                // hidden and paint skips its label.
                if(LevelInfo.getLastUnlockedLevel()>=LevelInfo.levels.size())
                {
                    levelIndicator.visible = false;
                }

                if (DynamicSubProduct.enabled)
                {

                }
                if(Game.isCloudSyncEnabled())
                {
                    // Default spot for the cloud-save button when no position has been set.
                    if(Game.levelSelectCloudSyncPosition==null) Game.levelSelectCloudSyncPosition = new ScreenPoint("180,1152+offset");
                    saveProgressPopUp = new SaveYourProgressPopUp(425,ViewLevelSelectDynamic.this,"saveYourProgress",null);
                    SkeletonResources saveResources = new SkeletonResources("Images/GUI/buttons_skeleton/",0.7f);
                    saveProgressButton = GUIObjectAnimated.createAnimatedButton(5001, saveResources, Game.levelSelectCloudSyncPosition.getX(),
                            Game.levelSelectCloudSyncPosition.getY(), new String[]{"saveYourProgress", "saveYourProgress", "saveYourProgressPreassed", "saveYourProgressPreassed"}, ViewLevelSelectDynamic.this);
                    SaveYourProgressPopUp.initialize();
                }
                // Must stay the last statement, because it releases every handler that assumes the
                // objects above exist.
                loaded = true;
            }
        }).start();

    }

    /**
     * Averages half of the new finger step with the previous pendingScroll: from 0, a 40-pixel
     * move gives 20, and another 40 gives 30. When the smoothed value exceeds 100, the move is not
     * counted in scrollOffset, but lastTouchX still advances.
     */
    private void scrollBy(int x,int y)
    {
        if(!loaded) return;
        pendingScroll = Utility.lerp(pendingScroll, x - lastTouchX, 0.5f); // Smooth dragging
        lastTouchX = x;

        if(pendingScroll>100) return;


        // The absolute value is added, so back-and-forth movement still counts toward the tap
        // threshold in pointerReleased.
        scrollOffset += (int) Math.abs(pendingScroll);
    }

    /**
     * Draws back to front: background tiles, promo image, level buttons, other buttons, popup and
     * optional player id, with the progress bar last so it stays on top.
     */
    @Override
    public void paint(PolygonSpriteBatch polySpriteBatch)
    {
        if(!loaded)
        {
            Bitmap.drawBitmap(polySpriteBatch, background, GameManager.screenWidth / 2 - background.getWidth() / 2, GameManager.screenHeight / 2 - background.getHeight() / 2);
            Game.defaultFont.drawStringCentered(polySpriteBatch,"Please Wait", GameManager.screenWidth / 2, GameManager.screenHeight / 2,1.2f);

            return;
        }

        if(!loaded) return;

        Bitmap.drawBitmap(polySpriteBatch,background,mapOrigin.x,GameManager.screenHeight/2-background.getHeight()/2);
        for (int i = 0; i < tileCount + 1; i++)
        {
            // Tiles start one background width left of mapOrigin, so the area left of level 1 is
            // covered when the map is pulled right.
            float x = mapOrigin.x + i * background.getWidth() - background.getWidth();
            float y = GameManager.screenHeight / 2f - background.getHeight() / 2f;
            Bitmap.drawBitmap(polySpriteBatch, background, x, y);
        }

        // Keeps the promo image one 255-pixel slot right of the last level button as the map
        // scrolls.
        lastLevelPosition.set(levelButtons[LevelInfo.levels.size()-1].position.x+255,lastLevelPosition.y);

        Bitmap.drawBitmap(polySpriteBatch,starChefBitmap,lastLevelPosition.x,lastLevelPosition.y-starChefBitmap.getHeight()/2f);

        for (int i = 0; i < levelCount; i++)
        {
            if(levelButtons[i]!=null && levelButtons[i].visible)
                levelButtons[i].paint(polySpriteBatch);
        }

        if(removeAdsButton!=null && !Game.isAdsDisabled)
        {
            removeAdsButton.paint(polySpriteBatch);
        }

        creditsButton.paint(polySpriteBatch);

        if(Game.isCustomFlag || Debug.enabled)
        {
            if(customLevelButton!=null)
            {
                customLevelButton.paint(polySpriteBatch);
            }
        }

        if(Debug.enabled)
        {
            if(clearIapButton!=null)
            {
                clearIapButton.paint(polySpriteBatch);
            }
        }

        if (saveProgressButton!=null)saveProgressButton.paint(polySpriteBatch);

        levelIndicator.paint(polySpriteBatch);
        if(levelIndicator.visible)
            Game.levelFont.drawString("LEVEL: " + LevelInfo.getLastUnlockedLevel(), polySpriteBatch, levelIndicator.getX(), levelIndicator.getY() - 4, 255, 255, 255, 255, 1.0f);

        if(saveProgressPopUp!=null) saveProgressPopUp.paint(polySpriteBatch);

		if (Game.showPlayerId)
		{
			String debugText = "Player ID: " + com.taltavik.riextensions.utilities.Utility.getPlayerId() + " ";
			// Drawn at 40 percent scale near the right edge, with the width of six extra spaces as
			// a margin and alpha 150.
			GuiViewAssetCacher.font.drawString(debugText, polySpriteBatch, (GameManager.screenWidth - GuiViewAssetCacher.font.getStringWidth(debugText + "      ") * 0.40f), (int) (GuiViewAssetCacher.font.getLineHeight() * 1.2f * 0.40f), 255, 255, 255, 150, 0.40f);
		}

        progressBar.paint(polySpriteBatch);
    }

    @Override
    public void pause()
    {

    }

    /**
     * A drag that began on the progress bar moves the map directly, in the opposite direction and
     * scaled by scrollScale. Other drags from the tracked pointer go through scrollBy and are
     * applied later by applyScroll.
     */
    @Override
    public void pointerDragged(int pointer, int x, int y)
    {
        if(!loaded) return;
        if(dragging) {
            // Map mouse/touch X to the scroll range
            float norm = x;
            // Moving the bar 10 pixels right with scrollScale 16.5 moves mapOrigin.x 165 pixels
            // left.
            mapOrigin.x += (lastTouchX-norm)*scrollScale;
            scrollOffset += (int) Math.abs(lastTouchX-norm); // a bar drag is no tap either
            lastTouchX = x;

            // Clamped so mapOrigin.x never passes -maxScroll and level 1 never starts right of 10
            // percent of the screen width.
            if(mapOrigin.x<-maxScroll) mapOrigin.x = -maxScroll;
            else if(mapOrigin.x>GameManager.screenWidth*0.1f) mapOrigin.x = GameManager.screenWidth*0.1f;

            for (int i = 0; i < levelPositions.length; i++)
            {
                levelPositions[i].x = mapOrigin.x + i * 255;
            }
            return;
        }
        if(pointerId==pointer) scrollBy(x,y);
    }

    /**
     * The promo image, credits, custom level and level indicator react on touch down here, while
     * level buttons wait for pointerReleased.
     */
    @Override
    public void pointerPressed(int pointer, int x, int y)
    {
        if(!loaded) return;
        // dragging stays set until any pointer is released.
        if (progressBar.contains(x, y))
        {
            dragging = true;
        }
        // While the save popup is open it takes the touch alone; a press on the save button itself
        // is ignored here because onRelease opens the popup.
        if (saveProgressButton!=null && saveProgressPopUp.visible)
        {
            saveProgressPopUp.onTouchDown(pointer,x,y);
            return;
        } else if (saveProgressButton!=null && saveProgressButton.contains(x, y))
        {
            return;
        }
        // Only the first pointer claims the drag; later fingers do not reset lastTouchX or
        // scrollOffset.
        if(pointerId==-999)
        {
            pointerId = pointer;
            lastTouchX = x;
            scrollOffset = 0;
        }

        // The hit box is the promo image's width and height centred on lastLevelPosition; a hit
        // plays the menu sound, logs an analytics event and opens an external store page.
        if (x>=lastLevelPosition.x-starChefBitmap.getWidth()/2 && x<=lastLevelPosition.x+starChefBitmap.getWidth()/2)
        {
            if(y>=lastLevelPosition.y-starChefBitmap.getHeight()/2 && y<=lastLevelPosition.y+starChefBitmap.getHeight()/2)
            {
                Game.playMenuSound();
                AnalyticsManager.logEvent("starchefPromoClicked",new DictionaryKeyValue<>(),true);
                com.taltavik.riextensions.utilities.Utility.openUrl("https://play.google.com/store/apps/details?id=com.example.promoapp");
            }
        }

        if(creditsButton.contains(x,y))
        {
            SoundManager.playSound(157,false);
            Game.restartCurrentView(502);
        }
        if(Game.isCustomFlag || Debug.enabled)
        {
            if(customLevelButton!=null && customLevelButton.contains(x,y))
            {
                // The typed level arrives in onTextInput.
                PlatformService.showInputDialog(1, "Enter Level");
            }
        }
        if(levelIndicator.contains(x,y))
        {
            SoundManager.playSound(157,false);
            // Level number n is selected as id n - 1 before switching to view 500.
            LevelInfo.selectLevelById(LevelInfo.getLastUnlockedLevel()-1);
            Game.restartCurrentView(500);
        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y)
    {
        if(!loaded) return;
        // Any release ends a progress-bar drag, even from a different pointer.
        dragging = false;
        if (saveProgressPopUp!=null && saveProgressPopUp.visible)
        {
            saveProgressPopUp.onTouchUp(pointer, x, y);
            return;
        }
        if(pointerId==pointer)
        {
            pointerId = -999;
            // A release that moved more than 10 pixels is a scroll: pendingScroll keeps its value
            // so applyScroll lets the map coast, and no level button is hit.
            if(scrollOffset>10) return;
        }

        // A tap, or the release of an untracked pointer, stops any coasting before the buttons are
        // checked.
        pendingScroll = 0.0f;

        // Releases on the remove-ads button are left to onRelease, so the level button beneath it
        // is not triggered.
        if(removeAdsButton!=null && removeAdsButton.contains(x,y) && !Game.isAdsDisabled)
        {
            return;
        }

        for (int i = 0; i < levelButtons.length; i++)
        {
            LevelSelectButton button = levelButtons[i];
            if(button.visible && button != null)
            {
                button.handleRelease(x, y);
            }

        }

    }

    @Override
    public void resume()
    {

    }

    /**
     * Each frame places the progress bar from the map offset, applies and damps pendingScroll,
     * then updates buttons, popup and the indicator pulse.
     */
    @Override
    public void update()
    {
        if(!loaded) return;
        // Example: screen width 1920, maxScroll 25000 and mapOrigin.x = 192 - 12500 give progress
        // 0.5, so the bar sits at 192 + 1536 * 0.5 = 960.
        scrollProgress = Math.abs(mapOrigin.x - GameManager.screenWidth * 0.1f) / maxScroll;
        progressBar.setPosition(GameManager.screenWidth*0.1f+GameManager.screenWidth*0.8f*scrollProgress,progressBar.getY());

        applyScroll();
        for (int i = 0; i < levelButtons.length; i++)
        {
            if (levelButtons[i] != null) levelButtons[i].update();
        }

        if(removeAdsButton!=null && !Game.isAdsDisabled)
        {
            // The root bone is rescaled to 1.5 every frame before the skeleton updates.
            removeAdsButton.animation.skeleton.getRootBone().setScale(1.5f);
            removeAdsButton.update();
        }

        if(saveProgressPopUp!=null) saveProgressPopUp.update();
        if(saveProgressButton!=null)
        {
            try
            {
                // Copies the popup's current button attachment onto the save button; any failure
                // is ignored and the button still updates.
                saveProgressButton.animation.skeleton.setAttachment("botton",saveProgressPopUp.buttonAttachment);
            }catch (Exception e)
            {

            }
            saveProgressButton.update();
        }

        // Advances 5 per update and wraps at 360, so one pulse cycle takes 72 updates.
        animationAngle+=5;
        if(animationAngle>=360)
            animationAngle=0;

        // The scale is 1.5 plus a tenth of Utility.sin of the angle.
        levelIndicator.setScale(1.5f+Utility.sin(animationAngle)*0.1f);
    }

    /**
     * Takes a one-based level number from the custom level dialog, only when custom play or debug
     * is on. Empty or null text is ignored; non-numeric text throws NumberFormatException, which
     * is printed, and the view stays as it is.
     */
    @Override
    public void onTextInput(int id, String text)
    {
        if(!loaded) return;
        if (Game.isCustomFlag || Debug.enabled) {
            if(text!=null && !text.equals(""))
            {
                try {
                    LevelInfo.selectLevelById(Integer.parseInt(text) - 1);
                    Game.restartCurrentView(500);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onDialogResult(int dialogId, int button, String[] inputs)
    {

    }

    @Override
    public void paintOverlay(PolygonSpriteBatch batch, float alpha)
    {

    }

    @Override
    public void paint3D(ModelBatch modelBatch)
    {

    }

    /**
     * Shifts the map by pendingScroll unless that would push level 1 right of 10 percent of the
     * screen width, or pull the promo slot left of 90 percent; when blocked, pendingScroll is left
     * undamped. Otherwise it rebuilds every level x from mapOrigin and moves pendingScroll a tenth
     * of the way to zero.
     */
    private void applyScroll()
    {
        // Check bounds
        if (pendingScroll>0 && levelPositions[0].x>GameManager.screenWidth*0.1f)
        {
            return;
        }
        else if (pendingScroll<0 && levelPositions[levelPositions.length-1].x+starChefBitmap.getWidth()+255<GameManager.screenWidth*0.9f)
        {
            return;
        }

        mapOrigin.x += pendingScroll;
        for (int i = 0; i < levelPositions.length; i++)
        {
            levelPositions[i].x = mapOrigin.x + i * 255;
        }

        pendingScroll = Utility.lerp(pendingScroll, 0, dampingFactor);
    }

    /**
     * Moves mapOrigin left by (level - 1) * 255, so the last unlocked level lands where level 1
     * was; level 5 shifts it by 1020. The index is capped at the last level, and the first
     * applyScroll call, with pendingScroll still zero, only rebuilds positions before the distance
     * is measured.
     */
    private void centerOnCurrentLevel()
    {
        applyScroll();
        int currentLevel = LevelInfo.getLastUnlockedLevel();
        float distance = mapOrigin.x-levelPositions[Math.min(currentLevel-1, levelPositions.length-1)].x;
        mapOrigin.x += distance;
        scrollProgress = Math.abs(mapOrigin.x - GameManager.screenWidth * 0.1f) / maxScroll;
        progressBar.setPosition(GameManager.screenWidth * 0.1f + GameManager.screenWidth * 0.8f * scrollProgress, progressBar.getY());
        // Rebuilds levelPositions from the new origin; with pendingScroll at zero, neither bounds
        // check applies.
        applyScroll();
    }

    /**
     * Creates one button per level with a one-based number and its layout point, skipping any null
     * position, and updates each once before the first paint.
     */
    private void buildLevelButtons()
    {
        levelButtons = new LevelSelectButton[levelCount];
        for (int i = 0; i < levelCount; i++) {
            if(levelPositions[i]!=null)
            {
                levelButtons[i] = new LevelSelectButton(i + 1, levelPositions[i]);
                levelButtons[i].update();
            }
        }
    }

    @Override
    public void animationInterruptedOfSkeleton(int animId, int newAnimId) {

    }

    @Override
    public void animationEventOfSkeleton(int eventInt, float eventFloat, String eventName)
    {
        // Skeleton events go to the save popup only while it is visible.
        if(saveProgressPopUp!=null && saveProgressPopUp.visible) saveProgressPopUp.onAnimationEvent(eventInt,eventFloat,eventName);
    }

    @Override
    public void animationStateCompleteOfSkeleton(int animId) {

    }

    /**
     * Releases shared static and cached assets first, then each level button, then the bitmaps and
     * skeleton resources this view owns, nulling each field after disposal.
     */
    @Override
    public void deallocate() {
        DeallocateStatic.deallocateAll();
        BitmapCacher.deallocate();
        BitmapCacher.clearBitmaps();
        LevelSelectButton.disposeSharedAssets();
        for (int i = 0; i < levelButtons.length; i++) {
            levelButtons[i].deallocate();
        }

        if(background!=null) background.dispose();
        background = null;

        if(saveProgressPopUp!=null) saveProgressPopUp.deallocate();
        saveProgressPopUp = null;

        if(removeAdsResources!=null) removeAdsResources.dispose();
        removeAdsResources = null;

        if(starChefBitmap!=null) starChefBitmap.dispose();
        starChefBitmap = null;
    }

    @Override
    public boolean onPress(GUIObject guiObject) {
        return false;
    }

    /**
     * Called back by the animated buttons that registered this view as listener. The save button,
     * matched by id, opens the popup and reports the release as handled. The remove-ads button
     * starts a purchase of the removeAds product with a removeAds = 1 argument, but still returns
     * false.
     */
    @Override
    public boolean onRelease(GUIObject guiObject)
    {
        if(saveProgressButton!=null && guiObject.getId() == saveProgressButton.getId())
        {
            saveProgressPopUp.show();
            return true;
        }
        if(removeAdsButton!=null && guiObject==removeAdsButton && !Game.isAdsDisabled)
        {
            DictionaryKeyValue arguments = new DictionaryKeyValue();
            arguments.put("removeAds", "1");

            InformationCenter.purchase("removeAds",
                    100, 2,
                    1, new PendingIAPInfo((String) IAPManager.productIds.get("removeAds"), false, arguments));
        }
        return false;
    }

    @Override
    public void keyPressed(int keyCode, int extendedKeyCode)
    {

    }

    @Override
    public void keyHeld(int keyCode, int extendedKeyCode)
    {

    }

    @Override
    public void keyReleased(int keyCode, int extendedKeyCode)
    {

    }

    @Override
    public void onStop()
    {

    }

    /**
     * Returns -1 while loading or while the save popup is open, otherwise 1; getNavigationState
     * follows the same rule.
     */
    @Override
    public int getInteractionState() {
        if(!loaded) return -1;
        if(saveProgressPopUp!=null && saveProgressPopUp.visible) return -1;
        return 1;
    }

    @Override
    public int getNavigationState() {
        if(!loaded) return -1;
        if(saveProgressPopUp!=null && saveProgressPopUp.visible) return -1;
        return 1;
    }
}
