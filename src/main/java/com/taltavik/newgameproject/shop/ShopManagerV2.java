/*
 * Wraps a one-item purchase in a new PendingIAPInfo and passes it to InformationCenter, which
 * forwards it to billing.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.riextensions.iap.PendingIAPInfo;

/**
 * Buys one shop item the player confirmed in a purchase dialog.
 */
public class ShopManagerV2 {

    public static void purchase(String itemId, int itemType, int currencyType) {
        InformationCenter.purchase(itemId, itemType, currencyType, 1, new PendingIAPInfo(itemId, true, null));
    }
}
