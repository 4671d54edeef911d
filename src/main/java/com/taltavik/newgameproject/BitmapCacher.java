/*
 * Keeps one copy of each skeleton and bitmap that game objects share, in static fields that stay
 * filled until deallocate, clearBitmaps or deallocateStatic empties them. loadScales reads a
 * name-to-scale table, and each loader then builds only what is still null, so a loader can be
 * called any number of times and a skeleton keeps the scale it was first built with. Station, food
 * and customer skeletons are cached by folder path in skeletonsByPath, and initCache puts the
 * current level's customer skeletons into a pool that hands them out in turn. deallocate disposes
 * every skeleton, while clearBitmaps only forgets the bitmaps.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

/**
 * Loads the skeletons and bitmaps that several game objects share, once, and keeps them until
 * released. Each load method fills only what is not loaded yet. Skeletons are read at the scale
 * that Scales.csv gives their name (1 without an entry).
 */
public class BitmapCacher {
    // Scale of the GUI skeletons (Scales.csv "skeleton")
    public static float skeletonScale = 1;
    // Scales.csv: name -> scale
    public static DictionaryKeyValue scales = new DictionaryKeyValue();
    // Skeletons loaded by path (stations and food)
    public static DictionaryKeyValue skeletonsByPath = new DictionaryKeyValue();
    /**
     * Rebuilt by initCache for each level and set to null by deallocateStatic; it is null until
     * initCache runs.
     */
    public static ResourcePool customerResourcePool;

    // Gameplay
    public static SkeletonResources vfxSkeletonResources;
    public static SkeletonResources additiveVfxSkeletonResources;
    public static SkeletonResources tutorialHandResources;
    public static SkeletonResources containerSlotPanel;
    public static SkeletonResources foodOrderPanelData;
    public static SkeletonResources playerSkeleton;
    public static SkeletonResources shakeResources;
    public static SkeletonResources quickShopResources;
    public static SkeletonResources quickShopItemResources;
    public static SkeletonResources comboTextResources;
    public static Bitmap pathMarker;
    public static Bitmap hintBitmap;
    public static Bitmap coinBitmap;
    public static Bitmap serveTimerBase, serveTimerRing, serveTimerSocket;
    public static Bitmap burnTimerBase, burnTimerRing, burnTimerSocket;

    // Level clear
    public static SkeletonResources levelClearSkeletonResources;
    public static SkeletonResources starSkeletonResources;
    public static SkeletonResources playerSkeletonResources;
    public static Bitmap rateButtonIdle, rateButtonPressed, ratingPanel;
    public static Bitmap starEmpty, starFilled;

    /**
     * Skeleton resources handed out in turn: obtain gives the next one (null after the last),
     * release makes them all available again from the first.
     */
    public static class ResourcePool {
        /**
         * Holds each skeleton once, and the order they were added in is the order obtain hands
         * them out.
         */
        public ArrayList resources = new ArrayList();
        /**
         * Index of the resource obtain returns next; it only grows until release sets it back to
         * 0.
         */
        public int next;

        public void add(SkeletonResources r) {
            if (!resources.contains(r)) resources.add(r);
        }

        public Object obtain() {
            // With three resources, three calls return items 0, 1 and 2 and leave next at 3; every
            // later call returns null until release. Callers cast the result back to
            // SkeletonResources.
            return next < resources.size() ? resources.get(next++) : null;
        }

        public void release() {
            // Nothing is removed or disposed here; only the read position goes back to the start.
            next = 0;
        }
    }

    public static float getScale(String name) {
        // Values stay as the strings read from the CSV and are parsed on every call. A missing
        // name gives 1; an entry that is not a number makes Float.parseFloat throw
        // NumberFormatException.
        String scale = (String) scales.get(name);
        return scale == null ? 1 : Float.parseFloat(scale);
    }

    // "name,scale" lines
    public static void loadScales(String path) {
        // Replaces the whole table, so names from an earlier file are gone. Skeletons already
        // built keep the scale they were created with, because the loaders skip fields that are
        // not null and skeletonsByPath returns cached entries.
        scales = LoadResources.loadCsv(path);
        // GUI skeletons read skeletonScale instead of looking up a name, so it is refreshed
        // together with the table.
        skeletonScale = getScale("skeleton");
    }

    // A level's customer pool holds the skeletons of its customerFolderOrder folders
    public static void initCache() {
        customerResourcePool = new ResourcePool();
        String[] ids = LevelInfo.getCurrentLevel().getCustomerFolderOrder();
        // Goes through loadResources, so a customer already in skeletonsByPath is reused, and add
        // drops the repeat: a folder order of {"a", "b", "a"} gives a pool of two skeletons.
        for (int i = 0; i < ids.length; i++) customerResourcePool.add(loadResources(ids[i]));
    }

    // The skeleton of the customer in folder Images/GameObjects/customers/<id>/
    public static SkeletonResources loadResources(String id) {
        // The trailing slash is part of the cache key, so a path built without it is a different
        // entry.
        return loadSkeletonResources("Images/GameObjects/customers/" + id + "/", "customer");
    }

    public static SkeletonResources loadSkeletonResources(String path) {
        return loadSkeletonResources(path, "object");
    }

    private static SkeletonResources loadSkeletonResources(String path, String scaleName) {
        // The cache is keyed by path alone: a folder first loaded under one scale name is returned
        // at that scale even when asked for under another.
        SkeletonResources resources = (SkeletonResources) skeletonsByPath.get(path);
        if (resources == null) {
            resources = new SkeletonResources(path, getScale(scaleName));
            // Storing the new skeleton here is what lets deallocate find and dispose it later.
            skeletonsByPath.put(path, resources);
        }
        return resources;
    }

    /**
     * What every level uses: the effect skeletons, the tutorial hand, the station slot panel, the
     * combo popup, the timer rings and the path marker.
     */
    public static void loadCommonBitmaps() {
        // Each field is filled only while null, so calling this once per level rebuilds only what
        // deallocate has cleared since the last call.
        if (vfxSkeletonResources == null) vfxSkeletonResources = new SkeletonResources("Images/GameObjects/vfx/", getScale("vfx"));
        if (additiveVfxSkeletonResources == null) additiveVfxSkeletonResources = new SkeletonResources("Images/GameObjects/vfx/additive/", getScale("vfx"));
        if (tutorialHandResources == null) tutorialHandResources = new SkeletonResources("Images/GameObjects/tutorialHand/", getScale("tutorialHand"));
        if (containerSlotPanel == null) containerSlotPanel = new SkeletonResources("Images/GameObjects/containerSlotPanel/", getScale("object"));
        if (comboTextResources == null) comboTextResources = new SkeletonResources("Images/GameObjects/comboText/", getScale("vfx"));
        // The six timer bitmaps are assigned together and serveTimerBase alone marks them as
        // loaded; clearBitmaps nulls all six at once, which keeps that single test correct.
        if (serveTimerBase == null) {
            serveTimerBase = new Bitmap("Images/GameObjects/timers/serveBase.png");
            serveTimerRing = new Bitmap("Images/GameObjects/timers/serveRing.png");
            serveTimerSocket = new Bitmap("Images/GameObjects/timers/serveSocket.png");
            burnTimerBase = new Bitmap("Images/GameObjects/timers/burnBase.png");
            burnTimerRing = new Bitmap("Images/GameObjects/timers/burnRing.png");
            burnTimerSocket = new Bitmap("Images/GameObjects/timers/burnSocket.png");
        }
        // loadPlayerAssets loads the same marker under the same test, so whichever runs first
        // creates it and the other leaves it alone.
        if (pathMarker == null) pathMarker = new Bitmap("Images/GameObjects/player/pathMarker.png");
    }

    // The level-select view keeps its own bitmaps (LevelSelectButton); it needs nothing more here
    public static void loadLevelSelectBitmaps() {
    }

    public static void loadPlayerAssets() {
        if (playerSkeleton == null) playerSkeleton = new SkeletonResources("Images/GameObjects/player/", getScale("player"));
        if (pathMarker == null) pathMarker = new Bitmap("Images/GameObjects/player/pathMarker.png");
    }

    public static void loadFoodOrderPanel() {
        if (foodOrderPanelData == null) foodOrderPanelData = new SkeletonResources("Images/GameObjects/foodOrderPanel/", getScale("object"));
    }

    public static void loadShakeResources() {
        if (shakeResources == null) shakeResources = new SkeletonResources("Images/GameObjects/shake/", getScale("object"));
    }

    public static void loadQuickShopAssets() {
        // GUI skeletons take skeletonScale as it is when this runs, so loadScales has to come
        // first for the table's value to apply.
        if (quickShopResources == null) quickShopResources = new SkeletonResources("Images/GUI/GamePlayView/QuickShop/", skeletonScale);
        if (quickShopItemResources == null) quickShopItemResources = new SkeletonResources("Images/GUI/GamePlayView/QuickShop/item/", skeletonScale);
        // Same test as in loadCommonBitmaps, so whichever of the two runs first builds the vfx
        // skeleton and the other reuses it.
        if (vfxSkeletonResources == null) vfxSkeletonResources = new SkeletonResources("Images/GameObjects/vfx/", getScale("vfx"));
        if (hintBitmap == null) hintBitmap = new Bitmap("Images/GUI/GamePlayView/QuickShop/hint.png");
    }

    public static void loadLevelClearBitmaps() {
        if (levelClearSkeletonResources == null) levelClearSkeletonResources = new SkeletonResources("Images/GUI/LevelClear/", skeletonScale);
        if (starSkeletonResources == null) starSkeletonResources = new SkeletonResources("Images/GUI/LevelClear/stars/", skeletonScale);
        // ratingPanel stands for all five level-clear bitmaps, which are assigned together.
        if (ratingPanel == null) {
            rateButtonIdle = new Bitmap("Images/GUI/LevelClear/rate.png");
            rateButtonPressed = new Bitmap("Images/GUI/LevelClear/ratePressed.png");
            ratingPanel = new Bitmap("Images/GUI/LevelClear/ratingPanel.png");
            starEmpty = new Bitmap("Images/GUI/LevelClear/starEmpty.png");
            starFilled = new Bitmap("Images/GUI/LevelClear/starFilled.png");
        }
    }

    // The character on the level-clear rating panel
    public static void loadPlayerBitmaps() {
        if (playerSkeletonResources == null) playerSkeletonResources = new SkeletonResources("Images/GUI/LevelClear/rating/", skeletonScale);
    }

    // Frees every skeleton's textures and forgets the skeletons
    public static void deallocate() {
        // The skeletons cached by path come first: stations, food and customers, including those
        // held by customerResourcePool.
        Object[] byPath = skeletonsByPath.valuesArray();
        for (int i = 0; i < byPath.length; i++) {
            ((SkeletonResources) byPath[i]).dispose();
        }
        // Emptying the cache makes the next load of any path build a new skeleton instead of
        // returning a disposed one.
        skeletonsByPath.clear();
        // The named skeletons are built directly rather than through skeletonsByPath, so none of
        // them was disposed by the loop above.
        SkeletonResources[] loaded = {vfxSkeletonResources, additiveVfxSkeletonResources, tutorialHandResources, containerSlotPanel,
                foodOrderPanelData, playerSkeleton, shakeResources, quickShopResources, quickShopItemResources,
                levelClearSkeletonResources, starSkeletonResources, playerSkeletonResources, comboTextResources};
        for (int i = 0; i < loaded.length; i++) {
            // A loader that never ran leaves its field null, and that field is skipped.
            if (loaded[i] != null) loaded[i].dispose();
        }
        // Setting the fields to null makes the loaders' null tests pass again, so the next load
        // builds each one anew.
        vfxSkeletonResources = additiveVfxSkeletonResources = tutorialHandResources = containerSlotPanel = null;
        foodOrderPanelData = playerSkeleton = shakeResources = quickShopResources = quickShopItemResources = null;
        levelClearSkeletonResources = starSkeletonResources = playerSkeletonResources = comboTextResources = null;
    }

    // Forgets the bitmaps (Bitmap.disposeAll frees their textures)
    public static void clearBitmaps() {
        // Each bitmap is built anew on its next load; CoinStack recreates coinBitmap on its next
        // spawn.
        pathMarker = hintBitmap = coinBitmap = null;
        serveTimerBase = serveTimerRing = serveTimerSocket = null;
        burnTimerBase = burnTimerRing = burnTimerSocket = null;
        rateButtonIdle = rateButtonPressed = ratingPanel = starEmpty = starFilled = null;
    }

    // The per-level state: the customer pool and the scales
    public static void deallocateStatic() {
        // The skeletons the pool held are also in skeletonsByPath and are disposed by deallocate,
        // not here.
        customerResourcePool = null;
        // With an empty table getScale returns 1 for every name until loadScales runs again.
        scales = new DictionaryKeyValue();
        skeletonScale = 1;
    }
}
