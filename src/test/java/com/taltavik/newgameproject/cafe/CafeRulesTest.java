/*
 * Starts the game once for the whole class on a background thread and loads level id 1. It then
 * waits until both customers of the level's first group stand idle, and pauses the level behind
 * the main menu so that nothing moves except what each test calls. Each test hands its body to
 * onGL, which runs it on the render thread and rethrows any assertion on the JUnit thread. All
 * tests share that one loaded level and its static state, so tests that change level data, queues
 * or spawner counters save them first and restore them in a finally block. Timers are moved by
 * setting their elapsed time and calling update directly, because the paused level does not
 * advance them.
 */
package com.taltavik.newgameproject.cafe;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.JsonReader;
import com.esotericsoftware.spine.Bone;
import com.taltavik.GameRunner;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules a cafe level rests on, checked on level 2 as the program loads it (its map, data and
 * the two customers of its first group), with the level paused so that only the checks move it.
 */
public class CafeRulesTest {
    /**
     * started releases startLevel2 once the game's steps are running, or once starting has failed;
     * finished is held until stop, which keeps the steps, and so the game, alive while the tests
     * run.
     */
    static final CountDownLatch started = new CountDownLatch(1), finished = new CountDownLatch(1);
    static Thread game;
    /**
     * Written by the game thread when GameRunner.run throws, and read only after started.await or
     * game.join, which make that write visible to the test thread.
     */
    static Throwable gameFailure;

    /**
     * Like Runnable but allowed to throw checked exceptions, so test bodies need no try blocks of
     * their own.
     */
    interface Check {
        void run() throws Exception;
    }

    // Runs the check on the render thread; a failed assertion comes back to the test
    static void onGL(final Check check) throws Throwable {
        // The Callable catches everything and returns it instead of throwing, and the failure is
        // thrown again here, so an AssertionError raised on the render thread becomes this test's
        // own failure.
        Throwable failure = GameRunner.onGL(new Callable<Throwable>() {
            public Throwable call() {
                try {
                    check.run();
                    return null;
                } catch (Throwable t) {
                    return t;
                }
            }
        });
        if (failure != null) throw failure;
    }

    @BeforeClass
    public static void startLevel2() throws Throwable {
        // GameRunner.run gets steps that signal started and then wait on finished, so it runs on a
        // thread of its own while the class's tests run in between.
        game = new Thread(new Runnable() {
            public void run() {
                try {
                    GameRunner.run("cafe-rules", new GameRunner.Steps() {
                        public void run() throws Exception {
                            started.countDown();
                            finished.await();
                        }
                    });
                } catch (Throwable t) {
                    gameFailure = t;
                    // Counting down here as well keeps startLevel2 from waiting forever when the
                    // game fails before its steps run.
                    started.countDown();
                }
            }
        });
        game.start();
        started.await();
        if (gameFailure != null) throw gameFailure;
        GameRunner.waitForView(500, 60000);
        // Returns the map as it was before the restart, so the wait below can tell when the
        // restarted level has built its own map.
        final PolygonMap first = GameRunner.onGL(new Callable<PolygonMap>() {
            public PolygonMap call() {
                LevelInfo.selectLevelById(1);
                Game.restartCurrentView(500);
                return PolygonMap.getInstance();
            }
        });
        GameRunner.waitFor("both customers of the first group waiting", new java.util.function.BooleanSupplier() {
            public boolean getAsBoolean() {
                // The map check comes first so that customers left from before the restart cannot
                // end the wait. The size check must come before customer(0) and customer(1), which
                // index the list, and the null checks must come before isIdleState.
                return PolygonMap.getInstance() != first && CornerCustomer.liveCustomers != null && CornerCustomer.liveCustomers.size() == 2
                        && customer(0).orderPanel != null && customer(0).orderPanel.isIdleState()
                        && customer(1).orderPanel != null && customer(1).orderPanel.isIdleState();
            }
        }, 60000);
        // The pause screen stops the level's updates
        GameRunner.onGL(new Callable<Object>() {
            public Object call() {
                ViewGameplay.showMainMenu();
                return null;
            }
        });
        // Two frames pass with the menu shown before any test starts.
        GameRunner.frames(2);
    }

    @AfterClass
    public static void stop() throws Throwable {
        // Releases the game's steps so that GameRunner.run can return and the thread ends; a
        // failure the game raised after starting is rethrown here.
        finished.countDown();
        game.join();
        if (gameFailure != null) throw gameFailure;
    }

    static CornerCustomer customer(int i) {
        // Indexes liveCustomers in list order; right after setup, 0 and 1 are the first group's
        // two customers.
        return (CornerCustomer) CornerCustomer.liveCustomers.get(i);
    }

    static CafeFoodOrder food(String name, String... stages) {
        // Adds the given stages in order and calls computeScore last, so score covers every stage;
        // for example food("cake", "oven", "cream") scores 29, by the figures given in the first
        // test.
        CafeFoodOrder order = CafeFoodOrder.createPanelOrder(name, new Point(), 0, 6);
        for (String stage : stages) order.addIngredient(stage);
        order.computeScore();
        return order;
    }

    @Test
    public void ordersFollowTheLevelsCountsRecipesAndBans() throws Throwable {
        onGL(new Check() {
            public void run() {
                Level level = LevelInfo.getCurrentLevel();
                // This test rewrites level data and static tables that the other tests also read;
                // these copies are written back in finally.
                ArrayList saved = CafeFoodOrder.orderQueues;
                String savedCounts = level.noOfOrders;
                String[] savedStages = CafeFoodContainer.stageNames;
                com.taltavik.gamemanager.NumberPool savedPool = CafeFoodContainer.stagePool;
                try {
                    // Queue i takes spec i of "a|b-c", the last spec repeats, ranges are inclusive
                    level.noOfOrders = "1|2-3";
                    // With 6 queues, queue 0 takes the spec "1" (exactly one order), and queues 1
                    // to 5 reuse the last spec "2-3", so each of them holds 2 or 3 orders.
                    CafeFoodOrder.initOrderQueues(6);
                    assertEquals(6, CafeFoodOrder.orderQueues.size());
                    assertEquals(1, ((ArrayList) CafeFoodOrder.orderQueues.get(0)).size());
                    for (int q = 1; q < 6; q++) {
                        ArrayList queue = (ArrayList) CafeFoodOrder.orderQueues.get(q);
                        assertTrue("queue " + q + ": " + queue.size(), queue.size() == 2 || queue.size() == 3);
                        for (int i = 0; i < queue.size(); i++) {
                            CafeFoodOrder order = (CafeFoodOrder) queue.get(i);
                            // A random recipe follows its food's stages from raw, on stations of the map
                            String[] stages = order.info.stages;
                            assertEquals("raw", order.ingredients.get(0));
                            // ingredients and stages share indexes, so ingredient k is stages[k]
                            // and every recipe is a prefix of its food's stage list.
                            for (int k = 1; k < order.ingredients.size(); k++) assertEquals(stages[k], order.ingredients.get(k));
                            // food.json: coffee 9; cake 13, oven 23, cream 29
                            assertEquals(order.info.name.equals("coffee") ? 9 : new int[]{13, 23, 29}[order.ingredients.size() - 1], order.score);
                        }
                    }
                    // The level's own recipes come first; "random" and a banned food are replaced
                    level.orders = new JsonReader().parse("{\"cake_1\": [\"raw\", \"oven\", \"cream\"], \"random\": []}");
                    level.bannedOrders = new JsonReader().parse("{\"coffee\": []}");
                    // The loop checks that the listed recipe and every replacement all come out as
                    // cake once coffee is banned; the first order is the listed recipe, which
                    // scores 29 as a three-stage cake.
                    ArrayList orders = CafeFoodOrder.generateOrders(12, 0);
                    CafeFoodOrder first = (CafeFoodOrder) orders.get(0);
                    assertTrue(first.isSameAs(food("cake", "oven", "cream")));
                    assertEquals(29, first.score);
                    for (int i = 0; i < orders.size(); i++) assertEquals("cake", ((CafeFoodOrder) orders.get(i)).info.name);
                    // A food that cannot be served raw and has no other stage here is served raw
                    CafeFoodInfo coffee = (CafeFoodInfo) CafeJsonInfo.foodInfos.get("coffee");
                    // With only coffee in the random pool and coffee not servable raw,
                    // pickRandomFood has no other food to choose, and this map gives coffee no
                    // other stage.
                    coffee.canBeServedRaw = false;
                    CafeFoodContainer.randomBasePool = new com.taltavik.gamemanager.NumberPool(new String[]{"coffee"});
                    assertEquals("[coffee, raw]", CafeFoodContainer.pickRandomFood().toString());
                    // Every new name of a comma list is added, also after a known one
                    CafeFoodContainer.addStages(CafeFoodContainer.stageNames[0] + ",grill,fry");
                    assertTrue(java.util.Arrays.asList(CafeFoodContainer.stageNames).containsAll(java.util.Arrays.asList("grill", "fry")));
                } finally {
                    ((CafeFoodInfo) CafeJsonInfo.foodInfos.get("coffee")).canBeServedRaw = true;
                    CafeFoodContainer.randomBasePool = null;
                    CafeFoodContainer.stageNames = savedStages;
                    CafeFoodContainer.stagePool = savedPool;
                    CafeFoodOrder.orderQueues = saved;
                    level.noOfOrders = savedCounts;
                    level.orders = null;
                    level.bannedOrders = null;
                }
            }
        });
    }

    @Test
    public void cookingTakesTheStationsTimeThenTheFoodBurns() throws Throwable {
        onGL(new Check() {
            public void run() {
                Player player = ViewGameplay.getPlayer();
                // Empties both hands first, so the pickups below find a free hand and hasOrder
                // refers to this cake alone.
                player.removeAllOrders();
                CafeFoodContainer oven = CafeFoodContainer.findById("oven");
                // The slot's bone gives the world point a tap on this slot would hit;
                // pickUpFoodFromSlot takes that point as coordinates.
                ContainerSlot slot = oven.findEmptySlot();
                Bone bone = slot.slotBone;
                // Placing the cake adds the oven stage at once and starts a 4 s serve timer, as
                // the asserts below show.
                CafeFoodOrder cake = CafeFoodOrder.create("cake", oven.position, 0, 6);
                oven.placeFoodInSlot(cake, slot, null);
                assertTrue(cake.isServing());
                assertEquals(4f, cake.serveTimer.getDuration(), 0.001f);
                assertEquals("[raw, oven]", cake.ingredients.toString());
                // Still cooking: it stays in the oven
                assertFalse(oven.pickUpFoodFromSlot(bone.getWorldX(), bone.getWorldY()));
                assertSame(cake, slot.order);
                // Time is moved by setting elapsedTime to the full duration and calling update
                // once; the end of the serve timer does not finish the food but hands over to a 6
                // s burn timer.
                cake.serveTimer.elapsedTime = 4f;
                cake.update();
                assertFalse(cake.isServing());
                assertTrue(cake.isBurning());
                assertEquals(6f, cake.burnTimer.getDuration(), 0.001f);
                cake.burnTimer.elapsedTime = 6f;
                cake.update();
                assertTrue(cake.isBurned());
                // idToString turns the animation id back into its name, so the state can be
                // compared as text.
                assertEquals("cake_oven_burned_idle", PlatformService.idToString(cake.animation.currentAnimation));
                // Burned food comes out burned, keeps the hand busy and takes no more stages
                assertTrue(oven.pickUpFoodFromSlot(bone.getWorldX(), bone.getWorldY()));
                assertTrue(player.leftHand.hasOrder(cake));
                assertEquals("cake_oven_burned_hand_enter", PlatformService.idToString(cake.animation.currentAnimation));
                assertTrue(player.isHandBusy());
                assertFalse(cake.isAllowedNext("cream"));
                player.removeAllOrders();
                // Food taken out in time does not burn in the hand
                CafeFoodOrder second = CafeFoodOrder.create("cake", oven.position, 0, 6);
                oven.placeFoodInSlot(second, slot, null);
                second.serveTimer.elapsedTime = 4f;
                second.update();
                assertTrue(oven.pickUpFoodFromSlot(bone.getWorldX(), bone.getWorldY()));
                assertFalse(second.isBurning());
                assertTrue(second.isAllowedNext("cream"));
                player.removeAllOrders();
            }
        });
    }

    @Test
    public void servingMatchesTheSameFoodWithTheSameStagesInOrder() throws Throwable {
        onGL(new Check() {
            public void run() {
                assertTrue(food("cake", "oven", "cream").isSameAs(food("cake", "oven", "cream")));
                // Stage order counts: the same two stages swapped do not match.
                assertFalse(food("cake", "cream", "oven").isSameAs(food("cake", "oven", "cream")));
                // A prefix does not match either, so a cake that needs cream cannot be served one
                // step early.
                assertFalse(food("cake", "oven").isSameAs(food("cake", "oven", "cream")));
                assertFalse(food("coffee").isSameAs(food("cake")));

                Player player = ViewGameplay.getPlayer();
                player.removeAllOrders();
                FoodOrderPanel panel = customer(0).orderPanel;
                CafeFoodOrder cakeOrder = food("cake", "oven"), coffee1 = food("coffee"), coffee2 = food("coffee");
                // The panel's list is replaced so that the serve below meets a known set of three
                // orders, two of them identical coffees.
                panel.orders = new ArrayList();
                panel.orders.add(cakeOrder);
                panel.orders.add(coffee1);
                panel.orders.add(coffee2);
                CafeFoodOrder rawCake = CafeFoodOrder.create("cake", player.position, 0, 6);
                CafeFoodOrder coffee = CafeFoodOrder.create("coffee", player.position, 0, 6);
                player.addOrder(rawCake);
                player.addOrder(coffee);
                // Each held item is matched against the panel's unserved orders. A match marks
                // exactly one order served and takes the item out of the hand and out of
                // CafeFoodOrder.orders.
                panel.serveMatchingOrders();
                // The coffee serves the first unserved coffee only; the raw cake matches nothing
                assertTrue(coffee1.isServed());
                assertFalse(coffee2.isServed());
                assertFalse(cakeOrder.isServed());
                assertFalse(player.orders.contains(coffee));
                assertFalse(CafeFoodOrder.orders.contains(coffee));
                assertTrue(player.leftHand.hasOrder(rawCake));

                // A serve in a running combo adds combo - 2 to the customer's bill and shows the combo
                ComboManager.comboCount = 3;
                ComboManager.lastServeTime = PlatformService.currentTimeMillis();
                panel.totalScore = 0;
                panel.completeOrder(coffee1);
                assertEquals(4, ComboManager.getComboCount());
                assertEquals(coffee1.score + 2, panel.totalScore);
                assertNotNull(panel.lastComboText);
                // completeOrder takes coffee1 off the panel, leaving 2 of 3 orders; with orders
                // still open, the customer is not finished.
                assertEquals(2, panel.orders.size());
                assertFalse(customer(0).orderFinished);
                player.removeAllOrders();
            }
        });
    }

    @Test
    public void patienceRunsOutOnceAndThenThereIsNoPay() throws Throwable {
        onGL(new Check() {
            public void run() {
                CornerCustomer customer = customer(1);
                // "20-30": whole seconds, both ends included
                float patience = customer.patienceTimer.getDuration();
                assertTrue("" + patience, patience >= 20 && patience <= 30 && patience == (int) patience);
                // The counters are read before the timeout so that its effects can be checked as
                // differences: one more exit, no score and no coins.
                int exited = CustomerSpawner.instance.exitedCount, score = ScoreManager.getScore(), coins = ScoreManager.getCoins();
                // The timer is expired by hand, because the paused level does not advance it.
                customer.patienceTimer.elapsedTime = patience;
                customer.updatePatience();
                assertTrue(customer.orderFinished);
                assertEquals(CornerCustomer.waitingAngryAnim, customer.animation.currentAnimation);
                assertEquals(FoodOrderPanel.exitAnim, customer.orderPanel.animation.currentAnimation);
                assertFalse(FoodOrderPanel.activePanels.contains(customer.orderPanel));
                assertEquals(exited + 1, CustomerSpawner.instance.exitedCount);
                assertEquals(score, ScoreManager.getScore());
                assertEquals(coins, ScoreManager.getCoins());
                // A customer that has reacted does not react again while its timer runs on
                customer.patienceTimer.activate();
                customer.patienceTimer.elapsedTime = patience;
                customer.updatePatience();
                assertEquals(exited + 1, CustomerSpawner.instance.exitedCount);
            }
        });
    }

    @Test
    public void spawnerKeepsGroupsAndTheCap() throws Throwable {
        onGL(new Check() {
            public void run() {
                CustomerSpawner spawner = CustomerSpawner.instance;
                // "2|3", 5 customers, at most 3 at once
                assertArrayEquals(new int[]{2, 3}, spawner.groupSizes);
                assertEquals(5, spawner.maxCustomers);
                assertEquals(3, spawner.maxConcurrent);
                // The counters are saved in one array and written back in finally, so the live
                // level's spawner resumes where it stood.
                int[] saved = {spawner.activeCount, spawner.exitedCount, spawner.groupIndex, spawner.groupSpawnCount, spawner.currentGroupSize, spawner.spawnIndex};
                try {
                    // Kept off so that an update cannot also start a new group while the start
                    // path is being checked.
                    spawner.nextGroupTimer.deactivate();
                    // After the start delay the first group opens with one customer, the next follows
                    spawner.groupIndex = -1;
                    spawner.spawnIndex = 0;
                    spawner.activeCount = 0;
                    spawner.startTimer.activate();
                    spawner.startTimer.elapsedTime = spawner.startTimer.getDuration();
                    spawner.update();
                    assertFalse(spawner.startTimer.isEnabled());
                    assertEquals(0, spawner.groupIndex);
                    assertEquals(1, spawner.spawnIndex);
                    assertEquals(1, spawner.activeCount);
                    assertTrue(spawner.spawnTimer.isEnabled());
                    float interval = spawner.spawnTimer.getDuration();
                    // The interval between customers of one group comes from the level's range;
                    // here only 2 or 3 is allowed.
                    assertTrue("" + interval, interval == 2 || interval == 3);
                    // At the cap a due spawn waits
                    spawner.activeCount = 3;
                    spawner.spawnTimer.elapsedTime = interval;
                    spawner.update();
                    assertEquals(1, spawner.spawnIndex);
                    assertTrue(spawner.spawnTimer.isEnabled());
                    // Below it, it comes
                    spawner.activeCount = 2;
                    spawner.update();
                    assertEquals(2, spawner.spawnIndex);
                    // A third in the group, past the level's two folders, gets one of their skeletons
                    spawner.spawnNext();
                    assertEquals(3, spawner.spawnIndex);
                    CornerCustomer third = (CornerCustomer) CornerCustomer.liveCustomers.get(CornerCustomer.liveCustomers.size() - 1);
                    assertTrue(BitmapCacher.customerResourcePool.resources.contains(third.animation.spineSkeleton.resources));
                    spawner.spawnTimer.deactivate();
                    // The next group waits for the whole group to have come and reacted, then its delay
                    spawner.groupSpawnCount = 1;
                    spawner.activeCount = 1;
                    spawner.onCustomerExited();
                    assertFalse(spawner.nextGroupTimer.isEnabled());
                    spawner.groupSpawnCount = 2;
                    spawner.activeCount = 1;
                    spawner.onCustomerExited();
                    assertTrue(spawner.nextGroupTimer.isEnabled());
                    float delay = spawner.nextGroupTimer.getDuration();
                    assertTrue("" + delay, delay == 4 || delay == 5);
                    // Past the last group its size repeats
                    spawner.nextGroupTimer.deactivate();
                    // The first call moves from group 0 to group 1, size 3. The second call finds
                    // no group 2 and stays on group 1, so later groups reuse size 3.
                    spawner.startNextGroup();
                    assertEquals(3, spawner.currentGroupSize);
                    spawner.groupSpawnCount = 3;
                    spawner.activeCount = 1;
                    spawner.exitedCount = 2;
                    spawner.onCustomerExited();
                    assertTrue(spawner.nextGroupTimer.isEnabled());
                    spawner.startNextGroup();
                    assertEquals(1, spawner.groupIndex);
                    assertEquals(3, spawner.currentGroupSize);
                    // The level's last customer schedules nothing, and no more come
                    spawner.nextGroupTimer.deactivate();
                    spawner.groupSpawnCount = 3;
                    spawner.activeCount = 1;
                    spawner.exitedCount = 4;
                    spawner.onCustomerExited();
                    assertFalse(spawner.nextGroupTimer.isEnabled());
                    spawner.spawnIndex = 5;
                    spawner.spawnNext();
                    assertEquals(5, spawner.spawnIndex);
                } finally {
                    spawner.activeCount = saved[0];
                    spawner.exitedCount = saved[1];
                    spawner.groupIndex = saved[2];
                    spawner.groupSpawnCount = saved[3];
                    spawner.currentGroupSize = saved[4];
                    spawner.spawnIndex = saved[5];
                    // The timers are switched off as well, so the restored counters are not acted
                    // on by a timer armed during the test.
                    spawner.spawnTimer.deactivate();
                    spawner.nextGroupTimer.deactivate();
                }
            }
        });
    }

    @Test
    public void lockedSlotUpgradesTheStationForItsPrice() throws Throwable {
        onGL(new Check() {
            public void run() {
                CafeFoodContainer oven = CafeFoodContainer.findById("oven");
                // Slot 1 is the slot the first upgrade opens; its bone's world point is where a
                // tap on it lands.
                ContainerSlot second = (ContainerSlot) oven.slots.get(1);
                float x = second.slotBone.getWorldX(), y = second.slotBone.getWorldY();
                assertEquals(0, oven.upgradeLevel);
                assertFalse(second.occupied);
                // Before the level the next upgrade unlocks at, a tap shows "Level N" and buys nothing
                oven.containerInfo.levelToUnlockAt[1] = 3;
                ScoreManager.setEarnedCoins(100);
                oven.onClick(x, y);
                oven.containerInfo.levelToUnlockAt[1] = 2;
                assertTrue(second.panelVisible);
                assertEquals(0, oven.upgradeLevel);
                // Short of the price (30) nothing is bought
                ScoreManager.setTotalCoins(0);
                ScoreManager.setEarnedCoins(29);
                oven.onClick(x, y);
                assertEquals(0, oven.upgradeLevel);
                assertEquals(29, ScoreManager.getCoins());
                // With the price the slot opens: the station's next level, kept in Storage
                ScoreManager.setEarnedCoins(35);
                // 35 coins less the price of 30 leaves 5, and the new level is stored as the
                // string "1" under upgradeLevel_oven.
                oven.onClick(x, y);
                assertEquals(1, oven.upgradeLevel);
                assertTrue(second.occupied);
                assertEquals(5, ScoreManager.getCoins());
                assertEquals("1", Storage.get("upgradeLevel_oven", "0"));
                // The oven now cooks two at once
                CafeFoodOrder one = CafeFoodOrder.create("cake", oven.position, 0, 6);
                // With one slot taken, findEmptySlot still finds the newly opened one.
                oven.placeFoodInSlot(one, oven.findEmptySlot(), null);
                assertNotNull(oven.findEmptySlot());
                // A pan with idle-pan upgrades and an unused slot steps up and keeps the new level's slot states
                String name = oven.name;
                boolean idlePans = Game.unlockAllStoves;
                second.occupied = false;
                oven.name = "pan";
                Game.unlockAllStoves = true;
                oven.setUpgradeLevel(false, 0);
                oven.name = name;
                Game.unlockAllStoves = idlePans;
                assertEquals(1, oven.upgradeLevel);
                assertTrue(second.occupied);
                assertFalse(second.pending);
            }
        });
    }
}
