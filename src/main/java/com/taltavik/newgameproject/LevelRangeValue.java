/*
 * Maps inclusive level-number ranges to values of one declared type, read from a JSON object whose
 * entry names hold the ranges. loadValues or loadFromRemoteConfig fills the table, and
 * getValueForLevel returns the value whose range holds the level, or the default when none does.
 * getValue looks up LevelInfo's last unlocked level.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

public class LevelRangeValue <T> {

    public final String valueType;
    public DictionaryKeyValue valuesByRange;
    public final Object defaultValue;

    public LevelRangeValue(String type, Object defaultValue) {
        this.valueType = type;
        valuesByRange = new DictionaryKeyValue();
        this.defaultValue = defaultValue;
    }

    public void loadValues(JsonValue levelInfoJson) {

        // The table is replaced before parsing, so null input or a later error leaves an empty or
        // partial table.
        valuesByRange = new DictionaryKeyValue();

        if (levelInfoJson == null) {
            return;
        }

        final JsonValue.JsonIterator iterator = levelInfoJson.iterator();

        while (iterator.hasNext()) {
            JsonValue key = iterator.next();

            String keyName = key.name();
            final Object value = this.readTypedValue(key, valueType);
            // A name such as "level 3-7" loses "level" and surrounding spaces before parseRange
            // turns the rest into the range array.
            int[] levelRange = Utility.parseRange(keyName.replace("level", "").trim());

            this.valuesByRange.put(levelRange, value);
        }
    }

    public final Object readTypedValue(JsonValue value, String classType) {

        // Type names are case-insensitive; any name other than the four listed throws a
        // RuntimeException.
        classType = classType.toLowerCase();
        if (classType.equals("float")) {
            return value.asFloat();
        } else if (classType.equals("string")) {
            return value.asString();
        } else if (classType.equals("int") || classType.equals("integer")) {
            return value.asInt();
        } else if (classType.equals("bool") || classType.equals("boolean")) {
            return value.asBoolean();
        }
        throw new RuntimeException("Class Type not set: " + classType);
    }

    public Object getValue() {
        return getValueForLevel(LevelInfo.getLastUnlockedLevel());
    }

    public Object getValueForLevel(int currentLevel) {

        // Null only if the public field was set to null; an empty table also ends in defaultValue.
        if (valuesByRange == null) {
            return defaultValue;
        }

        final Iterator iterator = valuesByRange.keys();

        while (iterator.hasNext()) {
            int[] gameLevel = (int[]) iterator.next();
            final Object value = this.valuesByRange.get(gameLevel);

            // Both ends are inclusive, so range 3-7 matches 3 and 7; with overlapping ranges, the
            // one the key iterator gives first wins.
            if (currentLevel >= gameLevel[0] && currentLevel <= gameLevel[1]) {
                return value;
            }
        }

        return defaultValue;
    }

    public void loadFromRemoteConfig(String keyName) {
        try {

            String jsonString = RemoteConfigManager.getString(keyName);
            if (jsonString == null || jsonString.equals("")) {
                return;
            }

            JsonValue preLevelJsonArray = new JsonReader().parse(jsonString);

            loadValues(preLevelJsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
