package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;

/**
 * The HTML support view (530); back returns to the level select.
 */
public class HtmlSupportView extends GameView {
    public HtmlSupportView() {
        viewId = 530;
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
