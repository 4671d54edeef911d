/*
 * Runs the gameplay view. It routes touch, key, back-button and dialog input, advances the level
 * each frame, paints the HUD or world, and tears down shared state when the view is released. A
 * null currentScreen means live play: the map, HUD and power-up buttons are updated, painted and
 * given input. Any non-null screen takes over painting and gets input first. Screens change in two
 * steps: setNextScreen records a target, and applyNextScreen, run from update while the game is
 * not paused, swaps it in. Most state is static and reached through instance, so other code reads
 * and changes it between frames.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.TweenFunctions;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugFreeScroller;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.CamShakeSpine;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.StaticInitializer;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.particleEngine.ParticleEffect;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.gamemanager.sound.MusicNode;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BurstingConfettiGenerator;
import com.taltavik.newgameproject.CameraObject;
import com.taltavik.newgameproject.CheckpointInfo;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.HealthBar;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.OfflineLevelWallet;
import com.taltavik.newgameproject.PlayerStoppingDetector;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.cafe.CafeCornerCustomerQueue;
import com.taltavik.newgameproject.cafe.CafeDustBin;
import com.taltavik.newgameproject.cafe.CafeFoodContainer;
import com.taltavik.newgameproject.cafe.CafeFoodOrder;
import com.taltavik.newgameproject.cafe.CornerCustomer;
import com.taltavik.newgameproject.cafe.CustomerSpawner;
import com.taltavik.newgameproject.cafe.FoodOrderPanel;
import com.taltavik.newgameproject.cafe.NewTutorialManager;
import com.taltavik.newgameproject.cafe.QuickShop;
import com.taltavik.newgameproject.cafe.TutorialHand2;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PowerUp;
import com.taltavik.newgameproject.player.PowerUpButtons;
import com.taltavik.newgameproject.screens.ScreenFadeIn;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenNoInternet;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

import java.io.IOException;

/**
 * Also acts as the entity lifecycle listener, and for these callbacks it only writes entity UIDs
 * to the debug log.
 */
public class ViewGameplay extends GameView implements EntityLifecycleListener {
    /**
     * Armed by restartLevelClearTimer. When it fires, update deactivates it and calls
     * onLevelComplete, so each activation triggers at most one completion.
     */
    public static final Timer levelClearTimer = new Timer(1.3f);
    public static PlayerQuery playerQuery;
    public static HealthBar healthBar;
    public static HealthBar secondHealthBar;
    /**
     * Reset to false at the start of every pointerPressed. handlePowerUpTap declares a local of
     * the same name, so that method never writes this field.
     */
    public static boolean touchHandled;
    public static Entity trackedEntity;
    public static Screen secondaryScreen;
    public static Screen cachedScreen;
    public static Screen nextScreen;
    /**
     * Needed alongside nextScreen because a null nextScreen is a valid target that means "return
     * to live gameplay".
     */
    public static boolean screenTransitionPending;
    public static CameraObject cameraObject;
    public static CheckpointInfo checkpointInfo;
    public static String debugLabel;
    public static float debugValue;
    public static String debugPrefix;
    /**
     * Slow-motion state used by updateSlowMotion: elapsed time is in milliseconds, duration is in
     * seconds, and the saved* fields hold the start values of the ease.
     */
    public static int slowMoElapsed;
    public static float savedPlayerGameSpeed;
    public static float savedTimeScale;
    public static boolean slowMoActive;
    public static float slowMoTargetSpeed;
    public static float slowMoTargetScale;
    public static float slowMoDuration;
    public static boolean debugToggle;
    public static int exitCount;
    public static ScreenLevelClear levelClearScreen;
    public static Screen currentScreen;
    public static Screen pauseMenuScreen;
    public static Screen rewardScreen;
    public static Screen fadeScreen;
    public static Screen loadingScreen;
    public static Screen fadeInScreen;
    public static Screen failScreen;
    public static Screen resultScreen;
    public static Screen overlayScreen;
    public static Screen backupScreen;
    public static Screen creditsScreen;
    public static Screen optionsScreen;
    public static Screen exitScreen;
    public static Screen helpScreen;
    public static Screen introScreen;
    public static Screen confirmScreen;
    public static ScreenNoInternet noInternetScreen;
    public static Timer debugTimer = new Timer(1f);
    /**
     * Also drives the particle frame rate through setTimeScale, so change it only through that
     * method.
     */
    public static float timeScale = 1f;
    /**
     * Set by the constructor and cleared by releaseStatics. showLoadingScreen passes it to the new
     * screen, so it must be set before that call.
     */
    public static ViewGameplay instance = null;

    /**
     * playerQuery is null after deallocateClass or releaseStatics, so calling this then throws a
     * NullPointerException.
     */
    public static Player getPlayer() {
        return playerQuery.getPlayer();
    }

    public static float getTimeScale() {
        return timeScale;
    }

    public static void resetGameManager() {
        GameManager.reset();
    }

    public static ViewGameplay getInstance() {
        return instance;
    }

    /**
     * Paths are asset-relative. The scales table is loaded before the bullet pools in this call.
     */
    public static void loadBulletConfigs() {
        //Initialise Scales.csv
        BitmapCacher.loadScales("Configs/GameObjects/Scales.csv");
        Bullet.loadBulletPools("Configs/GameObjects/Bullets/BulletPool.csv");
    }

    /**
     * Lowers music to 30% of its volume scale during any slowed speed and restores the full scale
     * at normal speed. It then passes the track's current volume back through
     * MusicManager.setVolume, so the new Game.volumeScale takes effect.
     */
    public static void updateMusicVolume(float playerGameSpeed, float timeScale) {
        // Skips the change when both the current and the requested timeScale are slowed. For
        // example, going from 0.5 to 0.25 leaves the volume alone, while going from 0.5 back to 1
        // restores it. The guard looks only at timeScale, so (0.5, 1) still passes it and then
        // takes the 0.3 branch.
        if (ViewGameplay.timeScale != 1f && timeScale != 1f) return;

        if (playerGameSpeed == 1f && timeScale == 1f) {
            if (PlayerProfile.isMusicEnabled()) {
                if (MusicManager.currentMusic != null) {
                    float vol = MusicManager.currentMusic.getVolume();
                    Game.volumeScale = 1f;
                    MusicManager.setVolume(vol);
                }
            }

        } else {
            if (PlayerProfile.isMusicEnabled()) {
                if (MusicManager.currentMusic != null) {
                    float vol = MusicManager.currentMusic.getVolume();
                    Game.volumeScale = 0.3f;
                    MusicManager.setVolume(vol);
                }
            }
        }
    }

    public static void noOp() {
    }

    /**
     * Counts exits and saves every player's inventory before sounds stop. Continuing hands action
     * 1 to GameManager, and otherwise view 500 is restarted, which is the viewId this view gives
     * itself.
     */
    public static void exitLevel(boolean continueLevel) {
        exitCount++;
        Iterator players = playerQuery.getPlayers().iterator();
        while (players.hasNext()) {
            PlayerInventory.save((Player) players.next());
        }

        SoundManager.stopAll();
        if (continueLevel) {
            GameManager.performAction(1);
        } else {
            Game.restartCurrentView(500);
        }
    }

    /**
     * Does nothing without a checkpoint. Each stored name must exist in PolygonMap.entityMap with
     * the cast type, because the result is used directly.
     */
    public static void restoreCheckpoint() {
        if (checkpointInfo != null) {
            String mainMusicId = checkpointInfo.getMusicNodeName();
            if (mainMusicId != null) {
                MusicNode musicNode = (MusicNode) PolygonMap.entityMap.get(mainMusicId);
                musicNode.activate();
            }
            //restore pass through switches to previous states
            String switchIds[] = checkpointInfo.getSwitchNames();
            // The null check in the loop condition lets a checkpoint with no switch names skip the
            // loop.
            for (int i = 0; switchIds != null && i < switchIds.length; ++i) {
                Switch_v2 sw = (Switch_v2) PolygonMap.entityMap.get(switchIds[i]);
                sw.restoreState();
            }
        }
    }

    /**
     * A positive duration starts an eased transition from the current Player.timeScale and
     * timeScale, which are saved as start values. Zero or negative applies the new speeds at once.
     * Music volume is updated before any change so it still sees the old timeScale.
     */
    public static void startSlowMotion(float pgSpeed, float tScale, float duration) {
        // Duration is in seconds. For example, (0.5f, 0.5f, 1f) is eased over 1000 ms by
        // updateSlowMotion, which adds 16 ms per update, so it ends on the 63rd update.
        if (duration > 0) {
            slowMoElapsed = 0;
            slowMoActive = true;
            slowMoTargetSpeed = pgSpeed;
            slowMoTargetScale = tScale;
            slowMoDuration = duration;
            savedPlayerGameSpeed = Player.timeScale;
            savedTimeScale = ViewGameplay.timeScale;
            updateMusicVolume(pgSpeed, tScale);
        } else {
            updateMusicVolume(pgSpeed, tScale);
            setTimeScale(pgSpeed, tScale);
        }
    }

    /**
     * This also releases the view's screens through deallocateClass on the current instance.
     */
    public static void releaseStatics() {
        // Each reference is released before it is nulled. instance.deallocateClass runs last, when
        // playerQuery is already null here, so only its screen and GUI teardown remains.
        if (playerQuery != null) playerQuery._deallocateClass();
        playerQuery = null;
        if (healthBar != null) healthBar._deallocateClass();
        healthBar = null;
        if (secondHealthBar != null) secondHealthBar._deallocateClass();
        secondHealthBar = null;
        if (trackedEntity != null) trackedEntity._deallocateClass();
        trackedEntity = null;
        if (secondaryScreen != null) secondaryScreen._deallocateClass();
        secondaryScreen = null;
        if (cachedScreen != null) cachedScreen._deallocateClass();
        cachedScreen = null;
        if (nextScreen != null) nextScreen._deallocateClass();
        nextScreen = null;
        if (instance != null) instance.deallocateClass();
        instance = null;
    }

    /**
     * Player.timeScale holds the player speed, and the static timeScale holds the world scale.
     */
    public static void setTimeScale(float playergameSpeed, float timeScaleArg) {
        Player.timeScale = playergameSpeed;
        timeScale = timeScaleArg;

        // Keeps particles in step with the world. For example, timeScale 0.5 gives a frame rate of
        // 120. Float division means timeScale 0 gives positive infinity rather than an exception.
        ParticleEffect.setFrameRate(60f / timeScale);
    }

    /**
     * Unlike setNextScreen, this swaps screens at once: the old screen is deactivated, and the
     * loading screen is built, initialized and activated in the same call.
     */
    public static synchronized void showLoadingScreen() {
        if (currentScreen != null) currentScreen.deactivate();
        ScreenLoading.active = true;
        currentScreen = new ScreenLoading(400, instance);
        currentScreen.initialize();
        currentScreen.activate();

        // Analytics failures are only logged, so a broken analytics backend cannot stop the screen
        // change.
        try {
            DictionaryKeyValue<String, String> data = new DictionaryKeyValue<>();
            data.put("ScreenName", currentScreen.name);
            AnalyticsManager.logEvent("game_view_screen", data, false);
        } catch (Exception e) {
            Debug.log("Error While Creating Analytics View gamePlay Event");
        }
    }

    /**
     * The menu appears on the next applyNextScreen, but the music pauses at once.
     */
    public static void showMainMenu() {
        setNextScreen(pauseMenuScreen);
        MusicManager.pause();
    }

    /**
     * Only the last call before applyNextScreen counts, since nextScreen is overwritten. A null
     * screen also turns the Selector off.
     */
    public static void setNextScreen(Screen screen) {
        if (screen == null) Selector.active = false;
        screenTransitionPending = true;
        nextScreen = screen;
    }

    /**
     * Does nothing unless a transition is pending. The old screen is deactivated before the new
     * one is activated. A null target resets GameManager and logs "gameplayScreen" as the shown
     * screen.
     */
    public static void applyNextScreen() {
        if (screenTransitionPending) {
            if (currentScreen != null) {
                currentScreen.deactivate();
            }
            if (nextScreen != null) {
                nextScreen.activate();

                try {
                    DictionaryKeyValue<String, String> data = new DictionaryKeyValue<>();
                    data.put("ScreenName", nextScreen.name);
                    AnalyticsManager.logEvent("game_view_screen", data, false);
                } catch (Exception e) {
                    Debug.log("Error While Creating Analytics View gamePlay Event");
                }

            } else {
                resetGameManager();

                try {
                    DictionaryKeyValue<String, String> data = new DictionaryKeyValue<>();
                    data.put("ScreenName", "gameplayScreen");
                    AnalyticsManager.logEvent("game_view_screen", data, false);
                } catch (Exception e) {
                    Debug.log("Error While Creating Analytics View gamePlay Event");
                }

            }
            // Assigned even when null, which puts the view back into live gameplay.
            currentScreen = nextScreen;
            nextScreen = null;
            screenTransitionPending = false;
        }
    }

    /**
     * Builds a fresh map from the current level's map file. After load and initialize, it aims the
     * camera at whatever getPlayer then returns. The shown code can only return true.
     */
    public static boolean loadLevelMap() {
        PolygonMap poly = PolygonMap.createNew();

        String mapFilePath = LevelInfo.getMapPath(LevelInfo.getCurrentLevel());
        poly.load(101, new String[]{mapFilePath}, null, ".tex", "gameData", new EntityCreatorAlphaGuns2());
        poly.initialize();

        CameraController.setTarget(getPlayer());
        return true;
    }

    /**
     * Power-up inventory survives only when Game.persistPowerUps is set. The cafe statics are
     * nulled, except the order list, which gets a new empty list.
     */
    public static void clearStaticReferences() {
        if (!Game.persistPowerUps) {
            PowerUp.inventory = null;
        }
        CafeFoodContainer.allContainers = null;
        CafeFoodContainer.allInstances = null;
        CafeFoodContainer.baseFoodNames = null;
        CafeFoodContainer.randomBasePool = null;
        CafeFoodContainer.stageNames = null;
        CafeFoodContainer.stagePool = null;
        FoodOrderPanel.activePanels = null;
        CafeFoodOrder.orderQueues = null;
        CafeFoodOrder.orders = new com.taltavik.platform.ArrayList<CafeFoodOrder>();
        // -1 starts the next level's serve sounds at the first of the three.
        FoodOrderPanel.soundIndex = -1;

        // Also drops the dust bin and the corner-customer lists, so the next level starts without
        // them.
        CafeDustBin.instance = null;

        CornerCustomer.allCustomers = null;
        CornerCustomer.liveCustomers = null;
    }

    public GUIObject guiObject;

    public GameFont hudFont;

    /**
     * Released and nulled in deallocateClass along with guiObject.
     */
    public Timer fadeTimer = new Timer(2.0f);

    /**
     * Guard that stops deallocateClass from running its screen teardown again while it is already
     * in progress.
     */
    public boolean deallocating = false;

    public Timer adTimer = new Timer(2.0f);

    public PlayerStoppingDetector stoppingDetector;

    public PowerUpButtons[] powerUpButtons;
    public Timer tapCooldown;
    /**
     * Lets update call OfflineLevelWallet.onOffline only once per view, on the first ad-timer tick
     * that finds no internet.
     */
    public boolean walletPending;
    /**
     * Read once in the constructor. A value of 0 or less lets update send the player to the
     * no-internet screen.
     */
    public int walletCoins;
    public GUIObject levelClearLabel;

    /**
     * Order matters here. playerQuery must exist before screens are built. instance must be set
     * before showLoadingScreen, which passes it on. viewId must be 500 before levelClearLabel is
     * created with it.
     */
    public ViewGameplay() {
        super("ViewGameplay");
        Bitmap.deferredLoading = false;
        ListsToDisposeLists.addToDisposeList = true;

        playerQuery = new PlayerQuery();
        GUIGameView.activeGUI = null;
        PlatformService.onGameplayStart();
        Sound.lastPlayedTime = 0;

        viewId = 500;
        instance = this;

        // The fade-in path calls applyNextScreen directly, so the screen is active before the
        // first update instead of one frame later.
        if (PlayerProfile.loadingRequired) {
            showLoadingScreen();
        } else {
            fadeInScreen = new ScreenFadeIn(415, this);
            setNextScreen(fadeInScreen);
            applyNextScreen();
        }

        stoppingDetector = new PlayerStoppingDetector();

        GameGDX.instance.onViewCreated();

        // Starts with an empty, non-null array, so the button loops can read its length without a
        // null check.
        powerUpButtons = new PowerUpButtons[0];
        tapCooldown = new Timer(0.1f);


        initPowerUpButtons();

        initHudFont();

        adTimer.activate();
        walletPending = true;
        walletCoins = OfflineLevelWallet.getBalance();

        // Debug-only shortcut, shown in non-normal builds. The button is centred on the screen and
        // sized to the label's text width and line height plus 10 pixels.
        if (!Game.isNormalBuild) levelClearLabel = GUIObject.createTextButton(viewId, " LEVEL CLEAR ", (int) (GameManager.screenWidth * 0.5f), (int) (GameManager.screenHeight * 0.5f), Bitmap.defaultFont.getStringWidth(" LEVEL CLEAR ") + 10, Bitmap.defaultFont.getLineHeight() + 10);

        if (LevelInfo.getCurrentLevel() != null) {
            NewTutorialManager.loadTutorials();
        }
    }

    /**
     * On IOException the trace is printed and hudFont stays null. drawPowerUpButtons still passes
     * that value to each button.
     */
    public final void initHudFont() {
        try {
            hudFont = new GameFont("fonts/hudFont/font");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void initPowerUpButtons() {
        resetPowerUpButtons(new SkeletonResources("Images/GUI/GamePlayView/HUD/PowerUpButtons", 0.3f));
    }

    public final void resetPowerUpButtons(SkeletonResources skeletonResources) {
        powerUpButtons = new PowerUpButtons[0];
    }

    /**
     * The three listener callbacks only log, so entity events cause no gameplay change here.
     */
    @Override
    public void onEntityCreated(Entity entity) {
        Debug.log("Entity Create Event " + entity.getUID());
    }

    @Override
    public void onEntityDestroyed(Entity entity) {
        Debug.log("Entity Destroy Event " + entity.getUID());
    }

    @Override
    public void onEvent(int eventId, Entity entity, Object[] eventParam) {
        Debug.log("Event " + eventId + " from " + entity.getUID());
    }

    /**
     * Sets standard alpha blending before anything is drawn. Confetti, the camera overlay and
     * debug text are painted last, over either the HUD or the active screen.
     */
    @Override
    public void paint(PolygonSpriteBatch ps) {
        ps.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        if (currentScreen == null) {

            // While a camera object is active it paints instead of the HUD, health bars,
            // controller and power-up buttons.
            if (cameraObject != null) {
                cameraObject.paintOnGUI(ps);
            } else {
                if (Debug.enabled) ScoreManager.paintDebug(ps);

                if (healthBar != null) healthBar.paint(ps);
                if (secondHealthBar != null) secondHealthBar.paint(ps);

                ControllerManager.paint(ps);

                HUDManager.render(ps);
                drawPowerUpButtons(ps);
            }

            // The map's GUI layer, the quick shop and the debug label are drawn over the HUD, but
            // only in live gameplay.
            if (PolygonMap.getInstance() != null) PolygonMap.getInstance().paintGUI(ps);
            QuickShop.render(ps);
            if (!Game.isNormalBuild && levelClearLabel != null) levelClearLabel.paint(ps);


        } else {
            currentScreen.paintGUI(ps);
        }
        ConfettiGenerator.getInstance().paint(ps);
        CameraController.paintOverlay(ps);
        drawDebugInfo(ps);
        if (!Debug.enabled) return;
        // LevelInfo.getCurrentLevel can be null, as the constructor checks. Any exception here is
        // printed so the frame still completes.
        try {
            Bitmap.drawString(ps, LevelInfo.getCurrentLevel().getDisplayName(), 100, 150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows debugPrefix and "label: value" at 10% of the screen width. Once debugTimer reports
     * expiry, the label is cleared unless a camera shake is active, which keeps it visible during
     * the shake.
     */
    public final void drawDebugInfo(PolygonSpriteBatch ps) {
        if (debugLabel != null && Debug.enabled) {
            Bitmap.drawString(ps, debugPrefix + "", GameManager.screenWidth * .1f, GameManager.screenHeight * .05f);
            Bitmap.drawString(ps, debugLabel + ": " + debugValue, GameManager.screenWidth * .1f, GameManager.screenHeight * .1f);
            if (debugTimer.advance(1f)) {
                if (!CamShakeSpine.active) debugLabel = null;
            }
        }
    }

    /**
     * Paints the world only in live gameplay. An active screen paints itself in place of the map.
     */
    @Override
    public void paintOverlay(PolygonSpriteBatch ps, float alpha) {
        if (playerQuery != null && playerQuery.getPlayer() != null) {
            DebugScreenDisplay.addDebugText("drawOrder", playerQuery.getPlayer().drawOrder);
        }
        if (currentScreen != null) {
            currentScreen.paint(ps);
        } else {
            drawPolygonMap(ps);
        }
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    /**
     * Opens the pause menu only from live play in game state 50. Other states ignore the back
     * press.
     */
    @Override
    public void onBackPressed() {
        if (currentScreen == null && LevelInfo.gameState == 50) {
            showMainMenu();
        }
    }

    /**
     * A hit on a power-up button consumes the touch before anything else. Power-ups fire on drag,
     * not on press. Screen 421 still lets gameplay taps through, and then the screen also gets the
     * touch.
     */
    @Override
    public void pointerPressed(int pointer, int x, int y) {
        touchHandled = false;
        if (Debug.enabled) {
            if (currentScreen == null) CinematicManager.pointerPressed(pointer, x, y);
        }

        if (isPowerUpButtonHit(x, y)) return;

        if (currentScreen == null || currentScreen.id == 421) {
            if (PolygonMap.getInstance() == null) return;
            if (!HUDManager.enabled) return;
            // The pause button is checked before the quick shop and world objects, so it wins when
            // they overlap.
            if (HUDManager.isPauseTapped(x, y)) {
                Game.playMenuSound();
                showMainMenu();
                return;
            }
            if (QuickShop.onTouch(x, y)) return;
            // tapCooldown (0.1) blocks repeated object clicks until updateGameplay sees it fire
            // and deactivates it.
            if (!tapCooldown.isEnabled()) {
                float touchX = Utility.toGameX(x);
                float touchY = Utility.toGameY(y);

                // Only the first object in map order that contains the point is clicked. The break
                // stops the others.
                Iterator objects = PolygonMap.getInstance().getGameObjects().iterator();
                while (objects.hasNext()) {
                    GameObject go = (GameObject) objects.next();
                    if (go != null && go.isCollisionWithPoint(touchX, touchY)) {

                        // While the tutorial hand is active, taps outside its touch area are
                        // dropped entirely. The return also skips forwarding the touch to the
                        // screen.
                        if (TutorialHand2.getInstance().active && !TutorialHand2.getInstance().isTouching(touchX, touchY))
                            return;

                        // Tapping the tutorial's target, or tapping while it is placing, hides the
                        // tutorial before the click goes through.
                        if (TutorialHand2.getInstance().target == go || TutorialHand2.getInstance().isPlacing())
                            TutorialHand2.getInstance().hideTutorial();

                        go.clickGameObject(touchX, touchY);
                        tapCooldown.activate();
                        break;
                    }
                }
            }
        }
        if (currentScreen != null) {
            currentScreen.onTouchDown(pointer, x, y);
        } else {
            // In non-normal builds, tapping the LEVEL CLEAR label clears the level at once.
            if (!Game.isNormalBuild) {
                if (levelClearLabel != null && levelClearLabel.contains(x, y)) {
                    getPlayer().onLevelClear(true);
                }
            }
        }
    }

    /**
     * The screen handles the release first. The controller still gets releases in live play or on
     * screen 421, so held inputs are let go.
     */
    @Override
    public void pointerReleased(int pointer, int x, int y) {
        if (currentScreen != null) {
            currentScreen.onTouchUp(pointer, x, y);
        }
        if (currentScreen == null || currentScreen.id == 421) {
            ControllerManager.pointerReleased(pointer, x, y);
        }
    }

    @Override
    public void onPointerUp(int screenX, int screenY) {
    }

    @Override
    public void onPointerMoved(int screenX, int screenY) {
        if (currentScreen != null) {
            currentScreen.onPointerMoved(screenX, screenY);
        }
    }

    /**
     * handlePowerUpTap returns true for any touched button, even a refused one, and then the
     * controller, HUD and screen all skip this drag.
     */
    @Override
    public void pointerDragged(int pointer, int x, int y) {
        if (currentScreen == null || currentScreen.id == 421) {
            if (handlePowerUpTap(x, y)) {
                return;
            }
            // The free scroller takes drags for itself, so the controller is skipped while it is
            // active.
            if (!DebugFreeScroller.active) ControllerManager.pointerDragged(pointer, x, y);
            HUDManager.handleTap(pointer, x, y);
        }

        if (currentScreen != null) {
            currentScreen.pointerDragged(pointer, x, y);
        }
    }

    /**
     * Returns false while a camera object is active, since paint hides the buttons then.
     */
    public final boolean isPowerUpButtonHit(int x, int y) {
        if (cameraObject != null) return false;
        for (int i = 0; i < powerUpButtons.length; i++) {
            if (powerUpButtons[i].contains(x, y)) return true;
        }
        return false;
    }

    /**
     * Every button under the point is checked and marks the touch as handled. A button with no
     * stock, zero stock, a running cooldown or a locked player controller plays sound 152 instead.
     * For example, an inventory of {name: 0} plays the sound and returns true.
     */
    public final boolean handlePowerUpTap(int x, int y) {
        boolean touchHandled = false;
        if (cameraObject != null) return touchHandled;
        if (PowerUp.inventory == null) return touchHandled;
        for (int i = 0; i < powerUpButtons.length; i++) {
            PowerUpButtons button = powerUpButtons[i];
            if (button.contains(x, y)) {
                String name = button.powerUpName;
                Integer count = PowerUp.inventory.get(name);
                if (count == null || count < 1 || button.isCoolingDown() || getPlayer().isControllerLocked()) {
                    SoundManager.playSound(152, false);
                } else if (PowerUp.consume(name)) {
                    activatePowerUp(button);
                }
                touchHandled = true;
            }
        }
        return touchHandled;
    }

    @Override
    public void keyPressed(int key, int extendedKey) {
        // These keys act only in non-normal builds.
        if (!Game.isNormalBuild) {
            if (key == 166) debugToggle = !debugToggle;
            if (key == 159) getPlayer().onLevelClear(true);
            if (key == 160) getInstance().showInterstitialAd();
            if (key == 157) {
                getPlayer().onDeath();
                showInterstitialAd();
            }
            if (key == 165) {
                getPlayer().onWake();
            }
            if (key == 158) getInstance().showInterstitialAd();
        }
        if (Debug.enabled) CinematicManager.keyPressed(key);
        // Action 2 is sent to GameManager only while the free camera is on.
        if (key == 109) {
            if (CameraController.isFreeCamera()) GameManager.performAction(2);
        }
        // Controller key input is suppressed while the debug free scroller is active.
        if (!DebugFreeScroller.active) ControllerManager.keyPressed(key, extendedKey);
    }

    @Override
    public void keyReleased(int keyCode, int extendedKey) {
        if (currentScreen != null) {
            currentScreen.keyReleased(keyCode);
        }

        if (!DebugFreeScroller.active) {
            ControllerManager.keyReleased(keyCode, extendedKey);
        }
    }

    /**
     * Unlike onBackPressed, this does not check game state. It gives the screen first refusal and
     * otherwise opens the menu whenever the HUD is enabled.
     */
    @Override
    public void onBackButton() {
        if (currentScreen != null) {
            currentScreen.backPressed();
        } else if (HUDManager.enabled) {
            showMainMenu();
        }
    }

    /**
     * Adds a fixed 16 ms per call, whatever the real frame time. It clamps to the duration so the
     * last step lands exactly on the targets and then ends. For example, 0.5 s gives 500 ms, and
     * the 32nd call reaches 512, which is clamped to 500 and finishes.
     */
    public final void updateSlowMotion() {
        if (slowMoActive) {
            int duration = (int) (slowMoDuration * 1000);
            slowMoElapsed += 16;
            if (slowMoElapsed > duration) slowMoElapsed = duration;
            float ps = TweenFunctions.Cubic.ease(savedPlayerGameSpeed, slowMoTargetSpeed, slowMoElapsed, duration);
            float ts = TweenFunctions.Cubic.ease(savedTimeScale, slowMoTargetScale, slowMoElapsed, duration);
            setTimeScale(ps, ts);
            if (slowMoElapsed == duration) {
                slowMoActive = false;
            }
        }
    }

    /**
     * A zero duration leaves the button without a cooldown, though consume has already taken the
     * item.
     */
    public final void activatePowerUp(PowerUpButtons button) {
        float time = PowerUp.getDuration(button);
        if (time == 0) return;
        button.startCooldown(time);
    }

    @Override
    public void update() {
        // The reward-ready flag is cleared after one sound, so each reward plays once.
        if (Game.isRewardReady) {
            SoundManager.playSound(153, false);
            Game.isRewardReady = false;
        }
        // Slow motion is eased before a screen swap, so the time scale keeps changing while menus
        // are open.
        updateSlowMotion();
        // Screen swaps wait while the game is paused. The request stays pending until play
        // resumes.
        if (!GameGDX.instance.paused) applyNextScreen();
        if (currentScreen == null) {
            QuickShop.update();
            // Booster mode in the quick shop freezes the level update, but the quick shop itself
            // keeps updating.
            if (!QuickShop.isBoosterMode()) updateGameplay();
            // An exception from one button is swallowed, so the others still update.
            for (int i = 0; powerUpButtons != null && i < powerUpButtons.length; i++) {
                try {
                    powerUpButtons[i].update();
                } catch (Exception e) {
                }
            }
        } else currentScreen.update();
        ConfettiGenerator.getInstance().update();
        if (overlayScreen != null) {
            overlayScreen.update();
        }
        OfflineLevelWallet.update();
        // Checked only when the ad timer fires, in live play, with no swap pending. The
        // no-internet screen is chosen only if the wallet is enabled, holds no coins, ads are
        // allowed, the ad manager is idle, the device is offline, and the level index is at least
        // OfflineLevelWallet.minimumLevel.
        if (adTimer.update() && currentScreen == null && !screenTransitionPending) {
            if (OfflineLevelWallet.enabled && walletCoins <= 0 && !Game.isAdsDisabled && !AdManager.isBusy() && !GameGDX.instance.connectionStatus.isConnected()) try {
                if (LevelInfo.getCurrentLevel().getIndex() >= OfflineLevelWallet.minimumLevel) {
                    setNextScreen(noInternetScreen);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!com.taltavik.riextensions.utilities.Utility.isInternetAvailable() && walletPending) {
                walletPending = false;
                OfflineLevelWallet.onOffline();
            }
        }


        if (levelClearTimer.update()) {
            levelClearTimer.deactivate();
            // The completion is skipped when screen 404 is already showing, so that screen is not
            // opened twice.
            if (currentScreen == null || currentScreen.id != 404) {
                onLevelComplete();
            }
        }
    }

    /**
     * Runs one world step. Controller input comes before the map update, postUpdate comes after
     * the stopping detector, the camera follows the updated map, and collisions are checked after
     * the camera. LaserBeam.beginFrame and endFrame bracket all of it.
     */
    public void updateGameplay() {
        LaserBeam.beginFrame();
        ControllerManager.update();
        if (PolygonMap.getInstance() != null) PolygonMap.getInstance().update();
        if (tapCooldown.update()) tapCooldown.deactivate();

        stoppingDetector.update();
        if (PolygonMap.getInstance() != null) PolygonMap.getInstance().postUpdate();
        CameraController.update();
        // Reports a missing camera along with the state of its polygon and its initialization.
        // Throwables are swallowed so reporting cannot stop the frame.
        try {
            if (CameraController.camera == null) {
                String message = CameraController.polygon == null ? "polygon_null" : "polygon_NOT_null";
                if (!CameraController.isInitialized()) {
                    message += "_notInit";
                }
                PlatformService.reportException("CamNull_gamplay " + message, new NullPointerException());
            }
        } catch (Throwable t) {
        }

        CollisionManager.checkCollisions();
        LaserBeam.endFrame();
        ScoreManager.update();
        HUDManager.update();
    }

    /**
     * Nothing happens without an entity map. If the entity is not found, it is reported and the
     * camera target is kept. The screen is still asked to focus the name.
     */
    @Override
    public void onFocusEntity(int group, String entityName) {
        if (PolygonMap.entityMap == null) return;
        Entity e = (Entity)PolygonMap.entityMap.get(entityName);
        if (e == null) {
            GameError.report("Entity Not Found: " + entityName);
        } else {
            CameraController.setTarget(e);
        }
        if (currentScreen != null) {
            currentScreen.focusEntity(entityName);
        }
    }

    @Override
    public void onDialogResult(int dialogId, int button, String[] tokens) {
        // On 2007 and 2008, button 1 cancels and returns before the screen sees the result. Any
        // other button buys tokens[0] with a third argument of 1 or 0. On 2012 and 2013 the
        // purchase happens whatever button was pressed.
        if (dialogId == 2007) {
            if (button == 1) {
                return;
            } else {
                ShopManagerV2.purchase(tokens[0], 100, 1);
            }
        } else if (dialogId == 2008) {
            if (button == 1) {
                return;
            } else {
                ShopManagerV2.purchase(tokens[0], 100, 0);
            }
        } else if (dialogId == 2012) {
            ShopManagerV2.purchase(tokens[0], 100, 2);
        } else if (dialogId == 2013) {
            ShopManagerV2.purchase(tokens[0], 100, 2);
        } else if (currentScreen == null && dialogId == 2006) {
            PlatformService.showDialog(Constants.QUIT_DIALOG_ID, "Quit?", "All your unsaved progress will be lost. Do you wish to quit?", new String[]{"Yes", "No"});
        } else if (dialogId == Constants.QUIT_DIALOG_ID) {
            if (button == 0) {
                Game.restartCurrentView(517);
            }
        }
        // The active screen also gets every dialog result that was not returned from above.
        if (currentScreen != null) {
            currentScreen.onDialogResult(dialogId, button, tokens);
        }
    }

    @Override
    public void pause() {
    }

    /**
     * The pending transition is cleared first so that a freed screen cannot be activated later.
     */
    @Override
    public void deallocate() {
        nextScreen = null;
        screenTransitionPending = false;
        BurstingConfettiGenerator.reset();
        ListsToDisposeLists.disposeAll();
        Bitmap.resetCache();
        Bitmap.disposeAll();
        // The instance's screens are released before DeallocateStatic and the sound and music
        // teardown, so screens can still reach shared data while they shut down.
        deallocateClass();
        DeallocateStatic.deallocateAll();
        SoundManager.unloadAll();

        ParticleEffectManager.instance = null;

        MusicManager.deallocate();
        ViewGameplay.clearStaticReferences();
        PlayerInventory.clearStatics();
        CollisionManager.deallocate();
        PlayerProfile.reset();
        StaticInitializer.reinitialize();
        InformationCenter.clearStatics();
        Bitmap.setPacking(Bitmap.Packing.NONE);
        QuickShop.deallocate();
        CustomerSpawner.instance = null;
        CafeCornerCustomerQueue.instance = null;
        Bitmap.deferredLoading = false;


        // The intro screen is not in deallocateClass's list, so it is released here.
        if (introScreen != null) {
            introScreen._deallocateClass();
        }
        introScreen = null;
        ScreenLoading.active = false;
    }

    @Override
    public void deallocateClass() {
        // Released before the guard, so a nested call made during teardown still clears
        // playerQuery and then returns.
        if (playerQuery != null) {
            playerQuery._deallocateClass();
        }
        playerQuery = null;

        if (deallocating) return;
        deallocating = true;

        if (currentScreen != null) currentScreen._deallocateClass();
        currentScreen = null;

        if (pauseMenuScreen != null) pauseMenuScreen._deallocateClass();
        pauseMenuScreen = null;

        if (rewardScreen != null) rewardScreen._deallocateClass();
        rewardScreen = null;

        if (levelClearScreen != null) levelClearScreen._deallocateClass();
        levelClearScreen = null;

        if (fadeScreen != null) fadeScreen._deallocateClass();
        fadeScreen = null;
        if (loadingScreen != null) loadingScreen._deallocateClass();
        loadingScreen = null;
        if (fadeInScreen != null) fadeInScreen._deallocateClass();
        fadeInScreen = null;

        if (failScreen != null) failScreen._deallocateClass();
        failScreen = null;

        if (resultScreen != null) resultScreen._deallocateClass();
        resultScreen = null;

        if (overlayScreen != null) overlayScreen._deallocateClass();
        overlayScreen = null;

        if (backupScreen != null) backupScreen._deallocateClass();
        backupScreen = null;

        if (creditsScreen != null) creditsScreen._deallocateClass();
        creditsScreen = null;

        if (optionsScreen != null) optionsScreen._deallocateClass();
        optionsScreen = null;

        if (exitScreen != null) exitScreen._deallocateClass();
        exitScreen = null;

        if (helpScreen != null) helpScreen._deallocateClass();
        helpScreen = null;

        if (confirmScreen != null) confirmScreen._deallocateClass();
        confirmScreen = null;

        // The controller is reset after all screens are released and before the GUI object and
        // fade timer are disposed.
        ControllerManager.reset();

        if (guiObject != null) guiObject.dispose();
        guiObject = null;
        if (fadeTimer != null) fadeTimer.dispose();
        fadeTimer = null;

        deallocating = false;
    }

    /**
     * Tries the "start" ad, then "middle". Showing one caches the other, and game state 52 marks
     * that an ad is up. If neither is available, both are cached and the reward screen follows.
     */
    public void showInterstitialAd() {
        if (Game.isAboveLevelThreshold() && !Game.isAdsDisabled && AdManager.isAdAvailable("start")) {
            LevelInfo.gameState = 52;
            AdManager.showAd("start");
            AdManager.cacheAd("middle");
        } else if (Game.isAboveLevelThreshold() && !Game.isAdsDisabled && AdManager.isAdAvailable("middle")) {
            LevelInfo.gameState = 52;
            AdManager.showAd("middle");
            AdManager.cacheAd("start");
        } else {
            AdManager.cacheAd("start");
            AdManager.cacheAd("middle");
            showRewardScreen();
        }
    }

    public void showRewardScreen() {
        setNextScreen(rewardScreen);
    }

    /**
     * Same ad order as showInterstitialAd, but with game state 53. The fallback is the level-clear
     * screen, and the timer is stopped so it cannot fire again.
     */
    public void onLevelComplete() {
        ScreenLevelClear.onLevelCleared();
        levelClearTimer.deactivate();
        if (Game.isAboveLevelThreshold() && !Game.isAdsDisabled && AdManager.isAdAvailable("start")) {
            LevelInfo.gameState = 53;
            AdManager.showAd("start");
            AdManager.cacheAd("middle");
        } else if (Game.isAboveLevelThreshold() && !Game.isAdsDisabled && AdManager.isAdAvailable("middle")) {
            LevelInfo.gameState = 53;
            AdManager.showAd("middle");
            AdManager.cacheAd("start");
        } else {
            AdManager.cacheAd("start");
            AdManager.cacheAd("middle");
            showLevelClearScreen();
        }
    }

    /**
     * Does nothing when the level-clear screen is already current, so the platform hook and
     * caching run once per display. "middle" is cached only if it is neither loading nor
     * available.
     */
    public void showLevelClearScreen() {
        if (currentScreen != levelClearScreen) {
            PlatformService.onLevelClear();
            if (!Game.isAdsDisabled && !AdManager.isInterstitialLoading("middle") && !AdManager.isAdAvailable("middle"))
                AdManager.cacheAd("middle");
            setNextScreen(levelClearScreen);
        }
    }

    public void restartLevelClearTimer() {
        levelClearTimer.activate();
    }

    /**
     * A disconnect during live play shows a message and pauses into the menu. With a screen up, it
     * is ignored.
     */
    @Override
    public void onControllerDisconnected() {
        if (currentScreen == null) {
            PlatformService.showMessage("Controller", "Controller Disconnected");
            showMainMenu();
        }
    }

    /**
     * -999 means no screen type, and -1 means the level-clear rating panel is visible. A closing
     * screen 404 reports -999. The check below the else still runs only with a non-null
     * currentScreen.
     */
    @Override
    public int getScreenId() {
        // A visible rating panel takes precedence over the screen id. The 404 branch reads
        // levelClearScreen.exitStarted, so it needs levelClearScreen to be set whenever a screen
        // with id 404 is current.
        if (currentScreen == null) return -999;
        else {
            if (currentScreen == levelClearScreen && levelClearScreen != null) {
                if (levelClearScreen.ratingVisible) return -1;
            }
            if (currentScreen.id == 400) return 3;
            if (currentScreen.id == 401) return 4;
            if (currentScreen.id == 404) {
                if (levelClearScreen.exitStarted) {
                    return -999;
                } else return 5;
            }
        }
        if (currentScreen.id == 405) return 6;
        return -999;

    }

    /**
     * This matches getScreenId except that the default is -1 and a closing screen 404
     * still reports 5.
     */
    @Override
    public int getScreenCategory() {
        // For example, with screen 404 current and its exit started, getScreenId returns -999
        // while this returns 5.
        if (currentScreen == null) return -1;
        else {
            if (currentScreen == levelClearScreen && levelClearScreen != null) {
                if (levelClearScreen.ratingVisible) return -1;
            }
            if (currentScreen.id == 400) return 3;
            if (currentScreen.id == 401) return 4;
            if (currentScreen.id == 404) return 5;
            if (currentScreen.id == 405) return 6;
        }
        return -1;

    }

    /**
     * A missing inventory entry is drawn as 0. One failing button is skipped without stopping the
     * rest.
     */
    public final void drawPowerUpButtons(PolygonSpriteBatch ps) {
        if (PowerUp.inventory == null) {
            return;
        }
        for (int i = 0; i < powerUpButtons.length; i++) {
            try {
                String name = powerUpButtons[i].powerUpName;
                Integer count = PowerUp.inventory.get(name);
                if (count == null) count = 0;
                powerUpButtons[i].paint(ps, hudFont, count);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Used by paintOverlay only in live play. No map means nothing is drawn.
     */
    public void drawPolygonMap(PolygonSpriteBatch ps) {
        if (PolygonMap.getInstance() != null) PolygonMap.getInstance().paint(ps);
    }

}
