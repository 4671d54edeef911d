package com.taltavik.newgameproject.menu;

import com.taltavik.gamemanager.GameView;

/**
 * A view laid out from GUI layouts whose buttons open categories (the shop). activeGUI is the
 * GUI view that has the input, if any.
 */
public class GUIGameView extends GameView {
    public static GUIGameView activeGUI;
    // The open category, -1: none
    public int category = -1;

    public void openCategory(int category) {
        this.category = category;
    }

    public static void deallocateStatic() {
        activeGUI = null;
    }
}
