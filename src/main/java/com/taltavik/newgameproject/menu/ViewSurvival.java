package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;

/**
 * The survival-mode view (514); Game sets isSurvivalMode before making it. Back returns to the level select.
 */
public class ViewSurvival extends GameView {
    public static boolean isSurvivalMode;

    public ViewSurvival() {
        viewId = 514;
    }

    public static void deallocateStatic() {
        isSurvivalMode = false;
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
