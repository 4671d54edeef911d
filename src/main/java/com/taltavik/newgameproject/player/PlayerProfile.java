/*
 * Reads the player's settings and counters from Storage in load and keeps them in static fields
 * for the rest of the game. initialize must run once per start to set isReturningPlayer, and load
 * fills the rest. Of the methods here, only refillAmmo and grantReward write values back.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.Storage;

/**
 * The player's profile, kept in Storage: whether this is a returning player, the music setting,
 * the chosen skin, lives, ammo and the free crates on offer.
 */
public class PlayerProfile {
    public static boolean isReturningPlayer;
    // Sign-in to a games service is off in this build
    public static boolean isSignedIn;
    // The next gameplay view builds its level behind the loading screen
    public static boolean loadingRequired = true;
    public static boolean musicEnabled = true;
    // The waiter's one skin
    public static String currentSkin = "waiter";
    public static int lives;
    public static int ammo;
    public static int maxAmmo;
    public static int freeCommonCrates, freeRareCrates, freeLegendaryCrates;

    // A player who has started the game before is a returning player from then on
    public static void initialize() {
        // This read comes before the write below, so only the very first start ever sees false.
        isReturningPlayer = Boolean.parseBoolean(Storage.get("returningPlayer", "false"));
        Storage.save("returningPlayer", "true");
    }

    public static void load() {
        musicEnabled = Boolean.parseBoolean(Storage.get("music", "true"));
        currentSkin = Storage.get("currentSkin", "waiter");
        // Stored values go through Integer.parseInt, so a non-numeric entry throws
        // NumberFormatException.
        lives = Integer.parseInt(Storage.get("lives", "0"));
        maxAmmo = Integer.parseInt(Storage.get("maxAmmo", "0"));
        // The default ammo is the maxAmmo read just above, so this line must stay after it: with
        // no saved ammo and maxAmmo 12, ammo starts at 12.
        ammo = Integer.parseInt(Storage.get("ammo", "" + maxAmmo));
        freeCommonCrates = Integer.parseInt(Storage.get("freeCommonCrates", "0"));
        freeRareCrates = Integer.parseInt(Storage.get("freeRareCrates", "0"));
        freeLegendaryCrates = Integer.parseInt(Storage.get("freeLegendaryCrates", "0"));
    }

    public static void reset() {
        // Only the loading flag is reset; the loaded values stay as they are.
        loadingRequired = true;
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    public static String getCurrentSkin() {
        return currentSkin;
    }

    public static int getLives() {
        return lives;
    }

    public static int getAmmo() {
        return ammo;
    }

    public static void refillAmmo() {
        ammo = maxAmmo;
        // Saved at once, so the refilled count survives a restart.
        Storage.save("ammo", "" + ammo);
    }

    public static int getFreeCommonCrates() {
        return freeCommonCrates;
    }

    public static int getFreeRareCrates() {
        return freeRareCrates;
    }

    public static int getFreeLegendaryCrates() {
        return freeLegendaryCrates;
    }

    // Counts the rewarded videos watched for each placement
    public static void grantReward(String placement) {
        // Each placement has its own key, and a stored 2 becomes 3.
        int granted = Integer.parseInt(Storage.get("rewardsGranted_" + placement, "0"));
        Storage.save("rewardsGranted_" + placement, "" + (granted + 1));
    }
}
