/*
 * Holds static atlas state: an enabled flag, a primary and a secondary TextureAtlas, and one
 * shared Pixmap that loadPixmap fills from the asset bundles. packImage forwards to a given
 * instance's loadPixmap. disposeStatics frees all shared resources, while an instance's dispose
 * frees its own packer and the shared pixmap.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;

public class AtlasPacker {
    public PixmapPacker packer;
    public static boolean enabled = false;
    /**
     * Static, so every instance loads into, replaces and disposes this one pixmap.
     */
    public static Pixmap packedPixmap;
    public static TextureAtlas atlas;
    public static TextureAtlas secondaryAtlas;

    public static PixmapPacker getPacker(AtlasPacker caller) {
        return caller.packer;
    }

    public static void packImage(AtlasPacker caller, String image, float atlasSize) {
        caller.loadPixmap(image, atlasSize);
    }

    public static void setEnabled(boolean enabled) {
        AtlasPacker.enabled = enabled;
    }

    public static void setSecondaryAtlas(TextureAtlas atlas) {
        secondaryAtlas = atlas;
    }

    /**
     * Both atlases and packedPixmap are disposed.
     */
    public static void disposeStatics() {
        if (packedPixmap != null) {
            packedPixmap.dispose();
        }
        packedPixmap = null;
        if (atlas != null) {
            atlas.dispose();
        }
        atlas = null;
        if (secondaryAtlas != null) {
            secondaryAtlas.dispose();
        }
        secondaryAtlas = null;
    }

    /**
     * Adds ".png" when absent, turning "ui/icon" into "ui/icon.png". A missing file leaves
     * packedPixmap unchanged; a loaded one replaces it, and the previous pixmap is disposed.
     */
    public final void loadPixmap(String image, float atlasSize) {
        if (!image.endsWith(".png")) {
            image = image + ".png";
        }
        if (AssetsBundleManager.isMissing(image)) {
            return;
        }
        if (packedPixmap != null) {
            packedPixmap.dispose();
        }
        packedPixmap = new Pixmap(AssetsBundleManager.getFile(image));
    }

    public void dispose() {
        if (packer != null) {
            packer.dispose();
        }
        // Drops only the secondary atlas reference, without disposing it as disposeStatics does;
        // the primary atlas is left alone.
        secondaryAtlas = null;
        if (packedPixmap != null) {
            packedPixmap.dispose();
        }
        packedPixmap = null;
    }
}
