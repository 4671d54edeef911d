/*
 * All scores live in one static map. load replaces the map from storage, saveLevelScore raises
 * entries in memory only, and save writes the whole map back as one string. A score recorded after
 * the last save reaches storage only when save runs again.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.Storage;

/**
 * The player's best score of each level, kept in storage under "levelScores" as "index:score"
 * pairs, e.g. "0:120,3:95".
 */
public class PlayerDataManager {
    public static DictionaryKeyValue<Integer, Integer> levelScores = new DictionaryKeyValue<Integer, Integer>();

    public static void load() {
        // The map is cleared first so entries absent from storage don't survive a reload. An empty
        // saved string leaves the map empty.
        levelScores.clear();
        String saved = Storage.get("levelScores", "");
        if (saved.isEmpty()) return;
        for (String pair : saved.split(",")) {
            String[] parts = pair.split(":");
            // Each pair must be "index:score" with integer parts, or parseInt or parts[1] throws.
            levelScores.put(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        }
    }

    // Keeps the score if it beats the level's best
    public static void saveLevelScore(int levelIndex, int score) {
        Integer best = levelScores.get(levelIndex);
        // A tie keeps the old best.
        if (best == null || score > best) {
            levelScores.put(levelIndex, score);
        }
    }

    public static void save() {
        StringBuilder saved = new StringBuilder();
        Iterator keys = levelScores.keys();
        while (keys.hasNext()) {
            Object index = keys.next();
            // The comma goes only between pairs, so a single entry saves as "3:95" with no
            // trailing comma.
            if (saved.length() > 0) saved.append(',');
            saved.append(index).append(':').append(levelScores.get(index));
        }
        Storage.save("levelScores", saved.toString());
    }
}
