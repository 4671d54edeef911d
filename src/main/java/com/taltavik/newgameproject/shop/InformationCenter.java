/*
 * Answers shop questions from a libGDX JsonValue catalogue and from Storage. initialize must run
 * before the timers are used, and loadData before any catalogue lookup. loadData also calls
 * refresh, which must run again whenever the stored unlocked list changes, because isLocked reads
 * only the cached copy. Item levels are read from Storage on every call, and purchase only hands
 * its PendingIAPInfo to IAP.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.PendingIAPInfo;

/**
 * What the shop knows of its items: the catalogue in jsonFiles/shop/items.json (item id ->
 * "type" rifle/pistol/melee/..., "power", "price", "buildTime" in seconds), which items the
 * player unlocked (storage "unlockedItems", comma separated) and their upgrade levels (storage
 * "itemLevel_" + id), the items' timers, and purchases for real money, which go to billing.
 */
public class InformationCenter {
    public static JsonValue items;
    public static String unlockedItems = "";
    public static DictionaryKeyValue<String, Float> itemTimers;

    public static void initialize() {
        itemTimers = new DictionaryKeyValue<String, Float>();
    }

    public static void loadData() {
        items = new JsonReader().parse(Gdx.files.internal("jsonFiles/shop/items.json"));
        refresh();
    }

    // Re-reads what the player has unlocked
    public static void refresh() {
        // Wrapping the list in commas lets isLocked match whole ids: a stored "gun1,gun12" becomes
        // ",gun1,gun12,", so "gun1" and "gun12" are found but "gun" is not.
        unlockedItems = "," + Storage.get("unlockedItems", "") + ",";
    }

    public static boolean isLocked(String itemId) {
        return !unlockedItems.contains("," + itemId + ",");
    }

    // 0 for an item the catalogue doesn't know
    public static float getGunPower(String itemId) {
        JsonValue item = items.get(itemId);
        // libGDX's get returns null for a missing child, hence the check; a missing "power" field
        // also gives 0.
        return item == null ? 0 : item.getFloat("power", 0);
    }

    public static int getItemLevel(String itemId) {
        return Integer.parseInt(Storage.get("itemLevel_" + itemId, "0"));
    }

    public static float getPrice(String itemId, int itemType, int currencyType) {
        // Unlike getGunPower, there is no null check here, so the id must be in the catalogue.
        return items.get(itemId).getFloat("price");
    }

    public static String getBuildTime(String itemId, int itemType, int rarity) {
        // buildTime is in seconds, so 90 gives "1:30".
        return Time.formatTime(items.get(itemId).getInt("buildTime"));
    }

    public static String getRecommendedPistol(int power) {
        return getRecommended("pistol", power, 0);
    }

    public static String getFirstRecommendedRifle(int power) {
        return getRecommended("rifle", power, 0);
    }

    public static String getSecondRecommendedRifle(int power) {
        return getRecommended("rifle", power, 1);
    }

    public static String getRecommendedMelee(int power) {
        return getRecommended("melee", power, 0);
    }

    // The (skip + 1)-th item of the type, in catalogue order, with at least the power; null if none
    public static String getRecommended(String type, int power, int skip) {
        for (JsonValue item = items.child; item != null; item = item.next) {
            // Through short-circuiting, skip counts down only for items that already match both
            // type and power. With rifles of power 5, 10 and 20, a power of 8 and a skip of 1, the
            // 10 uses up the skip and the 20 is returned.
            if (type.equals(item.getString("type", "")) && item.getFloat("power", 0) >= power && skip-- == 0) {
                return item.name;
            }
        }
        return null;
    }

    public static void setItemTimer(String itemId, float seconds) {
        itemTimers.put(itemId, seconds);
    }

    // Billing answers later through its own listener; nothing is granted here
    public static void purchase(String itemId, int itemType, int currencyType, int quantity, PendingIAPInfo info) {
        IAP.purchase(info);
    }

    // The timers belong to the level being left
    public static void clearStatics() {
        // itemTimers must already exist, so initialize has to have run first.
        itemTimers.clear();
    }
}
