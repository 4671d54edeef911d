/*
 * A view with no content of its own that draws its name in white at the screen centre and sends
 * back to a fixed view id.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;

/**
 * A view the game only opens by id: it shows its name, and back returns to the level select (505).
 */
public class PlainView extends GameView {

    @Override
    public void paint(PolygonSpriteBatch batch) {
        // Half the screen width and height at scale 1 centres the name at any resolution.
        Game.whiteFont.drawStringCentered(batch, name, GameManager.screenWidth / 2f, GameManager.screenHeight / 2f, 1f);
    }

    @Override
    public void onBackPressed() {
        Game.restartCurrentView(505);
    }
}
