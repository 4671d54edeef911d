/*
 * Shows the frozen level map behind a black overlay at alpha 200 with a centred message. Any touch
 * release clears ViewGameplay's next screen to return to play; back presses are left to the Screen
 * base class.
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
 * The gameplay view's no-internet screen (402), shown when the offline wallet is empty and there is
 * no connection; a tap returns to play.
 */
public class ScreenNoInternet extends Screen {

    public ScreenNoInternet(int id, GameView parentView) {
        super(id, parentView, "ScreenNoInternet");
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        ViewGameplay.getInstance().drawPolygonMap(batch);
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        Bitmap.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 200);
        Game.whiteFont.drawStringCentered(batch, "No internet connection", GameManager.screenWidth / 2f, GameManager.screenHeight / 2f, 1f);
    }

    @Override
    public void onTouchUp(int pointer, int x, int y) {
        // The screen has no buttons, so a release anywhere resumes.
        ViewGameplay.setNextScreen(null);
    }
}
