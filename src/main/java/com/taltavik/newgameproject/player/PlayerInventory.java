/*
 * Holds the equipped gun as a static Item and mirrors its name to Storage under "currentGun". load
 * reads it back with an empty default and save writes it. reset clears it and saves straight away,
 * so the empty gun also survives a restart.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.Storage;

/**
 * What the player carries from level to level: the equipped gun, saved through Storage. A gun
 * with an empty name is none, as in the cafe.
 */
public class PlayerInventory {
    /** An item of the inventory, known by its name. */
    public static class Item {
        public String name;

        public Item(String name) {
            this.name = name;
        }
    }

    public static Item currentGun = new Item("");

    public static void load() {
        currentGun = new Item(Storage.get("currentGun", ""));
    }

    public static void save(Player player) {
        Storage.save("currentGun", currentGun.name);
    }

    // Empties the inventory and saves it so
    public static void reset(Player player) {
        currentGun = new Item("");
        save(player);
    }

    // Drops what was not saved
    public static void clearStatics() {
        // Re-reading Storage replaces currentGun with a new Item built from the saved name.
        load();
    }

    public static Item getCurrentGun(Player player) {
        return currentGun;
    }
}
