package com.taltavik.ext_gamemanager.assetbundles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.ext_gamemanager.ExtensionGDX;

import java.util.HashMap;

/**
 * Stand-in for the extension layer's asset-bundle service: no bundle is ever downloaded, so every
 * asset is read from the packaged files (internal files, falling back to the classpath).
 */
public class AssetsBundleManager {
    /** Bundle name to the version held; always empty, as none is downloaded. */
    public static HashMap<String, String> bundleVersions = new HashMap<>();
    /** The view the game shows now, and the one it goes to next, as the game sets them. */
    public static int currentViewId;
    public static int nextViewId;

    public static FileHandle getFile(String path) {
        FileHandle internal = Gdx.files.internal(path);
        return internal.exists() ? internal : Gdx.files.classpath(path);
    }

    public static boolean isMissing(String path) {
        return !getFile(path).exists();
    }

    public static String readAsset(String path) {
        return getFile(path).readString("UTF-8");
    }

    /** Nothing to set up: there are no downloaded bundles. */
    public static void initializeBundles() {
    }

    /** Nothing to check: no bundle is ever downloaded. */
    public static void checkForBundles() {
    }

    public static String getPackageName() {
        return ExtensionGDX.instance.client.getAppPackageName();
    }
}
