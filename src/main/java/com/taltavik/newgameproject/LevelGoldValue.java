/*
 * Keeps one static integer LevelRangeValue table with default 0, which load fills from the remote
 * config key.
 */
package com.taltavik.newgameproject;

/**
 * The gold (coins) value per level range, from remote config "levelGoldValue"
 * ({"level1-5": 10, ...}); 0 for levels no range covers.
 */
public class LevelGoldValue {
    public static LevelRangeValue<Integer> values = new LevelRangeValue<>("int", 0);

    public static void load() {
        values.loadFromRemoteConfig("levelGoldValue");
    }
}
