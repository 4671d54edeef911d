/*
 * Static weapon slots: initialize empties both slot arrays and the melee id, and the getters read
 * them, but nothing here puts a Gun into a slot. The image getters return null for an empty slot
 * instead of throwing, and getGunStatus answers "ok" for any id, null included.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.Bitmap;

/**
 * The weapon slots: two primary, one secondary and a melee weapon, for the current game mode.
 * The cafe's waiter carries no weapons, so nothing fills the slots and they stay empty.
 */
public class GunSlotAndEquip {
    /**
     * A weapon in a slot: its item id and picture.
     */
    public static class Gun {
        public String id;
        public Bitmap image;
    }

    /**
     * Fixed sizes: index 0 or 1 for primary and 0 for secondary; any other index makes the getters
     * throw ArrayIndexOutOfBoundsException.
     */
    public static Gun[] primaryGuns = new Gun[2];
    public static Gun[] secondaryGuns = new Gun[1];
    public static String meleeGunId;
    public static int gameModeId;

    public static void initialize() {
        resetGunSlots();
        resetEquippedGuns();
    }

    // Nothing is stored for the slots in this game
    public static void load() {
    }

    public static void setGameMode(int id) {
        gameModeId = id;
    }

    public static void resetGunSlots() {
        // New arrays replace the old ones, so an array a caller took from the field earlier is no
        // longer the one in use.
        primaryGuns = new Gun[2];
        secondaryGuns = new Gun[1];
    }

    public static void resetEquippedGuns() {
        meleeGunId = null;
    }

    public static Gun getPrimaryGun(int slot) {
        return primaryGuns[slot];
    }

    public static Gun getSecondaryGun(int slot) {
        return secondaryGuns[slot];
    }

    public static String getMeleeGunId() {
        return meleeGunId;
    }

    // "ok": a weapon needs no upgrade or repair here
    public static String getGunStatus(String id) {
        return "ok";
    }

    public static Bitmap getPrimaryGunImage(int slot) {
        return primaryGuns[slot] == null ? null : primaryGuns[slot].image;
    }

    public static Bitmap getSecondaryGunImage(int slot) {
        return secondaryGuns[slot] == null ? null : secondaryGuns[slot].image;
    }
}
