/*
 * initialize registers the store id of each purchasable item before starting IAP. isAdsRemoved
 * reads storage on every call.
 */
package com.taltavik.platform;

import com.taltavik.riextensions.iap.IAP;

/**
 * In-app purchases: the store's product id for each purchasable item, and whether ads were removed.
 */
public class IAPManager {
    public static DictionaryKeyValue productIds = new DictionaryKeyValue();

    public static void initialize() {
        productIds.put("removeAds", "removeAds");
        IAP.initialize();
    }

    // Game.removeAds stores REMOVE_ADS when the purchase completes
    public static boolean isAdsRemoved() {
        // A missing key reads as false, and so does any stored value other than "true" in any
        // case.
        return Boolean.parseBoolean(Storage.get("REMOVE_ADS", "false"));
    }
}
