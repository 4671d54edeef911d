/*
 * Counts owned power-ups by name in a shared static dictionary, and consume spends them one at a
 * time.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * The power-ups the player owns: a count by power-up name (null while the player has none).
 */
public class PowerUp {
    public static DictionaryKeyValue<String, Integer> inventory;

    // Spends one of the named power-up; false when none is left
    public static boolean consume(String name) {
        Integer count = inventory.get(name);
        // A missing name or a count below 1 leaves the map untouched; otherwise a count of 3
        // becomes 2.
        if (count == null || count < 1) return false;
        inventory.put(name, count - 1);
        return true;
    }

    // How long the button's power-up lasts, which is also its cooldown
    public static float getDuration(PowerUpButtons button) {
        return button.duration;
    }
}
