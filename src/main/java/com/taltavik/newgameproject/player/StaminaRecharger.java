/*
 * Keeps the last recharge time, in milliseconds, read from Storage when the game starts.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.Storage;

/**
 * Recharges the player's stamina with time, counted from the last recharge, which Storage keeps
 * (the first start counts as one).
 */
public class StaminaRecharger {
    public static long lastRechargeTime;

    public static void initialize() {
        // On the first start the current time is the default and gets saved; later starts read the
        // stored time and write it back unchanged.
        lastRechargeTime = Long.parseLong(Storage.get("lastStaminaRecharge", "" + System.currentTimeMillis()));
        Storage.save("lastStaminaRecharge", "" + lastRechargeTime);
    }

    public static void deallocateStatic() {
        lastRechargeTime = 0;
    }
}
