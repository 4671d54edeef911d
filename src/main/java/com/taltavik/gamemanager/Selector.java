/*
 * Static on/off switch for button selection; initialize turns it off.
 */
package com.taltavik.gamemanager;

/**
 * The key and controller selection of buttons on menus and screens; gameplay switches it off.
 */
public class Selector {
    public static boolean active;

    public static void initialize() {
        active = false;
    }
}
