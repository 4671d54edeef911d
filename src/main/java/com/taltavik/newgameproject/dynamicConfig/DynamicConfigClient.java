/*
 * Keeps the in-game store offers for the current screen in step with the dynamic config service,
 * and routes touch, render and reward events to them. resetState replaces all shared static state
 * and registers a new DynamicConfigClient as the manager's listener. onProductLoaded then builds
 * one DynamicIAPClient or DynamicSubClient per product id in clientsByKey, and adds those that can
 * show to activeClients. Each renderAll call first runs refreshState, which clears activeClients
 * when the screen id changes or becomes -1, updates the clients and drops purchased ones. It then
 * paints minimized views before full views. Touches go to the active clients in list order until
 * one consumes them, and rewards are turned into ad removal, coins or stored booster counts by
 * grantReward.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class DynamicConfigClient extends DynamicConfigManager implements DynamicConfigManager.DynamicConfigListener{

    /**
     * Clients drawn and offered touches on the current screen, in insertion order. The list is
     * emptied on a screen change and refilled only by onProductLoaded; because it is a raw type,
     * every read casts to DynamicIAPClient.
     */
    public static ArrayList activeClients = new ArrayList<DynamicIAPClient>();
    /**
     * Every client built so far, keyed by product id, so a product that loads again reuses its
     * client instead of getting a new one.
     */
    public static DictionaryKeyValue clientsByKey = new DictionaryKeyValue<String, DynamicIAPClient>();
    /**
     * Spot name for the current screen, taken from DynamicConfigManager.getSpot; onProductLoaded
     * matches a product's "spot" property against it.
     */
    public static String currentSpot;
    public static ArrayList pendingProducts;
    /**
     * Set while handleTouch is walking the clients; a call that finds it already set clears it and
     * returns false without dispatching.
     */
    public static boolean isChecking = false;
    /**
     * Screen id seen by the previous refreshState, with -1 meaning none, so the first real screen
     * always counts as a change.
     */
    public static int lastScreenId = -1;

    public static void minimizeAllClients(){
        if(activeClients != null) {
            for (int i = 0; i < activeClients.size(); i++) {
                DynamicIAPClient client = (DynamicIAPClient) activeClients.get(i);
                client.minimize(true);
            }
        }
    }


    /**
     * Returns true only when an active client consumes the touch at (x, y). The first client that
     * does ends the loop, so earlier entries in activeClients take priority.
     */
    public static boolean handleTouch(int x, int y){
        // isInputBlocked also blocks while no view is current.
        if(isInputBlocked()) return false;
        if(Game.isNoAdsBuild) return false;

        if(GameManager.currentView != null && GameManager.currentView.getOverlayStack().size() >= 1){
            return false;
        }
        // A call made while another is still dispatching, for example from inside a client's
        // onTouch, returns false and clears the flag.
        if(isChecking) {
            isChecking = false;
            return false;
        }

        for (Object activeClient : activeClients) {
            DynamicIAPClient client = (DynamicIAPClient) activeClient;
            isChecking = true;
            if (client.onTouch(x, y)) {
                isChecking = false;
                return true;
            }
        }
        isChecking = false;
        return false;
    }

    /**
     * Refreshes state first, then paints in two passes over the same list so every minimized view
     * is drawn before, and therefore beneath, every full view.
     */
    public static void renderAll(PolygonSpriteBatch polygonSpriteBatch){
        if(Game.isNoAdsBuild) return;
        if(GameManager.currentView != null && GameManager.currentView.getOverlayStack().size() >= 1){
            return;
        }
        if(isInputBlocked()) return;

        refreshState();
        if(!activeClients.isEmpty()) {

            for (Object activeClient : activeClients) {
                DynamicIAPClient client = (DynamicIAPClient) activeClient;
                // onShowing is called on the shared DynamicIAPClient.instance before each paint,
                // not on the loop's client.
                DynamicIAPClient.instance.onShowing();
                client.paintMinimized(polygonSpriteBatch);
            }

            for (Object activeClient : activeClients) {
                DynamicIAPClient client = (DynamicIAPClient) activeClient;
                DynamicIAPClient.instance.onShowing();
                client.paint(polygonSpriteBatch);
            }
        }

    }

    /**
     * Only the "removeAds" key has an effect; any other key is ignored, and a null key throws.
     */
    public static void onProductPurchased(String productKey){
        if(productKey.equals("removeAds")) Game.removeAds();
    }

    /* DYNAMIC CONFIG */

    public static void refreshState() {

        // Returning here also keeps the getScreenId call below from running while no view is
        // current.
        if(isInputBlocked()) return;

        int screenId = GameManager.currentView.getScreenId();

        if(screenId != -1) {
            // On a screen change the manager is told first and the whole active list is dropped;
            // clients return only through later onProductLoaded calls.
            if(lastScreenId != screenId){
                lastScreenId = screenId;
                DynamicIAPManager.onScreenChanged();
                activeClients.clear();
            }

            // When the screen has no spot, activeClients stays as it is and is not updated.
            currentSpot = DynamicConfigManager.getSpot(screenId);
            if (currentSpot != null) {
                if(!activeClients.isEmpty()) {
                    // An explicit iterator lets purchased clients be removed during the walk
                    // without a ConcurrentModificationException.
                    Iterator iterator = activeClients.iterator();
                    while (iterator.hasNext()) {
                        DynamicIAPClient client = (DynamicIAPClient) iterator.next();
                        // An exception from one client's update is printed and does not stop the
                        // remaining clients from updating.
                        try {
                            client.update();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A client whose flagged product is PURCHASED leaves the active list but
                        // stays in clientsByKey.
                        if (client.getProductWithFlag(true) != null && client.getProductWithFlag(true).state == DynamicIAPProduct.State.PURCHASED) {
                            iterator.remove();
                        }
                    }
                }
            }
        } else {
            // Screen id -1 means no tracked screen, so the manager's active spot and screen id are
            // reset along with the local state.
            DynamicConfigManager.activeSpot = null;
            DynamicConfigManager.activeScreenId = -1;
            lastScreenId = -1;
            activeClients.clear();
        }

    }

    /**
     * A SHOWING product logs IMPRESSION with isAutoImpression "true", and a MINIMIZED product logs
     * STICKER_IMPRESSION; any other state logs nothing.
     */
    public void trackImpression(DynamicIAPProduct product){
        if(product.state == DynamicIAPProduct.State.SHOWING) {
            DictionaryKeyValue additionalInfo = new DictionaryKeyValue();
            additionalInfo.put("isAutoImpression","true");
            product.logEventWithParams(DynamicIAPProduct.EVENTS.IMPRESSION, product.id, additionalInfo);

        } else if(product.state == DynamicIAPProduct.State.MINIMIZED){
            product.logEvent(DynamicIAPProduct.EVENTS.STICKER_IMPRESSION, product.id);
        }
    }

    @Override
    public void onConfigReceived(JSONObject json) {
        // A config's "dialog" {title, message, delay ms} is shown once the splash is over
        JSONObject dialog = json.optJSONObject("dialog");
        // The dialog waits on its own thread, first for the splash and then for the delay; a
        // missing delay reads as 0 through optInt.
        if (dialog != null) {
            PostSplashDialog timedDialog = new PostSplashDialog();
            timedDialog.title = dialog.optString("title");
            timedDialog.message = dialog.optString("message");
            timedDialog.delay = dialog.optInt("delay");
            new Thread(timedDialog).start();
        }
    }

    @Override
    public void onProductLoaded(DynamicIAPProduct product, boolean created) {
        // Runs before the client lookup, so an offer whose only reward is removeAds is already
        // PURCHASED when canShow is checked; any throwable here is ignored.
        try {
            if (product != null) {
                // A product that only removes ads counts as purchased once ads are already removed
                if (product.rewards.size() == 1 && product.rewards.containsKey("removeAds") && Game.isRemoveAdsPurchased) {
                    product.state = DynamicIAPProduct.State.PURCHASED;
                }
            }
        } catch (Throwable e){}

        try {
            // There are three cases. A known id reuses its client. An unknown id with created
            // false gets a new client, added wherever canShow allows. An unknown id with created
            // true gets a new client that is added only if the product lists the current spot.
            if (clientsByKey.containsKey(product.id)) {
                DynamicIAPClient client = (DynamicIAPClient) clientsByKey.get(product.id);
                if (client.canShow()) {
                    trackImpression(product);
                    activeClients.add(client);
                }
                if (client.product.state == DynamicIAPProduct.State.SHOWING) {
                    // Restarts the display countdown from the product's displayTime whenever a
                    // load arrives while the client's product is SHOWING.
                    client.displayTimer = product.displayTime;
                }
            } else if (!created && !clientsByKey.containsKey(product.id)) {
                DynamicIAPClient client;
                // Subscription products get a DynamicSubClient; all other display types get the
                // base client.
                if (product.displayType == DynamicIAPProduct.DisplayType.SUBSCRIPTION) {
                    client = new DynamicSubClient(product);
                } else {
                    client = new DynamicIAPClient(product);
                }
                if (client.canShow()) {
                    trackImpression(product);
                    activeClients.add(client);
                }
                clientsByKey.put(product.id, client);
            } else {
                DynamicIAPClient client;
                if (product.displayType == DynamicIAPProduct.DisplayType.SUBSCRIPTION) {
                    client = new DynamicSubClient(product);
                } else {
                    client = new DynamicIAPClient(product);
                }
                // The client is stored before the spot check, so later loads of this id take the
                // first branch even when it was not shown now.
                clientsByKey.put(product.id, client);
                if(product.properties != null && product.properties.get("spot") != null){
                    // The "spot" property must hold a String[], and the first entry equal to
                    // currentSpot adds the client. For example, spots {"shop","home"} with
                    // currentSpot "home" matches at index 1; a null currentSpot matches nothing.
                    String[] spots = (String[]) product.properties.get("spot");
                    boolean validSpot = false;
                    for(int c = 0; c < spots.length; c++){
                        if(spots[c].equals(currentSpot)){
                            if (client.canShow()) {
                                trackImpression(product);
                                activeClients.add(client);
                            }
                            validSpot = true;
                            break;
                        }
                    }
                    if(!validSpot){
                        return;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardClaimed(DynamicIAPProduct product, String rewardId) {
        Object clientKey;
        if(product != null){
            Object[] keys = clientsByKey.keys();
            for (int i = 0; i < keys.length; i++) {
                clientKey = keys[i];
                DynamicIAPClient client = (DynamicIAPClient) clientsByKey.get(clientKey);
                if (client.product.id.equals(product.id)) {
                    client.onRewardClaimed(rewardId);
                }
            }
        }
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public boolean onPurchaseSuccess(DynamicIAPProduct product, IAPPurchase purchase) {
        product.handlePurchase(purchase);
        PlatformService.onPurchaseProcessed();
        return false;
    }

    @Override
    public void onMessage(String id) {
    }
    /**
     * Replaces each static collection with a new one rather than clearing it, resets screen
     * tracking, and registers a fresh listener instance with the manager.
     */
    public static void resetState() {
        pendingProducts = new ArrayList<DynamicIAPProduct>();
        activeClients = new ArrayList<DynamicIAPClient>();
        clientsByKey = new DictionaryKeyValue<String, DynamicIAPClient>();
        currentSpot = null;
        isChecking = false;
        lastScreenId = -1;
        DynamicConfigManager.setListener(new DynamicConfigClient());
    }

    @Override
    public void onProductEvent(DynamicIAPProduct product) {

    }

    /**
     * Input is blocked while no view is current, any overlay is open or the screen id is -999.
     */
    public static boolean isInputBlocked(){
        // The -999 check sits inside the OR, so any one of the three conditions blocks input, and
        // a null overlay stack counts as no overlay.
        return GameManager.currentView == null || (GameManager.currentView.getOverlayStack() != null && GameManager.currentView.getOverlayStack().size() > 0 || (GameManager.currentView.getScreenId() == -999));
    }

    /**
     * Each value must be a String holding a decimal integer; otherwise Integer.parseInt throws and
     * later rewards are not granted. For example, {coins:"50"} grants 50 coins.
     */
    public static void grantAll(DictionaryKeyValue rewards, String source){
        Object[] keys = rewards.keys();
        String[] _keys = new String[keys.length];
        for(int i = 0; i < keys.length; i++) _keys[i] = (String) keys[i];

        for(int i = 0; i < _keys.length; i++){
            String value = (String) rewards.get(_keys[i]);
            final int qty = Integer.parseInt(value);
            final String key = _keys[i];
            grantReward(key, qty, source);
        }
    }

    public static void grantReward(String key, int qty,  String source){
        // Ad removal ignores qty.
        if(key.equals("removeAds")){
            Game.removeAds();
            return;
        }

        if(key.equals("coins")){
            // ScoreManager.syncCoins runs before the addition only while the current view is a
            // ViewGameplay.
            if(GameManager.currentView instanceof ViewGameplay)
                ScoreManager.syncCoins();
            ScoreManager.addCoins(qty);
            return;
        }

        // Any key containing "booster_" adds qty to the count saved under that same key, starting
        // from "0"; for example, stored "2" plus qty 3 saves "5". All other keys are ignored.
        if(key.contains("booster_")){
            int existingQty = Integer.parseInt(Storage.get(key, "0"));
            int newQty = existingQty + qty;
            Storage.save(key, newQty + "");
        }

    }

    /**
     * True when any stored client, shown or not, has a non-scrolling product in SHOWING; a
     * throwable during the scan yields false.
     */
    public static boolean hasVisibleProduct() {
        try {
            if (clientsByKey != null) {
                for (int i = 0; i < clientsByKey.size(); i++) {
                    DynamicIAPClient iapClient = ((DynamicIAPClient) clientsByKey.getAllValues()[i]);
                    if (iapClient != null && iapClient.product != null) {

                        //Not in scrolling state and also the state is SHOWING.
                        if (iapClient.product.displayType != DynamicIAPProduct.DisplayType.SCROLLING && iapClient.product.state == DynamicIAPProduct.State.SHOWING) {
                            return true;
                        }
                    }
                }
            }
        }catch (Throwable e){

        }
        return false;
    }

    /**
     * Carries the title, message and delay parsed from the config. Running on a worker thread, it
     * waits out the splash, sleeps, then hands the dialog back to the libGDX application thread.
     */
    static class PostSplashDialog implements Runnable {
        public String message;
        public String title;
        public int delay;

        @Override
        public void run() {
            int timeout = 3000; //Wait for splash screen to complete
            // Polls up to 3000 times with Utility.sleep(1000) between checks while ViewSplash is
            // current.
            while(GameManager.currentView != null && GameManager.currentView.name.equalsIgnoreCase("ViewSplash") && timeout > 0) {
                timeout--;
                Utility.sleep(1000);
            }
            // If the splash is still current after every check, nothing is shown; a null or
            // non-splash view ends the wait at once.
            if(timeout <= 0) return;

            // The delay is in milliseconds, and 0 shows the dialog right after the splash.
            Utility.sleep(delay);

            // The dialog is posted so that it runs on the application thread rather than on this
            // worker thread.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Shows the config's title and message with a single OK button.
                    PlatformService.showDialog(101, title, message, new String[]{"OK"});
                }
            });
        }
    }
}
