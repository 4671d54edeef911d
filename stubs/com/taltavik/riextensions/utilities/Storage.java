package com.taltavik.riextensions.utilities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Map;

/**
 * Stands in for the extension library's persistent key-value store: string values kept in the
 * libGDX Preferences file "riextensions.storage", written at once on every change.
 */
public class Storage {
    private static Preferences preferences;

    private static Preferences getPreferences() {
        // Opened on first use, since Gdx.app exists only once the application runs.
        if (preferences == null) {
            preferences = Gdx.app.getPreferences("riextensions.storage");
        }
        return preferences;
    }

    /**
     * Returns defaultValue (which may be null) when the key was never saved.
     */
    public static String get(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void save(String key, String value) {
        getPreferences().putString(key, value);
        getPreferences().flush();
    }

    public static void remove(String key) {
        getPreferences().remove(key);
        getPreferences().flush();
    }

    public static Map<String, ?> getAll() {
        return getPreferences().get();
    }
}
