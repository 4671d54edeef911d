package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Stands in for the dynamic config service's remote offer: one product as the local dynamic
 * config file defines it (JSON keys are the field names; files are relative to that file's
 * folder). Purchases go to the billing stand-in, which never completes one.
 */
public class DynamicIAPProduct {

    public enum State {
        SHOWING, MINIMIZED, PURCHASED
    }

    public enum DisplayType {
        POPUP, SCROLLING, COMBO, SUBSCRIPTION
    }

    public enum ActionType {
        PURCHASE, SHOP
    }

    public enum EVENTS {
        IMPRESSION, STICKER_IMPRESSION, DISMISS
    }

    /** What the product shows on one spot. */
    public static class SpotData {
        public String state;
    }

    public String id;
    public State state;
    public DisplayType displayType;
    /** "showing" or "minimized". */
    public String defaultState;
    /** Reward name to decimal amount, e.g. {"coins": "50"}. */
    public DictionaryKeyValue<String, String> rewards;
    public String rewardMessage;
    public String price;
    public String currency;
    /** Milliseconds left of the offer. */
    public long timeLeft;
    public int chancesLeft;
    public int minLevel;
    public ArrayList<Integer> showOnLevels = new ArrayList<>();
    public DictionaryKeyValue<String, String> requiredStorageValues;
    /** "spot" gives a String[] of spot names; other values are strings. */
    public DictionaryKeyValue<String, Object> properties;
    /** Spot id to SpotData; the file gives none. */
    public DictionaryKeyValue<Integer, SpotData> spotData = new DictionaryKeyValue<>();

    // The popup.
    public float positionX;
    public float positionY;
    /** The popup's scale while it shows. */
    public float displayTime;
    public float timerTextScale;
    public float timerFontScale;
    public File atlasFile;
    public File jsonFile;
    public File binaryFile;
    public float popupSkeletonScale;
    public String animationName;
    public String priceBoneName;
    public String timerBoneName;
    public String skinName;
    public DictionaryKeyValue<String, DynamicComboProduct> comboProducts;
    public DictionaryKeyValue<String, SkeletonToAttachInfo> skeletonsToAttach;
    // Subscription cards.
    public File cardAtlasFile;
    public File cardJsonFile;
    public File cardSkelFile;

    // The minimized button.
    public File buttonAtlasFile;
    public File buttonJsonFile;
    public File iconBinaryFile;
    public File buttonImageFile;
    public float iconSkeletonScale;
    public float buttonScale;
    public String iconTimerBoneName;
    public float iconTimerTextScale;
    /** View id to the button's x, y and scale there. */
    public DictionaryKeyValue<Integer, Float> iconXPositions;
    public DictionaryKeyValue<Integer, Float> iconYPositions;
    public DictionaryKeyValue<Integer, Float> minimizedScale;

    public DynamicIAPProduct(JSONObject json, File folder) {
        id = json.getString("id");
        displayType = DisplayType.valueOf(json.optString("displayType", "popup").toUpperCase());
        defaultState = json.optString("defaultState", "minimized");
        rewards = strings(json.optJSONObject("rewards"));
        rewardMessage = json.optString("rewardMessage");
        price = json.optString("price");
        currency = json.optString("currency");
        timeLeft = json.optLong("timeLeft");
        chancesLeft = json.optInt("chancesLeft", Integer.MAX_VALUE);
        minLevel = json.optInt("minLevel");
        JSONArray levels = json.optJSONArray("showOnLevels", new JSONArray());
        for (int i = 0; i < levels.length(); i++) {
            showOnLevels.add(levels.getInt(i));
        }
        requiredStorageValues = strings(json.optJSONObject("requiredStorageValues"));
        properties = new DictionaryKeyValue<>();
        JSONObject props = json.optJSONObject("properties", new JSONObject());
        for (String key : props.keySet()) {
            JSONArray list = props.optJSONArray(key);
            if (list != null) {
                String[] values = new String[list.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = list.getString(i);
                }
                properties.put(key, values);
            } else {
                properties.put(key, props.get(key).toString());
            }
        }

        positionX = json.optFloat("positionX");
        positionY = json.optFloat("positionY");
        displayTime = json.optFloat("displayTime", 1);
        timerTextScale = json.optFloat("timerTextScale", 1);
        timerFontScale = json.optFloat("timerFontScale", 1);
        atlasFile = file(json, "atlasFile", folder);
        jsonFile = file(json, "jsonFile", folder);
        binaryFile = file(json, "binaryFile", folder);
        popupSkeletonScale = json.optFloat("popupSkeletonScale", 1);
        animationName = json.optString("animationName", "idle");
        priceBoneName = json.optString("priceBoneName");
        timerBoneName = json.optString("timerBoneName");
        skinName = json.optString("skinName", "default");
        comboProducts = new DictionaryKeyValue<>();
        JSONObject combos = json.optJSONObject("comboProducts", new JSONObject());
        for (String key : combos.keySet()) {
            comboProducts.put(key, new DynamicComboProduct(combos.getJSONObject(key)));
        }
        skeletonsToAttach = new DictionaryKeyValue<>();
        JSONObject attached = json.optJSONObject("skeletonsToAttach", new JSONObject());
        for (String key : attached.keySet()) {
            skeletonsToAttach.put(key, new SkeletonToAttachInfo(attached.getJSONObject(key), folder));
        }
        cardAtlasFile = file(json, "cardAtlasFile", folder);
        cardJsonFile = file(json, "cardJsonFile", folder);
        cardSkelFile = file(json, "cardSkelFile", folder);

        buttonAtlasFile = file(json, "buttonAtlasFile", folder);
        buttonJsonFile = file(json, "buttonJsonFile", folder);
        iconBinaryFile = file(json, "iconBinaryFile", folder);
        buttonImageFile = file(json, "buttonImageFile", folder);
        iconSkeletonScale = json.optFloat("iconSkeletonScale", 1);
        buttonScale = json.optFloat("buttonScale", 1);
        iconTimerBoneName = json.optString("iconTimerBoneName", null);
        iconTimerTextScale = json.optFloat("iconTimerTextScale", 1);
        iconXPositions = floatsByView(json.optJSONObject("iconXPositions"));
        iconYPositions = floatsByView(json.optJSONObject("iconYPositions"));
        minimizedScale = floatsByView(json.optJSONObject("minimizedScale"));
    }

    /**
     * The rewards a purchase of id (this product or one of its combo products) gives: the
     * product's rewards.
     */
    public DictionaryKeyValue<String, String> getRewards(String id) {
        return rewards;
    }

    /**
     * The combo product bought by touching the named attachment; null when none is.
     */
    public String getComboProductId(String attachmentName) {
        Object[] keys = comboProducts.keys();
        for (int i = 0; i < keys.length; i++) {
            if (comboProducts.get(keys[i]).attachmentName.equals(attachmentName)) {
                return (String) keys[i];
            }
        }
        return null;
    }

    public void purchase(boolean fromPopup) {
        System.out.println("[Billing] " + id + ": no store, not bought");
    }

    public void purchase(String productId) {
        System.out.println("[Billing] " + productId + ": no store, not bought");
    }

    public void purchaseComboProduct(String comboProductId) {
        System.out.println("[Billing] " + comboProductId + ": no store, not bought");
    }

    /**
     * A completed purchase (of the product, one of its combo products or subscriptions) marks it
     * bought and tells the listener the reward is claimed.
     */
    public void handlePurchase(IAPPurchase purchase) {
        DynamicComboProduct comboProduct = comboProducts.get(purchase.productId);
        if (comboProduct != null) {
            comboProduct.purchased = true;
        } else {
            state = State.PURCHASED;
        }
        DynamicConfigManager.listener.onRewardClaimed(this, purchase.productId);
    }

    /**
     * The billing service's details of a store product; null, as the stand-in store has none.
     */
    public IAPProduct getProductDetails(String productId) {
        IAPProduct[] details = IAP.getProductsInfo(new String[]{productId});
        return details.length > 0 ? details[0] : null;
    }

    public void logEvent(EVENTS event, String productId) {
        logEventWithParams(event, productId, new DictionaryKeyValue<String, Object>());
    }

    public void logEventWithParams(EVENTS event, String productId, DictionaryKeyValue<String, Object> params) {
        params.put("productId", productId);
        AnalyticsManager.logEvent(event.name(), params, false);
    }

    static File file(JSONObject json, String key, File folder) {
        return json.has(key) ? folder.toPath().resolve(json.getString(key)).toFile() : null;
    }

    static DictionaryKeyValue<String, String> strings(JSONObject json) {
        DictionaryKeyValue<String, String> values = new DictionaryKeyValue<>();
        if (json != null) {
            for (String key : json.keySet()) {
                values.put(key, json.get(key).toString());
            }
        }
        return values;
    }

    static DictionaryKeyValue<Integer, Float> floatsByView(JSONObject json) {
        DictionaryKeyValue<Integer, Float> values = new DictionaryKeyValue<>();
        if (json != null) {
            for (String key : json.keySet()) {
                values.put(Integer.parseInt(key), json.getFloat(key));
            }
        }
        return values;
    }
}
