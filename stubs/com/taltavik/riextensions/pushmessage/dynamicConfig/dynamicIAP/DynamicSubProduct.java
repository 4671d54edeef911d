package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

import org.json.JSONObject;

import java.io.File;

/**
 * Stands in for the dynamic config service's subscription offer: a product whose popup holds one
 * card per subscription ("subscriptions": name to card).
 */
public class DynamicSubProduct extends DynamicIAPProduct {
    /** Set once a subscription offer has been loaded. */
    public static boolean enabled;

    public DictionaryKeyValue<String, SubData> subscriptions = new DictionaryKeyValue<>();

    public DynamicSubProduct(JSONObject json, File folder) {
        super(json, folder);
        JSONObject cards = json.optJSONObject("subscriptions", new JSONObject());
        for (String key : cards.keySet()) {
            subscriptions.put(key, new SubData(cards.getJSONObject(key)));
        }
        enabled = true;
    }

    /**
     * The card that sells the store product productId; null when none does.
     */
    public SubData getSubscriptionDetails(String productId) {
        Object[] cards = subscriptions.getAllValues();
        for (int i = 0; i < cards.length; i++) {
            if (((SubData) cards[i]).productId.equals(productId)) {
                return (SubData) cards[i];
            }
        }
        return null;
    }
}
