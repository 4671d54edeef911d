/*
 * Runs the real game through level 1's tutorial and checks where the tutorial hand points and what
 * tapping it does. The test first waits for the hand to rest on the coffee station and taps it. It
 * then taps the customer's order until the tutorial moves on to customer 2, and checks the
 * analytics lines and that the hand is put away. Finally it loads level index 1 and drives the
 * hand's target choice by editing the order panel and the player's hands directly. Those edits run
 * on the GL thread, and the hand's state is read there too. System.out is copied into a buffer so
 * printed log lines can be asserted, and it is restored in a finally block.
 */
package com.taltavik.newgameproject.cafe;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.player.PlayerHand;
import com.taltavik.newgameproject.views.ViewGameplay;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** The tutorial hand on level 1 (tuts.json "level-1") followed by mouse from the start, then what it points at. */
public class TutorialHandTest {

    /**
     * Reads the singleton on every call rather than caching it, so the helpers always see the
     * instance the game currently holds.
     */
    static TutorialHand2 hand() {
        return TutorialHand2.getInstance();
    }

    // The hand is on screen pointing at a target of the given kind
    static void waitForHandOn(final String what, final Class<?> kind) throws Exception {
        // Polls for up to 20 s. The hand counts as resting only once it is active, not hidden, its
        // activation timer has stopped and its target is an instance of kind. The 5 frames
        // afterwards let it settle before anyone taps.
        GameRunner.waitFor("the hand on " + what, new BooleanSupplier() {
            public boolean getAsBoolean() {
                TutorialHand2 h = hand();
                return h != null && h.active && !h.hide && !h.activationTimer.isEnabled() && kind.isInstance(h.target);
            }
        }, 20000);
        GameRunner.frames(5);
    }

    // Taps the middle of the hand, where the player is told to tap
    static void tapHand() throws Exception {
        // The collision box is in world units, so its centre is taken there and then converted
        // with Utility.toScreenX/Y before tapping. For example, minX 100 and maxX 140 give a world
        // x of 120, which is then converted. The box is read on the GL thread because the game
        // loop owns it.
        int[] at = GameRunner.onGL(new Callable<int[]>() {
            public int[] call() {
                TutorialHand2 h = hand();
                return new int[]{(int) Utility.toScreenX((h.collision.minX + h.collision.maxX) / 2),
                        (int) Utility.toScreenY((h.collision.minY + h.collision.maxY) / 2)};
            }
        });
        GameRunner.tap(at[0], at[1]);
    }

    // Rules: what the hand points at, on level 2's stations (cake: raw, then oven, then cream)
    static void targetPriority() throws Exception {
        GameRunner.onGL(new Callable<Object>() {
            public Object call() {
                // Switches to level id 1 and restarts the gameplay view 500, so the stations below
                // come from that level.
                LevelInfo.selectLevelById(1);
                Game.restartCurrentView(500);
                return null;
            }
        });
        // Everything the next block touches must already exist: the containers, the oven, the
        // player and at least one order panel. Waiting up to 60 s covers the level load.
        GameRunner.waitFor("level 2 with a customer's order", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return CafeFoodContainer.allContainers != null && CafeFoodContainer.findById("oven") != null && ViewGameplay.getPlayer() != null
                        && FoodOrderPanel.activePanels != null && FoodOrderPanel.activePanels.size() > 0;
            }
        }, 60000);
        GameRunner.onGL(new Callable<Object>() {
            public Object call() {
                PlayerHand left = ViewGameplay.getPlayer().leftHand, right = ViewGameplay.getPlayer().rightHand;
                // One customer, waiting for a cream cake
                FoodOrderPanel panel = FoodOrderPanel.activePanels.get(0);
                // Trims the panels to the first one and replaces its orders, so findTarget sees
                // exactly one customer and one wanted cake.
                FoodOrderPanel.activePanels.clear();
                FoodOrderPanel.activePanels.add(panel);
                panel.orders.clear();
                CafeFoodOrder wanted = CafeFoodOrder.createPanelOrder("cake", new Point(0, 0), 0, 6);
                wanted.addIngredient("oven");
                wanted.addIngredient("cream");
                panel.orders.add(wanted);

                // Each assertion adds one ingredient to the held cake, and the target moves along
                // with it: cakeStand with empty hands, then oven, then cream, then the panel order
                // once the cake matches the customer's.
                assertSame("empty hands: the station of the wanted food", CafeFoodContainer.findById("cakeStand"), hand().findTarget());
                CafeFoodOrder held = new CafeFoodOrder("cake", new Point(0, 0), 0, 0);
                right.addOrder(held);
                assertSame("the next ingredient's station", CafeFoodContainer.findById("oven"), hand().findTarget());
                held.addIngredient("oven");
                assertSame(CafeFoodContainer.findById("cream"), hand().findTarget());
                held.addIngredient("cream");
                assertSame("ready: the customer's order", wanted, hand().findTarget());
                // A burned coffee in the left hand takes priority over the finished cake in the
                // right hand.
                CafeFoodOrder burned = new CafeFoodOrder("coffee", new Point(0, 0), 0, 0);
                burned.burned = true;
                left.addOrder(burned);
                assertSame("burned food goes to the bin first", CafeDustBin.getInstance(), hand().findTarget());
                // With the burned food gone and no orders left on the panel, the held cake matches
                // nobody, so the bin is the target again.
                left.removeOrder(burned);
                panel.orders.clear();
                assertSame("food nobody waits for: the bin", CafeDustBin.getInstance(), hand().findTarget());
                // Empties the right hand so the player is left as the tutorial left it.
                right.removeOrder(held);
                return null;
            }
        });
    }

    @Test(timeout = 240000)
    public void handLeadsTheFirstCustomerThenTargetPriority() throws Throwable {
        // Only println(String) is echoed to the real console. Other print calls reach the buffer
        // alone, and autoflush keeps the buffer current.
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        final PrintStream console = System.out;
        System.setOut(new PrintStream(log, true) {
            public void println(String s) {
                super.println(s);
                console.println(s);
            }
        });
        try {
            GameRunner.run("tutorialHand", new GameRunner.Steps() {
                public void run() throws Exception {
                    // Waits up to 60 s for the gameplay view 500. The tutorial flags are read only
                    // after this, once the level and tuts.json are loaded.
                    GameRunner.waitForView(500, 60000);
                    assertTrue("tuts.json has level 1", NewTutorialManager.tutorialEnabled);
                    assertEquals(1, NewTutorialManager.tutorialCustomerId);

                    // Empty hands and a customer waiting for coffee: the hand shows the coffee machine
                    waitForHandOn("the station", CafeFoodContainer.class);
                    // A plain cast is enough here, because waitForHandOn has already checked that
                    // the target is a CafeFoodContainer.
                    assertEquals("coffeeMachine", ((CafeFoodContainer) hand().target).containerId);
                    tapHand();
                    // Tapping the station puts one order in the left hand. The wait is for that
                    // count to reach exactly 1.
                    GameRunner.waitFor("the coffee in hand", new BooleanSupplier() {
                        public boolean getAsBoolean() {
                            return ViewGameplay.getPlayer().leftHand.getOrderCount() == 1;
                        }
                    }, 20000);

                    // Holding what the customer wants: the hand moves on to the customer's order
                    waitForHandOn("the customer's order", CafeFoodOrder.class);
                    assertTrue(((CafeFoodOrder) hand().target).isPanelOrder);
                    // The order moves while the customer settles: tap again until the tap lands
                    BooleanSupplier served = new BooleanSupplier() {
                        public boolean getAsBoolean() {
                            return NewTutorialManager.tutorialCustomerId == 2;
                        }
                    };
                    // Makes at most 10 taps, 60 frames apart, and stops early once the customer is
                    // served. The waitFor after the loop allows 20 s more if the last tap is still
                    // being processed.
                    for (int tries = 0; tries < 10 && !served.getAsBoolean(); tries++) {
                        tapHand();
                        GameRunner.frames(60);
                    }
                    GameRunner.waitFor("the customer served", served, 20000);
                    assertEquals(0, ViewGameplay.getPlayer().leftHand.getOrderCount());
                    // These checks read the captured log, so they depend on the System.out copy
                    // installed above.
                    assertTrue(log.toString().contains("[Analytics] tutorialCompleted {tutorialName=foodPicked"));
                    assertTrue(log.toString().contains("[Analytics] tutorialCompleted {tutorialName=customerServed"));

                    // tuts.json guides only customer 1: the hand is put away for the next one
                    GameRunner.frames(10);
                    assertFalse(hand().active);

                    // Runs in the same game session, after the tutorial, because it needs the
                    // running GL thread and a loaded level.
                    targetPriority();
                }
            });
        } finally {
            // Restores the console even when an assertion fails, so later tests print normally.
            System.setOut(console);
        }
    }
}
