/*
 * Lazy singleton view: the first getInstance builds it and later calls return the same object.
 */
package com.taltavik.gamemanager.customGuiOBjects;

import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;

/**
 * An empty GUI view that the extension layer shows over the current view, and through which it
 * asks for a rewarded video for coins.
 */
public class BlankGUIView extends GameView {
    private static BlankGUIView instance;

    public static BlankGUIView getInstance() {
        if (instance == null) instance = new BlankGUIView();
        return instance;
    }

    public void showVideo() {
        // Delegates to Game with the fixed strings "coins" and "showVideoForCoins"; what follows
        // the video is decided there.
        Game.showRewardedAdForPlacement("coins", "showVideoForCoins");
    }
}
