/*
 * Draws the map under a lighter black overlay (alpha 150), with a "Paused" title and three text
 * buttons stacked below the centre. Touch down presses every button under the finger. Touch up
 * then acts only on the first button under the release, checked in the order resume, level select,
 * quit. Resume and back share resumeGame, which clears ViewGameplay's next screen and then plays
 * the music through MusicManager.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * The gameplay view's pause screen (401) over the frozen level: "Resume" (or back) returns to play
 * and resumes the music, "Level Select" leaves the level, "Quit" asks the gameplay view's "Quit?".
 */
public class ScreenPause extends Screen {
    public GUIObject resumeButton;
    public GUIObject levelSelectButton;
    public GUIObject quitButton;

    public ScreenPause(int id, GameView parentView) {
        super(id, parentView, "ScreenPause");
        // Each button is 300 by 90, centred horizontally at 45, 60 and 75 percent of the screen
        // height; the screen size is read once, at construction.
        resumeButton = GUIObject.createTextButton(1, "Resume", GameManager.screenWidth / 2f, GameManager.screenHeight * 0.45f, 300, 90);
        levelSelectButton = GUIObject.createTextButton(2, "Level Select", GameManager.screenWidth / 2f, GameManager.screenHeight * 0.6f, 300, 90);
        quitButton = GUIObject.createTextButton(3, "Quit", GameManager.screenWidth / 2f, GameManager.screenHeight * 0.75f, 300, 90);
    }

    public static void deallocateStatic() {
    }

    public void resumeGame() {
        ViewGameplay.setNextScreen(null);
        MusicManager.play();
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        ViewGameplay.getInstance().drawPolygonMap(batch);
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        Bitmap.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 150);
        Game.whiteFont.drawStringCentered(batch, "Paused", GameManager.screenWidth / 2f, GameManager.screenHeight * 0.3f, 1f);
        resumeButton.paint(batch);
        levelSelectButton.paint(batch);
        quitButton.paint(batch);
    }

    @Override
    public void onTouchDown(int pointer, int x, int y) {
        if (resumeButton.contains(x, y)) resumeButton.press();
        if (levelSelectButton.contains(x, y)) levelSelectButton.press();
        // These are separate ifs, so each button checks the touch on its own; only the release
        // picks one action.
        if (quitButton.contains(x, y)) quitButton.press();
    }

    @Override
    public void onTouchUp(int pointer, int x, int y) {
        if (resumeButton.contains(x, y)) {
            resumeGame();
        } else if (levelSelectButton.contains(x, y)) {
            // View 505 is the same target as ScreenGameOver's back.
            Game.restartCurrentView(505);
        } else if (quitButton.contains(x, y)) {
            // Only shows the Yes/No dialog tagged with Constants.QUIT_DIALOG_ID; the screen itself
            // is not changed here.
            PlatformService.showDialog(Constants.QUIT_DIALOG_ID, "Quit?", "All your unsaved progress will be lost. Do you wish to quit?", new String[]{"Yes", "No"});
        }
    }

    @Override
    public void backPressed() {
        resumeGame();
    }
}
