package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

import java.util.Arrays;

/**
 * Stands in for the dynamic config service's offer manager: keeps the loaded products, counts
 * their time down and, when the game's screen changes, hands the listener again each product
 * offered on the new spot.
 */
public class DynamicIAPManager {
    /** Product id to product, in the order the file lists them. */
    public static DictionaryKeyValue<String, DynamicIAPProduct> products = new DictionaryKeyValue<>();
    private static Timer.Task countdown;

    /**
     * Counts every product's time left down by a second each second, on the render thread.
     */
    public static void startCountdown() {
        if (countdown != null) {
            return;
        }
        countdown = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Object[] all = products.getAllValues();
                for (int i = 0; i < all.length; i++) {
                    DynamicIAPProduct product = (DynamicIAPProduct) all[i];
                    product.timeLeft = Math.max(0, product.timeLeft - 1000);
                }
            }
        }, 1, 1);
    }

    /**
     * The products go out on the next frame, after the game has cleared its list for the new
     * screen and asked DynamicConfigManager.getSpot for the new spot. Bought products and
     * products without that spot in their "spot" property are left out.
     */
    public static void onScreenChanged() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Object[] all = products.getAllValues();
                for (int i = 0; i < all.length; i++) {
                    DynamicIAPProduct product = (DynamicIAPProduct) all[i];
                    Object spots = product.properties.get("spot");
                    if (product.state != DynamicIAPProduct.State.PURCHASED && spots instanceof String[]
                            && Arrays.asList((String[]) spots).contains(DynamicConfigManager.activeSpot)) {
                        DynamicConfigManager.listener.onProductLoaded(product, false);
                    }
                }
            }
        });
    }
}
