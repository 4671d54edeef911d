/*
 * Chooses the first view by GameManager.platformType: type 1 starts at ViewTitle and every other
 * value at ViewSplash. Every call builds a new view.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.newgameproject.views.ViewTitle;

/**
 * Gives Game.initializeGame the first view of the program: the splash screen (516), or on platform
 * type 1 the title (540), which starts the app itself and waits for a press on play.
 */
public class GameStart {

    public static GameView createStartView() {
        if (GameManager.platformType == 1) {
            return new ViewTitle();
        }
        return new ViewSplash();
    }
}
