/*
 * Formats whole seconds as minutes and two-digit seconds, so 605 gives "10:05" and 5 gives "0:05".
 */
package com.taltavik.newgameproject.shop;

/**
 * Time shown to the player.
 */
public class Time {

    // Seconds as "m:ss", e.g. 75 -> "1:15"
    public static String formatTime(int seconds) {
        int s = seconds % 60;
        return seconds / 60 + ":" + (s < 10 ? "0" : "") + s;
    }
}
