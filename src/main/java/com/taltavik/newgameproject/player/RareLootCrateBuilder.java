/*
 * Keeps a static reward list that initialize creates empty and deallocateStatic sets to null, so
 * it exists only between those two calls.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.ArrayList;

/**
 * Builds the contents of a rare loot crate from the rewards it can hold; this game's crates hold
 * none.
 */
public class RareLootCrateBuilder {
    public static ArrayList<String> rewards;

    public static void initialize() {
        rewards = new ArrayList<String>();
    }

    public static void deallocateStatic() {
        rewards = null;
    }
}
