/*
 * Keeps the cafe's food settings in a dictionary keyed by food name and its container settings in
 * a list, both static and filled from JSON assets. initialize creates the empty collections and
 * must run before loadFoodData, which reads food.json and then the containers file. CafeFoodOrder
 * later looks foods up in that dictionary by name.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class CafeJsonInfo {

    public static ArrayList containerInfos;
    public static DictionaryKeyValue foodInfos;

    public static void initialize() {
        foodInfos = new DictionaryKeyValue();
        containerInfos = new ArrayList();
    }

    /**
     * Linear scan that returns the first container with this name, or null when none matches.
     */
    public static ContainerInfo findContainerInfo(String name) {
        for (int i = 0; i < containerInfos.size(); i++)
            if (((ContainerInfo) containerInfos.get(i)).name.equals(name))
                return (ContainerInfo) containerInfos.get(i);
        return null;
    }

    public static void loadContainers() {
        loadContainersFromPath("jsonFiles/cafe/corner/containers.json");
    }

    /**
     * Skips any entry that the list already holds according to contains.
     */
    public static void loadContainersFromPath(String path)
    {
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(AssetsBundleManager.readAsset(path));

        // Outer array of rows, each row holding container entries
        for (int i = 0; i < jsonValue.size; i++) {
            JsonValue row = jsonValue.get(i);
            for (int j = 0; j < row.size; j++) {
                JsonValue entry = row.get(j);
                ContainerInfo containerInfo = new ContainerInfo(entry);
                if (!containerInfos.contains(containerInfo))
                    containerInfos.add(containerInfo);
            }
        }
    }

    /**
     * Each entry's key becomes its dictionary key, so CafeFoodOrder's lookup must pass that same
     * key.
     */
    public static void loadFoodInfos(JsonValue jsonValue) {
        // Outer array of rows, each row holding food entries
        for (int i = 0; i < jsonValue.size; i++) {
            JsonValue row = jsonValue.get(i);
            for (int j = 0; j < row.size; j++) {
                JsonValue fObj = row.get(j);
                CafeFoodInfo foodInfo = new CafeFoodInfo(fObj);
                foodInfos.put(foodInfo.name, foodInfo);
            }
        }
    }

    public static void loadFoodData() {
        loadFoodInfos(new JsonReader().parse(Gdx.files.internal("jsonFiles/cafe/corner/food.json")));
        loadContainers();
    }
}
