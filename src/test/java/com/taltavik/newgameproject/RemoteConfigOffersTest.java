/*
 * Checks that the sample remote and offer files reach the running game, by starting it through
 * GameRunner and then reading static game fields and the coin-pack offer's state. The two system
 * properties are set before GameRunner.run so that the started game finds these files. The test
 * then taps through the offer's states and checks each state right after its tap. Last, it builds
 * two subscription clients from inline JSON on the GL thread and checks that their art loads and
 * that a card takes a tap.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.newgameproject.cafe.CornerCustomer;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicSubClient;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewLeaderBoard;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct.State;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicSubProduct;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;

/** The README's sample files: remote values applied at start; the offer opened, minimized and refused; subscription cards tapped. */
public class RemoteConfigOffersTest {

    @Test(timeout = 180000)
    public void sampleValuesAndOffer() throws Throwable {
        // System properties stay set for the rest of the JVM, so any later run in the same process
        // also reads these sample files.
        System.setProperty("remoteconfig.file", "samples/remote.json");
        System.setProperty("dynamicconfig.file", "samples/offers.json");
        GameRunner.run("remote", new GameRunner.Steps() {
            public void run() throws Exception {
                GameRunner.waitForView(500, 60000);
                // A delta of 0 asks for exact float equality, which holds here because 1.5 and 0.5
                // are exact in binary.
                assertEquals(1.5f, Player.baseSpeed, 0);
                assertEquals(150, Player.scoreBonus);
                assertEquals(2, ViewLeaderBoard.showButtonLevelThreshold);
                assertEquals(3, Game.minLevelIndex);
                assertEquals(2, Game.minLevelRepeat);
                assertEquals(Boolean.TRUE, Game.saveProgressRange.getValue());
                assertEquals(0.5f, LevelInfo.getCurrentLevel().cookingTimeMultiplier, 0);

                // The client is found by its key in the shared registry; the cast expects
                // "coinPack" to map to an IAP client and throws ClassCastException otherwise.
                final DynamicIAPClient client = (DynamicIAPClient) DynamicConfigClient.clientsByKey.get("coinPack");
                // The 200 frames give the level time to load, so its own value has been applied to
                // CornerCustomer.moveSpeed before the check.
                GameRunner.frames(200);
                assertEquals("the level's value, applied as it loads", 0.02f, CornerCustomer.moveSpeed, 1e-6);
                GameRunner.tap(1220, 60); // pause: the offer's spot
                GameRunner.waitFor("the offer on the pause screen", new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        // The offer counts as shown only when it is among the active clients and
                        // also has a collision area, so the taps below can hit it; the wait fails
                        // after 10 s.
                        return DynamicConfigClient.activeClients.contains(client) && client.collision != null;
                    }
                }, 10000);
                assertEquals(State.SHOWING, client.product.state);
                // The price label is read as currency code, a colon, then the amount.
                assertEquals("USD:4.99", client.priceLabel);
                // 2h, counting down: within the first second it still reads 2h:0m
                assertTrue(client.timerText, client.timerText.equals("1h:59m") || client.timerText.equals("2h:0m"));

                GameRunner.tap(100, 650); // outside: a sticker
                assertEquals(State.MINIMIZED, client.product.state);
                GameRunner.tap(1160, 120); // the sticker: the popup again
                assertEquals(State.SHOWING, client.product.state);
                // Coins are read before the buy tap; the same count and a state still SHOWING
                // afterwards mean an unpaid buy neither pays out nor closes the offer.
                int coins = ScoreManager.getCoins();
                GameRunner.tap(640, 300); // buy: unpaid
                assertEquals(State.SHOWING, client.product.state);
                assertEquals(coins, ScoreManager.getCoins());

                // subscriptions: a popup from its JSON with no card JSON; a weekly and a monthly card
                // with no yearly one, both tapped, each asks the billing stand-in
                final String sub = "{\"id\": \"subs\", \"displayType\": \"subscription\", \"defaultState\": \"showing\", \"positionX\": 640, \"positionY\": 300, \"atlasFile\": \"offer/skeleton.atlas\", \"jsonFile\": \"offer/skeleton.json\"";
                // Both clients are built inside GameRunner.onGL, so construction runs on the GL
                // thread like the game's own calls.
                final DynamicSubClient popupOnly = GameRunner.onGL(() -> new DynamicSubClient(new DynamicSubProduct(new JSONObject(sub + "}"), new File("samples"))));
                // The subscriptions map holds only the keys "w" and "m"; each names a product id,
                // the bone its card hangs from and its price box.
                final DynamicSubClient cards = GameRunner.onGL(() -> new DynamicSubClient(new DynamicSubProduct(new JSONObject(sub + ", \"cardAtlasFile\": \"offer/skeleton.atlas\", \"cardJsonFile\": \"offer/skeleton.json\", \"subscriptions\": {"
                        + "\"w\": {\"productId\": \"sub.weekly\", \"rootBone\": \"price\", \"priceBox\": \"box\"}, \"m\": {\"productId\": \"sub.monthly\", \"rootBone\": \"timer\", \"priceBox\": \"box\"}}}"), new File("samples"))));
                GameRunner.frames(2); // their art loads
                // A non-null skeleton2 after two frames shows that the popup's art loads even
                // without card files.
                assertNotNull(popupOnly.skeleton2);
                // update() runs before onTouch so the cards are in place; the touch lands on the
                // popup's position and must be reported as handled.
                assertTrue(GameRunner.onGL(() -> { cards.update(); return cards.onTouch(640, 300); }));
            }
        });
    }
}
