/*
 * Plays the cafe level by real screen taps through GameRunner and checks the results on the GL
 * thread. gl runs a call on the game thread and waitGL polls such a call for up to 30 s. tap turns
 * a world position into screen pixels, station finds a container, and makeAndServe chains these
 * through one order. The run loads level index 1, checks its map objects, pauses and resumes,
 * serves every order of the first customer and checks the score and coins. It then loads level
 * index 2 and waits for its clock and its HUD coin animation.
 */
package com.taltavik.newgameproject.cafe;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.hud.HUDPlayerInfo;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.views.ViewGameplay;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/**
 * The cafe job: level 2 is built from its map through the program, the pause screen opens and
 * resumes, a waiting customer's orders are made and served by taps alone, and the customer pays
 * score and coins; timed level 3 starts its clock.
 */
public class CafeLevelTest {

    static <T> T gl(Callable<T> call) throws Exception {
        return GameRunner.onGL(call);
    }

    /**
     * An exception inside the condition, such as a failed lookup, ends the wait as a
     * RuntimeException instead of counting as false.
     */
    static void waitGL(String what, final Callable<Boolean> condition) throws Exception {
        GameRunner.waitFor(what, new BooleanSupplier() {
            public boolean getAsBoolean() {
                try {
                    return gl(condition);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, 30000);
    }

    // A tap on the object, dy below its position; taps closer than the view's 0.1 s cooldown are lost
    static void tap(GameObject target, float dy) throws Exception {
        // The 200 ms sleep keeps taps further apart than the cooldown; dy is added in world units
        // before the conversion to screen pixels.
        Thread.sleep(200);
        GameRunner.tap((int) Utility.toScreenX(target.position.x), (int) Utility.toScreenY(target.position.y + dy));
    }

    static CafeFoodContainer station(final String id, final boolean byFood) throws Exception {
        return gl(new Callable<CafeFoodContainer>() {
            public CafeFoodContainer call() {
                // byFood finds the station that makes the order's food, using its name; otherwise
                // the id comes from the order's ingredient list.
                return byFood ? CafeFoodContainer.findByFoodName(id) : CafeFoodContainer.findById(id);
            }
        });
    }

    // Creates the order's food, takes it through each of its stations and hands it to the customer
    static void makeAndServe(final CafeFoodOrder order, CornerCustomer customer) throws Exception {
        final Player player = ViewGameplay.getPlayer();
        // The first tap, at the station named after the food, puts the order in hand, which is why
        // the loop over ingredients starts at index 1.
        tap(station(order.info.name, true), 0);
        waitGL("food in hand", new Callable<Boolean>() {
            public Boolean call() {
                return player.orders.size() == 1;
            }
        });
        // held is the order object in the player's hands and is followed by identity through every
        // station; it need not be the same object as the customer's order.
        final CafeFoodOrder held = player.orders.get(0);
        for (int i = 1; i < order.ingredients.size(); i++) {
            final String stage = order.ingredients.get(i);
            CafeFoodContainer container = station(stage, false);
            tap(container, 0);
            // A cook station keeps the food: the wait ends when the food has left the player's
            // hands, has gained the stage and is not serving, and then a second tap takes it back.
            if ("cook".equals(container.containerInfo.tapActionType)) {
                waitGL("cooked in " + stage, new Callable<Boolean>() {
                    public Boolean call() {
                        return !player.orders.contains(held) && held.ingredients.contains(stage) && !held.isServing();
                    }
                });
                tap(container, 0);
            }
            waitGL(stage + " done, in hand", new Callable<Boolean>() {
                public Boolean call() {
                    return player.orders.contains(held) && held.ingredients.contains(stage);
                }
            });
        }
        // The tap lands 100 world units off the customer's position; the order counts as served
        // only when it reports served and the player's hands are empty.
        tap(customer, -100);
        waitGL("served", new Callable<Boolean>() {
            public Boolean call() {
                return order.isServed() && player.orders.size() == 0;
            }
        });
    }

    @Test(timeout = 240000)
    public void customerServedPaysScoreAndCoins() throws Throwable {
        GameRunner.run("cafe-level", new GameRunner.Steps() {
            public void run() throws Exception {
                GameRunner.waitForView(500, 60000);
                final PolygonMap firstMap = gl(new Callable<PolygonMap>() {
                    public PolygonMap call() {
                        // Index 1 is the level the messages call level 2. The wait then looks for
                        // a new PolygonMap instance, not just the index, so it does not pass
                        // before the map is rebuilt.
                        LevelInfo.selectLevelById(1);
                        Game.restartCurrentView(500);
                        return PolygonMap.getInstance();
                    }
                });
                waitGL("level 2 loaded", new Callable<Boolean>() {
                    public Boolean call() {
                        // currentScreen being null means no screen covers the level, so taps reach
                        // it.
                        return PolygonMap.getInstance() != firstMap && ViewGameplay.getInstance() != null && ViewGameplay.currentScreen == null;
                    }
                });
                gl(new Callable<Object>() {
                    public Object call() {
                        assertEquals("level 2", 1, LevelInfo.getCurrentLevel().getIndex());
                        String[] stations = {"coffee", "cake", "oven", "cream"};
                        for (String station : stations) {
                            // Map containers are keyed "cafeFoodContainer_" plus the station name;
                            // a non-null containerInfo shows each one was set up from the map.
                            CafeFoodContainer container = (CafeFoodContainer) PolygonMap.entityMap.get("cafeFoodContainer_" + station);
                            assertNotNull("map station " + station, container.containerInfo);
                        }
                        assertSame(ViewGameplay.getPlayer(), PolygonMap.entityMap.get("player"));
                        assertTrue(PolygonMap.entityMap.get("customerQueue") instanceof CafeCornerCustomerQueue);
                        assertTrue(PolygonMap.entityMap.get("dustBin") instanceof CafeDustBin);
                        assertSame(CustomerSpawner.instance, PolygonMap.entityMap.get("customerSpawner"));
                        return null;
                    }
                });
                // The spawner's first customer reaches the front of the queue and shows its orders
                waitGL("a waiting customer", new Callable<Boolean>() {
                    public Boolean call() {
                        // An idle order panel on the first live customer marks a customer waiting
                        // at the front with its orders shown.
                        return CornerCustomer.liveCustomers != null && ((CornerCustomer) CornerCustomer.liveCustomers.get(0)).orderPanel.isIdleState();
                    }
                });
                // The HUD's pause button opens the pause screen; its Resume returns to the level
                GameRunner.tap((int) HUDManager.pauseButton.x, (int) HUDManager.pauseButton.y);
                GameRunner.frames(3);
                assertSame(ViewGameplay.pauseMenuScreen, ViewGameplay.currentScreen);
                GUIObject resume = ((ScreenPause) ViewGameplay.pauseMenuScreen).resumeButton;
                GameRunner.tap((int) resume.x, (int) resume.y);
                GameRunner.frames(3);
                assertNull(ViewGameplay.currentScreen);
                final CornerCustomer customer = gl(new Callable<CornerCustomer>() {
                    public CornerCustomer call() {
                        return (CornerCustomer) CornerCustomer.liveCustomers.get(0);
                    }
                });
                // The score, coins and combo reward total are recorded before serving, because
                // combo bonuses are added to both score and coins.
                final int score = ScoreManager.getScore(), coins = ScoreManager.getCoins(), combos = ComboManager.getRewardAmount();
                int bill = 0;
                java.util.List<CafeFoodOrder> orders = new java.util.ArrayList<CafeFoodOrder>();
                for (int i = 0; i < customer.orderPanel.orders.size(); i++) orders.add((CafeFoodOrder) customer.orderPanel.orders.get(i));
                for (CafeFoodOrder order : orders) {
                    // Worked example: orders worth 30 and 20 give a bill of 50, and if the combo
                    // reward total rises from 0 to 10, both score and coins must rise by 60.
                    bill += order.score;
                    makeAndServe(order, customer);
                }
                assertTrue(bill > 0);
                final int billed = bill;
                // Serves made close together also pay their combo bonus
                waitGL("the customer pays", new Callable<Boolean>() {
                    public Boolean call() {
                        return ScoreManager.getScore() == score + billed + ComboManager.getRewardAmount() - combos;
                    }
                });
                assertEquals(coins + bill + ComboManager.getRewardAmount() - combos, ScoreManager.getCoins());
                assertEquals(1, ScoreManager.getCustomersServed());
                assertTrue(customer.orderFinished);

                // Level 3 is timed: its map starts the clock, which the HUD shows
                gl(new Callable<Object>() {
                    public Object call() {
                        LevelInfo.selectLevelById(2);
                        Game.restartCurrentView(500);
                        return null;
                    }
                });
                waitGL("level 3's clock running", new Callable<Boolean>() {
                    public Boolean call() {
                        // A time factor of 1 and remaining time below the level's full time show
                        // that the clock is running, not just set.
                        return LevelInfo.getCurrentLevel().getIndex() == 2 && ViewGameplay.currentScreen == null && ScoreManager.getTimeFactor() == 1
                                && ScoreManager.remainingTime < LevelInfo.getCurrentLevel().getLevelTime();
                    }
                });
                assertEquals(90f, LevelInfo.getCurrentLevel().getLevelTime(), 0f);
                // Its info panel plays the coin animations through to the looping right one
                waitGL("the coin panel on the right", new Callable<Boolean>() {
                    public Boolean call() {
                        // The animations are compared by identity, so the panel must be playing
                        // the coinRightAnim object itself.
                        return HUDManager.playerInfo.skeleton.currentAnimation == HUDPlayerInfo.coinRightAnim;
                    }
                });
            }
        });
    }
}
