/*
 * Static reward list that initialize replaces with an empty list and deallocateStatic sets to
 * null, so initialize must run before the list is used.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.ArrayList;

/**
 * Builds the contents of a common loot crate from the rewards it can hold; this game's crates hold
 * none.
 */
public class CommonLootCrateBuilder {
    public static ArrayList<String> rewards;

    public static void initialize() {
        rewards = new ArrayList<String>();
    }

    public static void deallocateStatic() {
        rewards = null;
    }
}
