package com.taltavik.riextensions.iap;

import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

/**
 * Stands in for the billing service's note of a purchase the game asked for: the store product
 * id, whether it is consumable, and the game's own values to keep with it.
 */
public class PendingIAPInfo {
    public String productId;
    public boolean consumable;
    public DictionaryKeyValue customValues;

    public PendingIAPInfo(String productId, boolean consumable, DictionaryKeyValue customValues) {
        this.productId = productId;
        this.consumable = consumable;
        this.customValues = customValues;
    }
}
