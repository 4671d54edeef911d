/*
 * Draws the level map, dims it with a black overlay at alpha 200 and centres "Game Over" on it. A
 * touch release anywhere restarts view 500, and back restarts view 505, both through
 * Game.restartCurrentView.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

/**
 * The gameplay view's game-over screen (405), its failScreen: a tap plays the level again, back
 * returns to the level select.
 */
public class ScreenGameOver extends Screen {

    public ScreenGameOver(int id, GameView parentView) {
        super(id, parentView, "ScreenGameOver");
    }

    /**
     * There is no static state to clear.
     */
    public static void deallocateStatic() {
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        ViewGameplay.getInstance().drawPolygonMap(batch);
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        Bitmap.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 200);
        Game.whiteFont.drawStringCentered(batch, "Game Over", GameManager.screenWidth / 2f, GameManager.screenHeight / 2f, 1f);
    }

    @Override
    public void onTouchUp(int pointer, int x, int y) {
        // The screen has no buttons, so a release anywhere counts.
        Game.restartCurrentView(500);
    }

    @Override
    public void backPressed() {
        Game.restartCurrentView(505);
    }
}
