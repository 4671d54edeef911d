/*
 * load is static and empty, so calling it changes nothing.
 */
package com.taltavik.newgameproject;

/**
 * The stored achievements. This game has no achievements, so there is nothing to load.
 */
public class AchievementsStorageClass {
    public static void load() {
    }
}
