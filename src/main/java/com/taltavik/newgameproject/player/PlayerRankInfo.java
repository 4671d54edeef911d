/*
 * Reads the player's rank from Storage, with 0 when none is saved.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.Storage;

/**
 * The player's rank, kept in Storage.
 */
public class PlayerRankInfo {
    public static int rank;

    public static void load() {
        rank = Integer.parseInt(Storage.get("playerRank", "0"));
    }
}
