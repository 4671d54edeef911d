/*
 * Drives level id 1's quick shop through real taps on the running game, then checks its pricing
 * and paying rules through direct calls. Everything runs inside one GameRunner.run session: the
 * steps poll with waitFor and frames, while reads and writes of game state go to the render thread
 * through call. A purchase happens after its press animation, so each tap is followed by a wait on
 * its visible outcome. Prices scale with Player.baseSpeed, and the boosters bought by tapping are
 * still active when their effects are measured.
 */
package com.taltavik.newgameproject.cafe;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.taltavik.GameRunner;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Storage;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** The quick shop of level 2 (quickShopIndex 0), used by mouse, then its pricing and paying rules. */
public class QuickShopTest {

    static QuickShopItem item(String name) {
        // Items are looked up by the id PlatformService makes from the name, so the name is the
        // item's id string, such as "fastCook".
        return QuickShop.findItem(com.taltavik.platform.PlatformService.stringToId(name));
    }

    static CornerCustomer waitingCustomer() {
        // Returns the first live customer still waiting on an open order, or null when there is
        // none or the list does not exist yet; the patience check below needs a timer that is
        // running.
        for (int i = 0; CornerCustomer.liveCustomers != null && i < CornerCustomer.liveCustomers.size(); i++) {
            CornerCustomer c = (CornerCustomer) CornerCustomer.liveCustomers.get(i);
            if (!c.orderFinished && c.patienceTimer != null && c.patienceTimer.isEnabled()) return c;
        }
        return null;
    }

    static void call(final Runnable r) throws Exception {
        // Wraps the Runnable so that game state is read and changed on the render thread rather
        // than on the steps' thread.
        GameRunner.onGL(new Callable<Object>() {
            public Object call() {
                r.run();
                return null;
            }
        });
    }

    static void tapShopBox() throws Exception {
        // The box is tapped at its skeleton's origin; the 20 frames let it finish opening or
        // closing before the mode is read.
        GameRunner.tap((int) QuickShop.skeleton.skeleton.getX(), (int) QuickShop.skeleton.skeleton.getY());
        GameRunner.frames(20);
    }

    // Taps an item of the open shop; the purchase runs when its press animation ends
    static void tapItem(String name, String what, BooleanSupplier outcome) throws Exception {
        QuickShopItem it = item(name);
        // Taps the middle of the item's collision box, then waits up to 10 s for the outcome,
        // because the purchase runs only after the press animation.
        GameRunner.tap((int) ((it.collision.minX + it.collision.maxX) / 2), (int) ((it.collision.minY + it.collision.maxY) / 2));
        GameRunner.waitFor(what, outcome, 10000);
    }

    @Test(timeout = 240000)
    public void shopInALevelAndItsRules() throws Throwable {
        GameRunner.run("quickShop", new GameRunner.Steps() {
            public void run() throws Exception {
                GameRunner.waitForView(500, 60000);
                // Level 2 starts the way the level-clear screen's next button starts it
                call(new Runnable() {
                    public void run() {
                        LevelInfo.selectLevelById(1);
                        Game.restartCurrentView(500);
                    }
                });
                // The shop is built with the level; waiting for its items and for the player keeps
                // the taps below from landing before both exist.
                GameRunner.waitFor("level 2 and its shop", new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        return QuickShop.enabled && QuickShop.items != null && ViewGameplay.getPlayer() != null;
                    }
                }, 60000);
                GameRunner.frames(30);
                // Three boosters and the cake stand's upgrade (containers.json showInQuickShop)
                assertEquals(4, QuickShop.items.size());
                final CafeFoodContainer cakeStand = CafeFoodContainer.findById("cakeStand");
                // The upgrade item is named after the food but points at the station it upgrades.
                assertSame(cakeStand, item("cake").container);

                // The box toggles the shop: the second tap closes what the first opened.
                tapShopBox();
                assertTrue("the box opens the shop", QuickShop.isBoosterMode());
                tapShopBox();
                assertFalse("and closes it", QuickShop.isBoosterMode());

                // Too few coins: the not-enough-money popup, nothing spent
                call(new Runnable() {
                    public void run() {
                        // 100 coins fall short of fastCook's price here, so the tap must end in
                        // the popup.
                        ScoreManager.setCoins(100);
                    }
                });
                tapShopBox();
                tapItem("fastCook", "the not-enough-money popup", new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        return QuickShop.showPopup;
                    }
                });
                assertEquals(100, ScoreManager.getCoins());
                assertFalse(item("fastCook").isDone());

                // With coins each booster and the upgrade is bought, at 200/200/300/250 times the multiplier
                call(new Runnable() {
                    public void run() {
                        ScoreManager.setCoins(3000);
                    }
                });
                String[] names = {"fastCook", "doubleWaitTime", "player4Food", "cake"};
                int coins = 3000;
                // The shop closes after each purchase, so it is reopened before the next item;
                // coins tracks the expected balance item by item.
                for (final String name : names) {
                    if (!QuickShop.isBoosterMode()) tapShopBox();
                    tapItem(name, name + " bought", new BooleanSupplier() {
                        public boolean getAsBoolean() {
                            return item(name).isDone();
                        }
                    });
                    GameRunner.frames(2);
                    assertFalse("buying closes the shop", QuickShop.isBoosterMode());
                    coins -= item(name).price;
                    assertEquals(coins, ScoreManager.getCoins());
                }
                // The four base prices add up to 200 + 200 + 300 + 250 = 950, scaled by the
                // multiplier; at 1.5, for example, that is 1425, the same as 300 + 300 + 450 +
                // 375.
                assertEquals(3000 - (int) (950 * Player.baseSpeed), coins);
                assertEquals("the upgrade raised the cake stand's level", 1, cakeStand.upgradeLevel);

                // The boosters act: cooking at double speed, patience at half rate, two items a hand
                GameRunner.waitFor("a waiting customer", new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        return waitingCustomer() != null;
                    }
                }, 20000);
                call(new Runnable() {
                    public void run() {
                        // One frame's delta is the unit of measure. A fresh cake with a 100 s
                        // serve timer cannot finish in one update, so its elapsed time is exactly
                        // what that update added.
                        float dt = Gdx.graphics.getDeltaTime();
                        CafeFoodOrder cake = CafeFoodOrder.create("cake", new Point(0, 0), 0, 0);
                        cake.serveTimer = new Timer(100);
                        cake.serveTimer.activate();
                        cake.update();
                        assertEquals(2 * dt, cake.serveTimer.getElapsedTime(), 1e-5);

                        CornerCustomer customer = waitingCustomer();
                        float waited = customer.patienceTimer.getElapsedTime();
                        customer.updatePatience();
                        assertEquals(waited + dt / 2, customer.patienceTimer.getElapsedTime(), 1e-5);

                        // With player4Food, a hand holding one cake is not yet full; the cake is
                        // removed again so the hand is left as it was found.
                        ViewGameplay.getPlayer().leftHand.addOrder(cake);
                        assertFalse(ViewGameplay.getPlayer().leftHand.isFull());
                        ViewGameplay.getPlayer().leftHand.removeOrder(cake);
                    }
                });

                // Rules, on a shop set up afresh for the level
                call(new Runnable() {
                    public void run() {
                        float multiplier = Player.baseSpeed;
                        // Prices follow the remote multiplier; remove-ads prices boosters at 1x but not upgrades
                        Player.baseSpeed = 1.5f;
                        QuickShop.init();
                        assertEquals(300, item("fastCook").price);
                        assertEquals(300, item("doubleWaitTime").price);
                        assertEquals(450, item("player4Food").price);
                        assertEquals(375, item("cake").price);
                        // With remove-ads, the boosters fall back to their base prices (200 and
                        // 300), while the cake stand's upgrade stays at 375.
                        Game.isRemoveAdsPurchased = true;
                        QuickShop.init();
                        assertEquals(200, item("fastCook").price);
                        assertEquals(300, item("player4Food").price);
                        assertEquals(375, item("cake").price);
                        Game.isRemoveAdsPurchased = false;
                        Player.baseSpeed = multiplier;

                        // A stored booster is used before coins
                        Storage.save("booster_doubleWaitTime", "2");
                        QuickShop.init();
                        ScoreManager.setCoins(1000);
                        assertTrue(QuickShop.buyItem(item("doubleWaitTime").itemId));
                        assertTrue(item("doubleWaitTime").isDone());
                        assertEquals(1000, ScoreManager.getCoins());
                        assertEquals("1", Storage.get("booster_doubleWaitTime", ""));

                        // A done item is refused and costs nothing
                        assertFalse(QuickShop.buyItem(item("doubleWaitTime").itemId));
                        assertEquals(1000, ScoreManager.getCoins());

                        // Short by one coin: refused, the popup shows the price
                        ScoreManager.setCoins(item("player4Food").price - 1);
                        assertFalse(QuickShop.buyItem(item("player4Food").itemId));
                        assertFalse(item("player4Food").isDone());
                        assertEquals(item("player4Food").price - 1, ScoreManager.getCoins());
                        assertEquals("" + item("player4Food").price, QuickShop.popupText);

                        // A touch after the shop is released is not taken
                        QuickShop.deallocate();
                        assertFalse(QuickShop.onTouch(0, 0));
                        QuickShop.init();
                    }
                });
            }
        });
    }
}
