package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;

/**
 * The test view (9999); back returns to the level select.
 */
public class ViewTest extends GameView {
    public ViewTest() {
        viewId = 9999;
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        Game.whiteFont.drawStringCentered(batch, name, GameManager.screenWidth / 2f, GameManager.screenHeight / 2f, 1f);
    }

    @Override
    public void onBackPressed() {
        Game.restartCurrentView(505);
    }
}
