/*
 * Holds the area selection in one static field shared by every screen; initialize clears it, and
 * subclasses add per-area data.
 */
package com.taltavik.newgameproject.menu;

/**
 * An area of the world map that the player can pick; the picked one is selectedArea.
 */
public class AreaInfo {
    public static AreaInfo selectedArea;

    // No area is picked when the levels are (re)loaded
    public static void initialize() {
        selectedArea = null;
    }
}
