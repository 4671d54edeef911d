/*
 * Keeps a stored count of levels that may still be played offline. initialize reads the saved
 * balance, using the current levels as the default on a first run. refresh reads the remote
 * settings and may refill, recordLevelClear spends one, and update refills whenever the wallet is
 * short and the internet is reachable. Every change to balance is written by save under the same
 * storage key that initialize reads.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

import org.json.JSONObject;

/**
 * How many levels may still be cleared without internet. Remote config "offlineLevelWallet"
 * ({"enabled": true, "minimumLevel": 5, "levels": 3}) turns it on; each level cleared offline
 * takes one, and the wallet is full again once the internet is back. The balance is stored.
 */
public class OfflineLevelWallet {
    public static boolean enabled;
    // Lowest level index the wallet applies to
    public static int minimumLevel;
    // Levels a full wallet holds
    public static int levels = 3;
    public static int balance;

    public static void initialize() {
        // The default is the levels value at the time of the call, so running refresh first
        // changes what a first run starts with. A stored value that is not an integer throws
        // NumberFormatException.
        balance = Integer.parseInt(Storage.get("offlineLevelWallet", "" + levels));
    }

    // Reads the remote settings; refill fills the wallet
    public static void refresh(boolean refill) {
        String config = RemoteConfigManager.getString("offlineLevelWallet");
        if (config != null && !config.equals("")) {
            JSONObject data = new JSONObject(config);
            // Each opt call falls back to the current value, so a key missing from the remote JSON
            // keeps the previous setting instead of resetting it.
            enabled = data.optBoolean("enabled", enabled);
            minimumLevel = data.optInt("minimumLevel", minimumLevel);
            levels = data.optInt("levels", levels);
        }
        if (refill) {
            // A refill sets the balance to levels exactly, so a lowered remote levels value can
            // also cut a higher balance.
            balance = levels;
            save();
        }
    }

    public static int getBalance() {
        return balance;
    }

    // Refills once the internet is back
    public static void update() {
        // The balance is checked first, so the internet check and remote read happen only while
        // the wallet is short. With levels 3 and balance 1, the next update while online sets the
        // balance back to 3.
        if (balance < levels && Utility.isInternetAvailable()) {
            refresh(true);
        }
    }

    // A level was found running without internet
    public static void onOffline() {
        DictionaryKeyValue<String, String> data = new DictionaryKeyValue<>();
        data.put("balance", "" + balance);
        // Only logs the current balance; nothing is spent here.
        AnalyticsManager.logEvent("offline_level", data, false);
    }

    public static void recordLevelClear() {
        // Never drops below 0, so a clear with an empty wallet saves 0 again.
        balance = Math.max(0, balance - 1);
        save();
    }

    public static void save() {
        Storage.save("offlineLevelWallet", "" + balance);
    }
}
