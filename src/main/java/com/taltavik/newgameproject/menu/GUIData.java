/*
 * Static store of GUI images: getImage loads an image on first request, caches it under its path
 * and returns that same Bitmap afterwards. deallocateStatic disposes every cached image and clears
 * all the shared state, so Bitmaps taken earlier must not be used after it.
 */
package com.taltavik.newgameproject.menu;

import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

/**
 * What the GUI layouts show: item images by name (loaded once, then shared), the skins' skeleton
 * resources, the item selected in the shop, and whether the crates are locked.
 */
public class GUIData {
    // skin name -> SkeletonResources, filled by the view that loads the skins
    public static DictionaryKeyValue skinResources = new DictionaryKeyValue();
    public static DictionaryKeyValue<String, Bitmap> images = new DictionaryKeyValue<String, Bitmap>();
    public static String selectedItem;

    // A region of a loaded package, or a PNG file (see Bitmap(String)); null when there is neither
    public static Bitmap getImage(String name) {
        return getImage(name, null);
    }

    // folder null: the name alone locates the image
    public static Bitmap getImage(String name, String folder) {
        // The cache key is the full path: name "coin" in folder "icons" is cached as "icons/coin".
        String path = folder == null ? name : folder + "/" + name;
        Bitmap image = images.get(path);
        if (image == null) {
            // Missing images are not cached, so every request for one checks again.
            if (name == null || !Bitmap.exists(path)) return null;
            image = new Bitmap(path);
            images.put(path, image);
        }
        return image;
    }

    public static String getSelectedItem() {
        return selectedItem;
    }

    /**
     * Crate lock state comes from InformationCenter under the crate's name.
     */
    public static boolean isLegendaryCrateLocked() {
        return InformationCenter.isLocked("legendaryCrate");
    }

    public static boolean isRareCrateLocked() {
        return InformationCenter.isLocked("rareCrate");
    }

    public static void deallocateStatic() {
        Iterator paths = images.keys();
        while (paths.hasNext()) {
            // Each image is disposed before the map is cleared, freeing its resources.
            images.get(paths.next()).dispose();
        }
        images.clear();
        skinResources.clear();
        selectedItem = null;
    }
}
