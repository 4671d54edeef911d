/*
 * Keeps subscription state in storage. fulfillPurchase adds the product id to a comma-separated
 * list and stores when its period ends. checkSubscriptions later rewrites the list to the ids
 * whose end time is still ahead and removes the end times of the rest. prices and
 * purchaseFulfilled are shared static fields for other code.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.SubData;

/**
 * The player's subscriptions: the store prices fetched for the subscription cards, and each
 * fulfilled subscription, kept in storage ("dynamicSubPurchased": the product ids, comma
 * separated; "subscriptionEnd_" + id: when its period ends) until its period is over.
 */
public class SubscriptionPurchaseManager {
    // product id -> currency symbol + price, as the store shows it
    public static DictionaryKeyValue prices = new DictionaryKeyValue();
    public static boolean purchaseFulfilled;

    // Records the subscription as active for durationDays days from startTime
    public static void fulfillPurchase(long purchaseTime, long startTime, IAPProduct details, SubData subscription, String productId,
                                       String periodName, boolean autoRenewing, int renewalCount, int durationDays) {
        String purchased = Storage.get("dynamicSubPurchased", "");
        if (!purchased.contains(productId)) {
            // An empty list takes the id alone, so the stored string never starts with a comma.
            Storage.save("dynamicSubPurchased", purchased.isEmpty() ? productId : purchased + "," + productId);
        }
        // End = start + days * 86400000 ms. The long literal keeps the product from overflowing
        // int: 30 days from start 0 gives 2592000000.
        Storage.save("subscriptionEnd_" + productId, "" + (startTime + durationDays * 86400000L));
    }

    // Forgets the subscriptions whose period is over, so a renewal reported by the store is fulfilled again
    public static void checkSubscriptions() {
        String purchased = Storage.get("dynamicSubPurchased", "");
        if (purchased.isEmpty()) return;
        long now = PlatformService.currentTimeMillis();
        String active = "";
        for (String productId : purchased.split(",")) {
            // An id with no stored end time reads as 0 and is dropped as expired.
            if (Long.parseLong(Storage.get("subscriptionEnd_" + productId, "0")) > now) {
                active = active.isEmpty() ? productId : active + "," + productId;
            } else {
                Storage.remove("subscriptionEnd_" + productId);
            }
        }
        // The list is saved even when empty, so if every id expired the next call returns early.
        Storage.save("dynamicSubPurchased", active);
    }
}
