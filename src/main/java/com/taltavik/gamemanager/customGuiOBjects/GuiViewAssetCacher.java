/*
 * One static slot shared by all GUI views; font stays null until clear is first called, which sets
 * it to Game.defaultFont.
 */
package com.taltavik.gamemanager.customGuiOBjects;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.newgameproject.Game;

/**
 * What the GUI views share: the font they write with.
 */
public class GuiViewAssetCacher {
    public static GameFont font;

    // Drops what the GUI views cached; their font is the game's default font again
    public static void clear() {
        font = Game.defaultFont;
    }
}
