/*
 * Offers empty initialize and reset hooks, so callers can run them at start and at reset with no
 * effect.
 */
package com.taltavik.newgameproject.shop;

/**
 * Builds shop items over time. Nothing in this game is built over time, so there is nothing to
 * set up at start or to clear when the game state is reset.
 */
public class ItemBuilder {

    public static void initialize() {
    }

    public static void reset() {
    }
}
