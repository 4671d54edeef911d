package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import org.json.JSONObject;

/**
 * Stands in for the dynamic config service's combo item: one of several items sold from one
 * combo popup, bought by touching its attachment; its price is drawn at its bone.
 */
public class DynamicComboProduct {
    public String attachmentName;
    public String boneName;
    public String price;
    public String currency;
    public float textScale;
    public DynamicIAPProduct.ActionType actionType;
    boolean purchased;

    public DynamicComboProduct(JSONObject json) {
        attachmentName = json.optString("attachmentName");
        boneName = json.optString("boneName");
        price = json.optString("price");
        currency = json.optString("currency");
        textScale = json.optFloat("textScale", 1);
        actionType = DynamicIAPProduct.ActionType.valueOf(json.optString("actionType", "purchase").toUpperCase());
    }

    public boolean isPurchased() {
        return purchased;
    }
}
