package com.taltavik.riextensions.pushmessage.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicSubProduct;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stands in for the dynamic config (remote offers) service. The offers come from the local JSON
 * file that the system property "dynamicconfig.file" names: "spots" maps game screen ids to spot
 * names, and "products" lists the offers (see DynamicIAPProduct). Without the property or the
 * file there are no offers. A fetch hands the listener the whole file, then each product.
 */
public class DynamicConfigManager {

    /** What the service tells the game. */
    public interface DynamicConfigListener {
        void onConfigReceived(JSONObject json);

        /** created: the product is new from a fetch (not handed again for a new screen). */
        void onProductLoaded(DynamicIAPProduct product, boolean created);

        void onRewardClaimed(DynamicIAPProduct product, String rewardId);

        void onUpdate();

        boolean onPurchaseSuccess(DynamicIAPProduct product, IAPPurchase purchase);

        void onMessage(String id);

        void onProductEvent(DynamicIAPProduct product);
    }

    public static DynamicConfigListener listener;
    /** Screen id to spot name, from the file. */
    private static DictionaryKeyValue<Integer, String> spots = new DictionaryKeyValue<>();
    public static String activeSpot;
    public static int activeScreenId = -1;
    public static int currentSpotId;
    private static boolean fetched;

    public static void setListener(DynamicConfigListener configListener) {
        listener = configListener;
    }

    /**
     * The spot of a screen (null: none), which becomes the active one.
     */
    public static String getSpot(int screenId) {
        activeScreenId = screenId;
        activeSpot = spots.get(screenId);
        return activeSpot;
    }

    /**
     * Reads the file and hands it to the listener on the render thread's next frame. Only the
     * first call reads it unless force is set.
     */
    public static void fetch(boolean force) {
        if (fetched && !force) {
            return;
        }
        fetched = true;
        String path = System.getProperty("dynamicconfig.file");
        if (path == null) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(Files.readString(Paths.get(path)));
        } catch (IOException | RuntimeException e) {
            System.out.println("[DynamicConfig] cannot read " + path + ": " + e);
            return;
        }
        final File folder = new File(path).getAbsoluteFile().getParentFile();
        final JSONObject config = json;
        // The reply comes on a later frame, on the render thread, as from the service
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                deliver(config, folder);
            }
        });
    }

    private static void deliver(JSONObject json, File folder) {
        spots = new DictionaryKeyValue<>();
        JSONObject spotNames = json.optJSONObject("spots", new JSONObject());
        for (String screenId : spotNames.keySet()) {
            spots.put(Integer.parseInt(screenId), spotNames.getString(screenId));
        }
        listener.onConfigReceived(json);
        JSONArray products = json.optJSONArray("products", new JSONArray());
        for (int i = 0; i < products.length(); i++) {
            JSONObject definition = products.getJSONObject(i);
            DynamicIAPProduct product;
            try {
                product = "subscription".equalsIgnoreCase(definition.optString("displayType"))
                        ? new DynamicSubProduct(definition, folder) : new DynamicIAPProduct(definition, folder);
            } catch (RuntimeException e) {
                // A definition the product can't be made from is left out; the others still come
                System.out.println("[DynamicConfig] product " + (i + 1) + " skipped: " + e.getMessage());
                continue;
            }
            DynamicIAPManager.products.put(product.id, product);
            listener.onProductLoaded(product, true);
        }
        DynamicIAPManager.startCountdown();
    }
}
