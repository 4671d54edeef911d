package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;

/**
 * The story view (506) of the current level, kept as one instance; a tap plays the level, back
 * returns to the level select.
 */
public class ViewStory extends GameView {
    public static ViewStory instance;

    public static ViewStory getInstance() {
        if (instance == null) instance = new ViewStory();
        return instance;
    }

    public static void deallocateStatic() {
        instance = null;
    }

    public ViewStory() {
        viewId = 506;
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        Game.whiteFont.drawStringCentered(batch, name, GameManager.screenWidth / 2f, GameManager.screenHeight / 2f, 1f);
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        Game.restartCurrentView(500);
    }

    @Override
    public void onBackPressed() {
        Game.restartCurrentView(505);
    }
}
