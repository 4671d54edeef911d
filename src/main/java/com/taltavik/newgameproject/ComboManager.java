/*
 * Static counters that registerServe updates on every served order: products sold, combo length
 * and a running reward. Timing uses wall-clock milliseconds from PlatformService, and
 * deallocateStatic zeroes everything.
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.cafe.FoodOrderPanel;
import com.taltavik.platform.PlatformService;

/**
 * Serves made in quick succession: a serve within COMBO_TIME seconds of the last one raises the
 * combo (up to 9), a later one starts it again at 1. Each serve beyond the second of a combo adds
 * one to the reward amount.
 */
public class ComboManager {
    public static final float COMBO_TIME = 5f;
    public static final int MAX_COMBO = 9;

    public static int comboCount;
    public static long lastServeTime;
    public static int rewardAmount;

    // One order served from the panel
    public static void registerServe(FoodOrderPanel panel) {
        ScoreManager.productsSold++;
        // Checked before lastServeTime is updated, so the window is measured from the previous
        // serve.
        comboCount = isComboActive() ? Math.min(comboCount + 1, MAX_COMBO) : 1;
        lastServeTime = PlatformService.currentTimeMillis();
        // Five quick serves add 0, 0, 1, 2 and 3, a reward of 6; once the combo is capped at 9,
        // each further quick serve adds 7.
        rewardAmount += Math.max(0, comboCount - 2);
    }

    public static int getComboCount() {
        return comboCount;
    }

    public static boolean isComboActive() {
        return getComboRatio() > 0;
    }

    // The part of the combo time left: 1 right after a serve, 0 when the combo has ended
    public static float getComboRatio() {
        if (comboCount == 0) return 0;
        // Two seconds after a serve, left is 3 and the ratio 0.6; from five seconds on, left is
        // negative and the ratio clamps to 0.
        float left = COMBO_TIME - (PlatformService.currentTimeMillis() - lastServeTime) / 1000f;
        return Math.max(0, left / COMBO_TIME);
    }

    public static int getRewardAmount() {
        return rewardAmount;
    }

    public static void deallocateStatic() {
        comboCount = 0;
        lastServeTime = 0;
        rewardAmount = 0;
    }
}
