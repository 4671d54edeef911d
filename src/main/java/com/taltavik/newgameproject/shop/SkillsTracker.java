/*
 * Provides only an empty initialize hook for start-up code to call.
 */
package com.taltavik.newgameproject.shop;

/**
 * Tracks the player's skills. This game has no skills to track, so there is nothing to set up at
 * start.
 */
public class SkillsTracker {

    public static void initialize() {
    }
}
