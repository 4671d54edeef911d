package com.taltavik.riextensions.utilities;

import com.badlogic.gdx.Gdx;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stands in for the extension library's helpers: saved strings go through Storage, the player id
 * is made once and kept there, and there is no network (never online).
 */
public class Utility {

    public static String getSavedString(String key, String defaultValue) {
        return Storage.get(key, defaultValue);
    }

    public static void deleteSavedString(String key) {
        Storage.remove(key);
    }

    public static boolean isInternetAvailable() {
        return false;
    }

    public static boolean isOfflineMode() {
        return !isInternetAvailable();
    }

    /**
     * A random id made on first use and stored, so it stays the same across runs.
     */
    public static String getPlayerId() {
        String playerId = Storage.get("playerId", null);
        if (playerId == null) {
            playerId = UUID.randomUUID().toString();
            Storage.save("playerId", playerId);
        }
        return playerId;
    }

    public static void openUrl(String url) {
        Gdx.net.openURI(url);
    }

    /**
     * The app's package name and version; no version is known on desktop, so it is "0".
     */
    public static DictionaryKeyValue<String, String> getAppInfo() {
        DictionaryKeyValue<String, String> info = new DictionaryKeyValue<>();
        info.put("packageName", AssetsBundleManager.getPackageName());
        info.put("appVersion", "0");
        return info;
    }

    /**
     * {"a": "1", "b": "x y"} gives "&a=1&b=x+y" (values URL-encoded).
     */
    public static String toUrlParameters(DictionaryKeyValue<String, String> values) {
        String parameters = "";
        Object[] keys = values.keys();
        for (int i = 0; i < keys.length; i++) {
            parameters += "&" + keys[i] + "=" + URLEncoder.encode(values.get(keys[i]), StandardCharsets.UTF_8);
        }
        return parameters;
    }

    public static void sleep(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
