/*
 * Drives a level's end the way play would and checks what clearing level 1 saves, shows and opens.
 * waitForLevel and endLevel are shared with LevelClearRulesTest. waitForLevel waits for gameplay
 * of one level index with a new spawner. endLevel fills the served counters and score, marks every
 * customer as gone and calls the spawner's end check, then waits for the given screen. Game state
 * is changed only on the GL thread, and the test thread polls.
 */
package com.taltavik.newgameproject.screens;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.cafe.CustomerSpawner;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Storage;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** The level-clear job: the spawner's end rule ends level 1, the screen shows, the next button opens level 2. */
public class LevelClearTest {

    // Waits for gameplay of the level at index, its spawner built and no screen shown
    static void waitForLevel(final int index, final CustomerSpawner previous) throws Exception {
        // A stale spawner from the previous level would otherwise pass, so the spawner must differ
        // from previous. currentScreen being null makes sure no level-end screen is still open.
        GameRunner.waitFor("gameplay of level index " + index, new BooleanSupplier() {
            public boolean getAsBoolean() {
                return GameManager.currentView != null && GameManager.currentView.getId() == 500 && CustomerSpawner.instance != null
                        && CustomerSpawner.instance != previous && LevelInfo.getCurrentLevel().getIndex() == index && ViewGameplay.currentScreen == null;
            }
        }, 60000);
        GameRunner.frames(5);
    }

    // Plays the level's end as serving does (the star bar's progress and 150 points of score and
    // coins), then every customer leaves and the spawner's end rule runs; waits for the screen
    static void endLevel(final boolean served, int screenId) throws Exception {
        // served sets the served and sold counts to their totals, which is what fills the star
        // bar. Adding 150 points gives the score and coins the tests expect.
        GameRunner.onGL(() -> {
            if (served) {
                ScoreManager.customersServed = ScoreManager.totalCustomers;
                ScoreManager.productsSold = ScoreManager.totalProducts;
            }
            ScoreManager.addScore(150);
            return null;
        });
        // The stars are taken from the HUD's star bar, so it needs these frames to repaint before
        // the level ends.
        GameRunner.frames(3); // the HUD paints its star bar
        GameRunner.onGL(() -> {
            // Marking maxCustomers as exited makes the level look empty, so checkLevelComplete
            // takes its end path at once.
            CustomerSpawner.instance.exitedCount = CustomerSpawner.instance.maxCustomers;
            CustomerSpawner.instance.checkLevelComplete();
            return null;
        });
        // Waits up to 20 s for the screen with screenId: 404 after a served end and 405 after a
        // failed one. The 5 frames let it finish appearing.
        GameRunner.waitFor("screen " + screenId, () -> ViewGameplay.currentScreen != null && ViewGameplay.currentScreen.id == screenId, 20000);
        GameRunner.frames(5);
    }

    @Test(timeout = 240000)
    public void clearingLevelOneSavesCoinsStarsUnlockAndOpensLevelTwo() throws Throwable {
        GameRunner.run("levelClear", new GameRunner.Steps() {
            public void run() throws Exception {
                waitForLevel(0, null);
                // Before the clear, only level 1 is unlocked.
                assertEquals("1", Storage.get("lastLevelUnlocked_NEW", "1"));
                endLevel(true, 404);

                ScreenLevelClear screen = ViewGameplay.levelClearScreen;
                assertEquals("stars from the HUD's star bar", 3, screen.starCount);
                // 150 served plus 3 for the station's score tick; the score also has the clear bonus
                assertEquals(153, ScoreManager.getEarnedCoins());
                assertEquals("coins credited", "153", Storage.get("wallet_coins", "0"));
                assertEquals("3", Storage.get("LevelStarInfo_Level1", "0"));
                assertEquals("level 2 unlocked", "2", Storage.get("lastLevelUnlocked_NEW", "1"));
                // The levelScores entry pairs level index 0 with its score of 253.
                assertEquals("0:253", Storage.get("levelScores", ""));
                assertEquals(253, screen.scoreValue);

                // A customer who leaves after the clear (leave checks the end rule) does not end the
                // level again: no score tick past the last station, no second bonus, on a 0.2 s frame
                GameRunner.onGL(() -> {
                    CustomerSpawner.instance.checkLevelComplete();
                    Thread.sleep(200);
                    return null;
                });
                GameRunner.frames(3);
                assertEquals(253, ScoreManager.getScore());

                CustomerSpawner levelOne = CustomerSpawner.instance;
                // Tapping next must open index 1 with a new spawner, and the 153 credited coins
                // carry over as the total.
                GameRunner.tap(790, 520); // next
                waitForLevel(1, levelOne);
                assertEquals(153, ScoreManager.getTotalCoins());
            }
        });
    }
}
