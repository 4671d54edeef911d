/*
 * Runs as a gameplay screen. update loads the level on its first call and then counts frames,
 * paint draws the map once it is loaded, and paintGUI lays a black rectangle over everything with
 * an alpha that falls as the frames pass. At FADE_FRAMES it clears ViewGameplay's next screen,
 * which hands control back to play.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

/**
 * The gameplay view's fade-in (415), used when no loading screen is needed: loads the current level
 * under black, then fades the level in over half a second and hands over to the game.
 */
public class ScreenFadeIn extends Screen {
    public static final int FADE_FRAMES = 30;

    public boolean loaded;
    public int frame;

    public ScreenFadeIn(int id, GameView parentView) {
        super(id, parentView, "ScreenFadeIn");
    }

    @Override
    public void update() {
        if (!loaded) {
            ScreenLoading.loadLevel(parentView);
            loaded = true;
            // Returning here keeps the loading frame out of the fade, so the next update is its
            // first step.
            return;
        }
        frame++;
        // Uses ==, so the switch fires once; later frames only grow the counter.
        if (frame == FADE_FRAMES) ViewGameplay.setNextScreen(null);
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        if (loaded) ViewGameplay.getInstance().drawPolygonMap(batch);
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        // With integer math, frame 0 gives 255, frame 15 gives 255 - 127 = 128 and frame 30 gives
        // 0; Math.min holds alpha at 0 if frames run on.
        int alpha = 255 - 255 * Math.min(frame, FADE_FRAMES) / FADE_FRAMES;
        Bitmap.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, alpha);
    }
}
