package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

import org.json.JSONObject;

/**
 * Stands in for the dynamic config service's subscription card: the store product it sells, its
 * period, where it sits in the popup, its animations, and the texts drawn at its bones.
 */
public class SubData {

    /** A text drawn at a bone: offsetPercent of its scaled size is pulled back from the bone. */
    public static class BoneInfo {
        public String text;
        public float scale;
        public float offsetPercent;

        public BoneInfo(JSONObject json) {
            text = json.optString("text");
            scale = json.optFloat("scale", 1);
            offsetPercent = json.optFloat("offsetPercent", 50);
        }
    }

    public String productId;
    public int durationDays;
    public String subscriptionPeriod;
    public String rootBone;
    public float scale;
    public String startAnimation;
    public String buyAnimation;
    public String completeAnimation;
    public String buttonBone;
    /** The attachment that buys; null keeps the client's default. */
    public String priceBox;
    public DictionaryKeyValue<String, BoneInfo> boneTexts = new DictionaryKeyValue<>();

    public SubData(JSONObject json) {
        productId = json.getString("productId");
        durationDays = json.optInt("durationDays");
        subscriptionPeriod = json.optString("subscriptionPeriod");
        rootBone = json.optString("rootBone");
        scale = json.optFloat("scale", 1);
        startAnimation = json.optString("startAnimation", "enter");
        buyAnimation = json.optString("buyAnimation", "click");
        completeAnimation = json.optString("completeAnimation", "idle");
        buttonBone = json.optString("buttonBone");
        priceBox = json.optString("priceBox", null);
        JSONObject texts = json.optJSONObject("boneTexts", new JSONObject());
        for (String bone : texts.keySet()) {
            boneTexts.put(bone, new BoneInfo(texts.getJSONObject(bone)));
        }
    }
}
