/*
 * Every hook is static and does nothing, so callers may invoke them in any order, before or after
 * a level loads.
 */
package com.taltavik.gamemanager.cinematic;

/**
 * Runs the level's cinematics and takes the debug input meant for them. The cafe levels have no
 * cinematics, so the input goes nowhere.
 */
public class CinematicManager {

    public static void pointerPressed(int pointer, int x, int y) {
    }

    public static void keyPressed(int keyCode) {
    }

    public static void deallocateStatic() {
    }
}
