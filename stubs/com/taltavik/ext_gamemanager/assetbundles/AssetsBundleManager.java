package com.taltavik.ext_gamemanager.assetbundles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Stand-in for the extension layer's asset-bundle service: no bundle is ever downloaded, so every
 * asset is read from the packaged files (internal files, falling back to the classpath).
 */
public class AssetsBundleManager {

    public static FileHandle getFile(String path) {
        FileHandle internal = Gdx.files.internal(path);
        return internal.exists() ? internal : Gdx.files.classpath(path);
    }

    public static boolean isMissing(String path) {
        return !getFile(path).exists();
    }
}
