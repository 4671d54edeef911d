/*
 * Groups the shop's fixed item id strings in nested static classes that other code reads directly;
 * initialize is an empty start-up hook.
 */
package com.taltavik.newgameproject.shop;

/**
 * Fixed names the shop uses for its items.
 */
public class StoreConstants {

    // Item ids of the two gadget slots (their timers are reset when a level starts)
    public static class Gadgets {
        public static final String PRIMARY = "primaryGadget";
        public static final String SECONDARY = "secondaryGadget";
    }

    // The constants are fixed, so there is nothing to set up at start
    public static void initialize() {
    }
}
