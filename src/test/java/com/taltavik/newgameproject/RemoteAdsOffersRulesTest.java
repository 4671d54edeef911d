/*
 * Tests the rules for remote config, interstitials, rewards, ad removal and remote offers against
 * a headless application whose preferences live under target/test-prefs/remote-rules. The tests
 * share Game, DynamicConfigClient and storage statics, so several of them restore what they
 * change: the current level, the no-ads flags and the stored ad removal. Offers are built from
 * JSON by the product helpers and exercised through onTouch, show and update.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicSubClient;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct.State;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicSubProduct;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager.RemoteConfigState;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;
import java.io.File;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under remote config, ads and rewards, and remote offers (no window; storage in test prefs). */
public class RemoteAdsOffersRulesTest {

    @BeforeClass
    public static void start() {
        new FileHandle("target/test-prefs/remote-rules").deleteDirectory();
        // getPreferences is overridden so that every preference file goes to the wiped test folder
        // instead of the home directory.
        new HeadlessApplication(new ApplicationAdapter() {}) {
            @Override
            public Preferences getPreferences(String name) {
                return new HeadlessPreferences(new FileHandle("target/test-prefs/remote-rules/" + name));
            }
        };
        // Starts the offer client's statics from a known state.
        DynamicConfigClient.resetState();
    }

    /**
     * Only world, area and mission are set; the level id is 0.
     */
    static Level level(String world, int area, String mission) {
        Level level = new Level(0);
        level.worldId = world;
        level.areaNumber = area;
        level.mission = mission;
        return level;
    }

    @Test
    public void interstitialThresholdParsingAndLevelCheck() {
        // "3-2" sets index 3 and repeat 2.
        Game.parseInterstitialThreshold("3-2");
        assertEquals(3, Game.minLevelIndex);
        assertEquals(2, Game.minLevelRepeat);
        // Each of these leaves the repeat at 2: "5" sets only the index, "4-x" sets index 4 before
        // the repeat fails to parse, and a blank sets neither, so 4 and 2 remain.
        Game.parseInterstitialThreshold("5"); // index only
        Game.parseInterstitialThreshold("4-x"); // index set before the repeat fails
        Game.parseInterstitialThreshold(" ");
        assertEquals(4, Game.minLevelIndex);
        assertEquals(2, Game.minLevelRepeat);

        Game.parseInterstitialThreshold("3-2");
        LevelInfo.currentLevel = level("1", 2, "05");
        // With "3-2" in force: area 2, mission 05 is below; area 3, mission 01 is still below;
        // area 4, mission 02 passes; and world 2 passes even at area 1.
        assertFalse(Game.isAboveLevelThreshold());
        LevelInfo.currentLevel = level("1", 3, "01");
        assertFalse(Game.isAboveLevelThreshold());
        LevelInfo.currentLevel = level("1", 4, "02");
        assertTrue(Game.isAboveLevelThreshold());
        LevelInfo.currentLevel = level("2", 1, "01"); // another world
        assertTrue(Game.isAboveLevelThreshold());
        LevelInfo.currentLevel = level("1", 1, "01");
        // After "-1" the repeat is -1, and area 1 of world 1 passes too.
        Game.parseInterstitialThreshold("-1");
        assertEquals(-1, Game.minLevelRepeat);
        assertTrue(Game.isAboveLevelThreshold());
        // Cleared so that later tests do not inherit this level.
        LevelInfo.currentLevel = null;
    }

    @Test
    public void levelRangeValues() {
        LevelRangeValue<Boolean> value = new LevelRangeValue<>("boolean", false);
        // Keys name single levels or ranges, with or without a space, and max leaves a range open:
        // levels 1 to 3, level 7 and levels 9 upward are true.
        value.loadValues(new JsonReader().parse("{\"level1-3\": true, \"level 7\": true, \"level9-max\": true}"));
        assertEquals(true, value.getValueForLevel(1));
        assertEquals(true, value.getValueForLevel(3));
        // Level 4 is in no range, so the default false applies; 500 falls in 9-max.
        assertEquals(false, value.getValueForLevel(4));
        assertEquals(true, value.getValueForLevel(7));
        assertEquals(true, value.getValueForLevel(500));
        // null clears the ranges, so every level is back to the default.
        value.loadValues(null);
        assertEquals(false, value.getValueForLevel(1));
        // The type name "Float" reads the JSON number as 2.5f.
        assertEquals(2.5f, new LevelRangeValue<Float>("Float", 0f).readTypedValue(new JsonReader().parse("{\"a\": 2.5}").get("a"), "Float"));
    }

    @Test
    public void noRemoteValuesKeepTheDefaults() {
        // Even a failed fetch counts as fetched, and every value checked below keeps its built-in
        // default.
        new Game().onRemoteConfigReceived(RemoteConfigState.FAILED);
        assertTrue(Game.isRemoteConfigFetched);
        assertEquals(2f, Player.baseSpeed, 0);
        assertEquals(100, Player.scoreBonus);
        assertEquals("5-even", Game.rateMePrompt);
        assertEquals(5, Game.removeAdsClearThreshold);
        assertEquals(false, Game.saveProgressRange.getValueForLevel(1));
    }

    @Test
    public void rewardsAreGranted() {
        DictionaryKeyValue<String, String> rewards = new DictionaryKeyValue<>();
        rewards.put("booster_speed", "2");
        rewards.put("coins", "50");
        rewards.put("unknown", "7");
        int coins = ScoreManager.getTotalCoins();
        // Granted twice: each booster grant adds 2, giving the stored "4", and each coin grant
        // adds 50, giving 100 more coins; the unknown key is stored nowhere.
        DynamicConfigClient.grantAll(rewards, "test");
        DynamicConfigClient.grantAll(rewards, "test");
        assertEquals("4", Storage.get("booster_speed", "0"));
        assertEquals(coins + 100, ScoreManager.getTotalCoins());
        assertEquals("", Storage.get("unknown", ""));

        final int[] granted = new int[1];
        AdEventListener listener = new AdEventListener() {
            public void onAdLoaded() {}
            public void onAdClosed() {}
            public void onRewardGranted() { granted[0]++; }
        };
        // No ad runs on the desktop, so the reward comes at once (count 1) and no placement is
        // left pending.
        Game.showRewardedAd("coins", listener, "test"); // desktop: at once, no ad
        assertEquals(1, granted[0]);
        assertNull(Game.rewardPlacement);
        Game.rewardPlacement = "coins";
        // With placement "coins" set, only one of the two completions reaches the listener: the
        // count ends at 2, the reward is ready and the placement's stored count is "2".
        new Game().onRewardedVideoComplete();
        new Game().onRewardedVideoComplete(); // the listener is told once
        assertEquals(2, granted[0]);
        assertTrue(Game.isRewardReady);
        assertEquals("2", Storage.get("rewardsGranted_coins", "0"));
        // A no-ads build gives no reward, and the flag is put back for later tests.
        Game.isNoAdsBuild = true;
        Game.showRewardedAd("coins", listener, "test");
        Game.isNoAdsBuild = false;
        assertEquals(2, granted[0]);
    }

    @Test
    public void removeAdsAndRefresh() {
        Game.disableAds(); // this session only
        assertTrue(Game.isAdsDisabled);
        // Recomputed from storage, where no removal is saved yet, so ads come back.
        Game.refreshAdsState();
        assertFalse(Game.isAdsDisabled);
        DictionaryKeyValue<String, String> rewards = new DictionaryKeyValue<>();
        rewards.put("removeAds", "1");
        // The removeAds reward stores REMOVE_ADS as "true", which the next refresh reads.
        DynamicConfigClient.grantAll(rewards, "test");
        assertEquals("true", Storage.get("REMOVE_ADS", "false"));
        Game.refreshAdsState();
        assertTrue(Game.isAdsDisabled);
        // Undone for the other tests.
        Storage.remove("REMOVE_ADS");
        Game.isAdsDisabled = false;
    }

    static DynamicIAPProduct product(String json) {
        // A product takes its JSON and a folder; the current directory serves as the folder.
        return new DynamicIAPProduct(new JSONObject(json), new File("."));
    }

    @Test
    public void popupAndStickerStates() {
        DynamicIAPClient popup = new DynamicIAPClient(product("{\"id\": \"a\", \"defaultState\": \"showing\"}"));
        DynamicIAPClient waiting = new DynamicIAPClient(product("{\"id\": \"b\", \"defaultState\": \"minimized\"}"));
        // defaultState sets the starting state, showing or minimized.
        assertEquals(State.SHOWING, popup.product.state);
        assertEquals(State.MINIMIZED, waiting.product.state);

        popup.open(false);
        // After open(false), a touch at (5, 5) dismisses the shown popup to minimized; a minimized
        // popup takes no touch.
        assertTrue("a tap outside is taken", popup.onTouch(5, 5));
        assertEquals(State.MINIMIZED, popup.product.state);
        assertFalse(popup.onTouch(5, 5));
        popup.show(); // the sticker tapped
        assertEquals(State.SHOWING, popup.product.state);

        DynamicConfigClient.pendingProducts.add(waiting);
        // With a product queued, dismissing this one shows the queued one and empties the queue.
        assertTrue(popup.onTouch(-999, 0)); // dismissed: the queued one opens
        assertEquals(State.MINIMIZED, popup.product.state);
        assertEquals(State.SHOWING, waiting.product.state);
        assertTrue(DynamicConfigClient.pendingProducts.isEmpty());

        popup.product.displayTime = 0;
        popup.show();
        // With displayTime 0 a touch does not dismiss the popup, and it stays showing.
        assertFalse("no dismiss while the display timer is 0", popup.onTouch(5, 5));
        assertEquals(State.SHOWING, popup.product.state);

        // showing with no art loaded: nothing to pose or hit
        popup.update();
        DynamicSubClient sub = new DynamicSubClient(new DynamicSubProduct(new JSONObject("{\"id\": \"t\", \"displayType\": \"subscription\", \"defaultState\": \"showing\"}"), new File(".")));
        // Neither update throws with no art loaded, and the subscription takes no touch.
        sub.update();
        assertFalse(sub.onTouch(5, 5));
    }

    @Test
    public void countdownText() {
        DynamicIAPClient client = new DynamicIAPClient(product("{\"id\": \"c\"}"));
        // 3725000 ms is 1 h 2 min 5 s, shown as hours and minutes; 65000 ms is 1 min 5 s; 50 h is
        // 2 days 2 hours; 0 gives the last-chance text.
        assertEquals("1h:2m", client.formatTimeLeft(3725000));
        assertEquals("1m:5s", client.formatTimeLeft(65000));
        assertEquals("2D:2H", client.formatTimeLeft(50 * 3600000L));
        assertEquals("Last Chance", client.formatTimeLeft(0));
        client.product.chancesLeft = 3;
        // Once chances are counted, the text shows chances instead of time: 3 left is shown as 2.
        assertEquals("Chances left : 2", client.formatTimeLeft(3725000));
    }

    @Test
    public void anOffersFileProductWithoutIdIsSkipped() throws Exception {
        File file = new File("target/test-prefs/remote-rules/offers.json");
        file.getParentFile().mkdirs();
        // The first product has no id; the second must still become a client.
        java.nio.file.Files.writeString(file.toPath(), "{\"products\": [{\"price\": \"$1\"}, {\"id\": \"kept\"}]}");
        // The property points the fetch at this file; it is cleared afterwards so that later
        // fetches do not read it.
        System.setProperty("dynamicconfig.file", file.getPath());
        DynamicConfigManager.setListener(new DynamicConfigClient());
        DynamicConfigManager.fetch(true);
        // Polls up to 250 times 20 ms, about 5 s, for the kept client.
        for (int i = 0; i < 250 && DynamicConfigClient.clientsByKey.get("kept") == null; i++) Thread.sleep(20);
        System.clearProperty("dynamicconfig.file");
        assertTrue("the product after it still comes", DynamicConfigClient.clientsByKey.get("kept") instanceof DynamicIAPClient);
    }

    @Test
    public void loadedProductsMakeClients() {
        DynamicConfigClient listener = new DynamicConfigClient();
        // The pause spot is not the current one, so the client is made but not made active.
        listener.onProductLoaded(product("{\"id\": \"p\", \"properties\": {\"spot\": [\"pause\"]}}"), true);
        // displayType "subscription" gives a DynamicSubClient.
        listener.onProductLoaded(new DynamicSubProduct(new JSONObject("{\"id\": \"s\", \"displayType\": \"subscription\"}"), new File(".")), true);
        assertTrue(DynamicConfigClient.clientsByKey.get("p") instanceof DynamicIAPClient);
        assertTrue(DynamicConfigClient.clientsByKey.get("s") instanceof DynamicSubClient);
        assertFalse("not on the current spot", DynamicConfigClient.activeClients.contains(DynamicConfigClient.clientsByKey.get("p")));
        // With no current view, no offer takes the touch.
        assertFalse("no view yet: no offer takes a touch", DynamicConfigClient.handleTouch(5, 5));
    }
}
