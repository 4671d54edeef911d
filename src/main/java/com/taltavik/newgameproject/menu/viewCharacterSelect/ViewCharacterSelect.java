package com.taltavik.newgameproject.menu.viewCharacterSelect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;

/**
 * The character-select view (509); back returns to the level select.
 */
public class ViewCharacterSelect extends GameView {
    public ViewCharacterSelect() {
        viewId = 509;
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
