/*
 * Builds a level from two places. As a screen, it waits until paintGUI has drawn "Loading" once,
 * then calls loadLevel and clears the next screen; ScreenFadeIn calls loadLevel directly. activate
 * resets the static flags for each showing, and deallocateStatic resets them between games. Each
 * loadLevel call creates new pause, no-internet, level-clear and game-over screens, replacing the
 * previous level's ones.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.cafe.ComboText;
import com.taltavik.newgameproject.cafe.QuickShop;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * The gameplay view's loading screen (400): after showing "Loading" for a frame it loads the
 * current level (loadLevel), then hands over to the game.
 */
public class ScreenLoading extends Screen {
    /**
     * True while a loading screen is shown.
     */
    public static boolean active;
    /**
     * Loading progress, 0 to 1.
     */
    public static float progress;
    /**
     * Set when the leaderboard is to open instead of the next level.
     */
    public static boolean leaderboardPending;

    public boolean painted;

    public ScreenLoading(int id, GameView parentView) {
        super(id, parentView, "ScreenLoading");
    }

    /**
     * Makes the next gameplay view start with the loading screen.
     */
    public static void prepare() {
        // This is the same flag that PlayerProfile.reset sets.
        PlayerProfile.loadingRequired = true;
    }

    public static boolean isLeaderboardPending() {
        return leaderboardPending;
    }

    public static void deallocateStatic() {
        active = false;
        progress = 0;
        leaderboardPending = false;
    }

    /**
     * Loads what the level's objects use, builds the current level's map, its HUD and quick shop,
     * and the screens the gameplay view shows during the level.
     */
    public static void loadLevel(GameView parentView) {
        // The remote per-level values for the level about to be built
        LevelInfo.loadRemoteLevels();
        ViewGameplay.loadBulletConfigs();
        BitmapCacher.loadCommonBitmaps();
        VFX.initVFXPool();
        ComboText.initPool();
        ViewGameplay.loadLevelMap();
        HUDManager.load();
        QuickShop.init();
        HUDManager.show();
        // The objective (or the time left) shows in its bubble at the HUD's time bone
        HUDManager.showPopupAt(HUDManager.timeBone, true);
        // The screens are created on every load, so ScreenPause places its buttons by the screen
        // size at this moment.
        ViewGameplay.pauseMenuScreen = new ScreenPause(401, parentView);
        ViewGameplay.noInternetScreen = new ScreenNoInternet(402, parentView);
        ViewGameplay.levelClearScreen = new ScreenLevelClear(404, parentView);
        ViewGameplay.failScreen = new ScreenGameOver(405, parentView);
    }

    @Override
    public void activate() {
        active = true;
        progress = 0;
        // painted starts false, so each showing waits for its own "Loading" frame.
        painted = false;
    }

    @Override
    public void deactivate() {
        active = false;
    }

    @Override
    public void update() {
        // The level loads only once "Loading" is on screen.
        if (!painted || progress == 1) return;
        loadLevel(parentView);
        // progress == 1 marks the load as done, so any frame before the switch takes effect won't
        // load again.
        progress = 1;
        ViewGameplay.setNextScreen(null);
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        Game.whiteFont.drawStringCentered(batch, "Loading", GameManager.screenWidth / 2f, GameManager.screenHeight / 2f, 1f);
        // Set after the text is drawn, so the next update knows "Loading" has reached the screen.
        painted = true;
    }
}
