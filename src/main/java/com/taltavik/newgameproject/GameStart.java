package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.views.ViewSplash;

/**
 * Gives Game.initializeGame the first view of the program: the splash screen (516).
 */
public class GameStart {

    public static GameView createStartView() {
        return new ViewSplash();
    }
}
