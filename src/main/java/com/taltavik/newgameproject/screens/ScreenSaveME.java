/*
 * Holds one static heal value, which setHealValue overwrites and deallocateStatic returns to 0.
 */
package com.taltavik.newgameproject.screens;

/**
 * The save-me offer's heal value: how much a revive heals, set by the player at each "saveMe" event.
 */
public class ScreenSaveME {
    public static int healValue;

    public static void setHealValue(int value) {
        healValue = value;
    }

    public static void deallocateStatic() {
        healValue = 0;
    }
}
