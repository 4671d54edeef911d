/*
 * Shows a white splash with a centered title image while Game.initializeApp runs on a background
 * thread, then picks the first real view. The update loop starts that thread on its first call and
 * counts at least 180 updates. It then waits for both the loaded flag set by the thread and the
 * remote-config callback. Only then does it set up asset bundles and remote levels and select
 * level id lastUnlocked − 1. A recent stored ad time sends it to view 505; otherwise the level
 * count chooses between view 505 and the loading screen, view 500.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigListener;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;
import com.taltavik.riextensions.utilities.Storage;

public class ViewSplash extends GameView implements AnimationEventListener, AndroidProgressDialogBox.AndroidProgessListener, RemoteConfigListener {

    public Thread loadThread;
    /**
     * Volatile because loaded is written by loadThread and remoteConfigLoaded by the config
     * callback, while update reads both; adShown is only set from update.
     */
    public volatile boolean loaded, adShown, remoteConfigLoaded;
    /**
     * waitDuration is the minimum number of counted updates before leaving the splash, even if
     * loading finishes sooner; waitTimer counts them.
     */
    public int waitTimer, waitDuration = 180;
    public Bitmap titleImage;
    public boolean threadStarted;
    public long startTime = 0L;
    public int frameCount = 0;

    public ViewSplash() {
        super("ViewSplash");
        viewId = 516;
        PlatformService.onSplashStarted();

        titleImage = new Bitmap("Images/GUI/title.png");
        threadStarted = false;
        // Registered so onRemoteConfigReceived can set remoteConfigLoaded; until that flag is set,
        // update never leaves this view.
        RemoteConfigManager.addListener(this);
        startTime = PlatformService.currentTimeMillis();

    }

    /**
     * Static helper used by loadThread's Runnable to mark loading as done.
     */
    public static void setLoaded(ViewSplash instance, boolean loaded) {
        instance.loaded = loaded;
    }

    @Override
    public void onRemoteConfigReceived(RemoteConfigManager.RemoteConfigState remoteConfigState) {
        // The game handles the config first and the flag is set only afterwards, so update never
        // acts on a config Game has not yet seen.
        Game.instance.onRemoteConfigReceived(remoteConfigState);
        remoteConfigLoaded = true;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void keyReleased(int keyCode, int extendedKeyCode) {
    }

    @Override
    public void keyHeld(int keyCode, int extendedKeyCode) {
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
    }

    @Override
    public void keyPressed(int keyCode, int extendedKeyCode) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void update() {
        // Counts the first 8 updates; the eighth returns early and later updates skip this block,
        // so exactly one update is dropped, while the thread already starts on the first.
        if (frameCount < 8) {
            frameCount++;

            if (frameCount == 8) {
                return;
            }
        }


        // threadStarted makes the thread start once; Game.initializeApp runs off the update thread
        // and setLoaded flags completion.
        if (!threadStarted) {
            threadStarted = true;
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Game.initializeApp();
                    setLoaded(ViewSplash.this, true);
                }
            });
            loadThread.start();
        }
        // Both conditions must fail before going on: if loading finishes at update 50, it still
        // waits until waitTimer reaches 180; if loading is unfinished at 180, the timer keeps
        // counting past it.
        if (waitTimer < waitDuration || !loaded) {
            waitTimer++;
        } else {
            // Without remote config this update does nothing and the timer no longer counts, so
            // the check repeats each update until the callback arrives.
            if (remoteConfigLoaded) {
                AssetsBundleManager.initializeBundles();
                LevelInfo.loadRemoteLevels();
                LevelInfo.applyPendingStory();
                // A stored ad time less than 45 seconds old (e.g. 30 000 ms ago) resets
                // AdManager.adCounter and marks adShown, which routes to view 505.
                if (Storage.get("LastTimeAdShownTimeInEpoch", null) != null) {
                    long lastAdShownTime = Long.parseLong(Storage.get("LastTimeAdShownTimeInEpoch", System.currentTimeMillis() + ""));
                    if ((System.currentTimeMillis() - lastAdShownTime) < 45 * 1000L) {
                        AdManager.adCounter = 0;
                        adShown = true;
                    }
                }
                // isAdShowing always returns false, so only adShown decides this branch.
                if (!isAdShowing() && !adShown) {
                    // When the last unlocked level is beyond the level list (e.g. 11 with 10
                    // levels), the route matches the ad branch; otherwise music track 1 starts and
                    // ScreenLoading is prepared before switching to view 500.
                    if (LevelInfo.getLastUnlockedLevel() > LevelInfo.levels.size()) {
                        LevelInfo.selectLevelById(LevelInfo.getLastUnlockedLevel() - 1);
                        // nextViewId is set before the restart on both 505 paths; the 500 path
                        // leaves it unchanged.
                        AssetsBundleManager.nextViewId = 505;
                        Game.restartCurrentView(505);
                    } else {
                        MusicManager.setTrack(1);
                        LevelInfo.selectLevelById(LevelInfo.getLastUnlockedLevel() - 1);
                        ScreenLoading.prepare();
                        Game.restartCurrentView(500);
                    }
                } else {
                    LevelInfo.selectLevelById(LevelInfo.getLastUnlockedLevel() - 1);
                    AssetsBundleManager.nextViewId = 505;
                    Game.restartCurrentView(505);
                }
            }
        }

    }


    @Override
    public void handleMessage(int id, String message) {
    }

    @Override
    public void onDialogResult(int dialogId, int button, String[] inputs) {
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch) {
        // Fills a rectangle twice the screen size, starting half a screen off each edge, so opaque
        // white covers the whole view with margin.
        Bitmap.fillRect(spriteBatch, -GameManager.screenWidth / 2, -GameManager.screenHeight / 2, GameManager.screenWidth * 2, GameManager.screenHeight * 2, 255, 255, 255, 255);
        // Centers the title: on a 1280-wide screen, a 400-wide image starts at x = 640 − 200 =
        // 440.
        Bitmap.drawBitmapTinted(spriteBatch, titleImage, GameManager.screenWidth / 2 - titleImage.getWidth() / 2, GameManager.screenHeight / 2 - titleImage.getHeight() / 2, 255, 255, 255, 255);
    }

    @Override
    public void paintOverlay(PolygonSpriteBatch spriteBatch, float alpha) {
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
    }

    @Override
    public void animationEventOfSkeleton(int eventInt, float eventFloat, String eventName) {

    }

    @Override
    public void animationStateCompleteOfSkeleton(int animId) {

    }

    @Override
    public void animationInterruptedOfSkeleton(int animId, int newAnimId) {

    }

    public final boolean isAdShowing() {
        return false;
    }

    @Override
    public void deallocate() {
        // The dispose-list flag is set before this view's assets are freed.
        ListsToDisposeLists.addToDisposeList = true;
        deallocateClass();
        clearStatics();
    }

    public boolean disposed = false;

    @Override
    public void deallocateClass() {
        // The disposed guard blocks a nested call while freeing; it is reset at the end so later
        // calls run again, and the null check then makes them no-ops.
        if (disposed)
            return;
        disposed = true;

        if (titleImage != null) {
            titleImage.dispose();
        }
        titleImage = null;
        disposed = false;
    }

    public static void clearStatics() {

    }
}
