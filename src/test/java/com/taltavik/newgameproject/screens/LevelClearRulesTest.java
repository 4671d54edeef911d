/*
 * Checks the level-end rules in one game run, using LevelClearTest's helpers to wait for a level
 * and to end it. It first probes the star thresholds through HUDManager and ends level 1 without
 * stars. It then raises the double-reward, rating and remove-ads thresholds to the last level's
 * number, so that only the last level shows them. It plays the last two levels through the clear
 * screen, tapping its buttons by screen position and asserting on state and on lines printed to a
 * captured System.out. The next button's target, the next level or view 505, depends on whether
 * the cleared level was the last.
 */
package com.taltavik.newgameproject.screens;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.cafe.CustomerSpawner;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Storage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import org.junit.Test;

/**
 * The level end's rules, in one run: star thresholds and the game-over path, then the last two
 * levels cleared: the double-reward button and the rating panel by their thresholds, the rating
 * choice, the double reward, remove-ads, and the next button's choice (the next level, then 505
 * after the last).
 */
public class LevelClearRulesTest {

    /**
     * Sets the shared fillRatio and reads the stage on the GL thread. The ratio stays at whatever
     * was set last.
     */
    static int stageAt(final float fill) throws Exception {
        return GameRunner.onGL(() -> {
            HUDManager.fillRatio = fill;
            return HUDManager.getStageIndex();
        });
    }

    @Test(timeout = 300000)
    public void levelEndRules() throws Throwable {
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        // Each byte goes to the real console and to the buffer. The lock is the buffer's own
        // monitor, the one its toString uses, so reads from the test thread see whole writes.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
        GameRunner.run("levelClearRules", new GameRunner.Steps() {
            public void run() throws Exception {
                // null as previous means any spawner for level index 0 will do.
                LevelClearTest.waitForLevel(0, null);
                // Star thresholds: 30%, 60% and 100% of the star bar
                assertEquals(0, stageAt(0.29f));
                assertEquals(1, stageAt(0.31f));
                assertEquals(1, stageAt(0.59f));
                assertEquals(2, stageAt(0.61f));
                assertEquals(2, stageAt(0.99f));
                assertEquals(3, stageAt(1.0f));

                // No star: game over, nothing credited, saved or unlocked
                LevelClearTest.endLevel(false, 405);
                assertEquals("0", Storage.get("wallet_coins", "0"));
                assertEquals("1", Storage.get("lastLevelUnlocked_NEW", "1"));
                assertEquals("-", Storage.get("LevelStarInfo_Level1", "-"));

                // The double reward, the rating panel and remove-ads from the last level's number on
                final int last = LevelInfo.levels.size() - 1;
                ScreenLevelClear.bonusLevelThreshold = last + 1;
                Game.rateMePrompt = (last + 1) + "-true";
                Game.removeAdsClearThreshold = last + 1;
                // Keeps the current spawner so waitForLevel waits for a new one instead of
                // accepting this one.
                CustomerSpawner levelOne = CustomerSpawner.instance;
                GameRunner.onGL(() -> {
                    LevelInfo.selectLevelById(last - 1);
                    Game.restartCurrentView(500);
                    return null;
                });
                LevelClearTest.waitForLevel(last - 1, levelOne);
                LevelClearTest.endLevel(true, 404);
                ScreenLevelClear screen = ViewGameplay.levelClearScreen;
                // Below the threshold the double-reward button's bone stays at x 1000. The test
                // treats a different x as the button being shown.
                assertEquals("no double reward below its threshold", 1000f, screen.watchAdsBone.getX(), 0f);
                assertFalse("no rating panel below its level", screen.ratingVisible);
                assertNull(screen.removeAdsButton);
                CustomerSpawner before = CustomerSpawner.instance;
                // The level is not the last, so next opens index last. before makes the wait
                // require that level's new spawner.
                GameRunner.tap(790, 520); // next: not the last level, so the next one
                LevelClearTest.waitForLevel(last, before);

                LevelClearTest.endLevel(true, 404);
                screen = ViewGameplay.levelClearScreen;
                assertTrue(screen.ratingVisible);
                assertNotEquals(1000f, screen.watchAdsBone.getX(), 0f);
                // Rating 2 of 5: logged as a bad rating, no store page
                GameRunner.tap(560, 425);
                assertEquals(2, screen.userRating);
                GameRunner.tap(640, 607);
                assertFalse(screen.ratingVisible);
                assertEquals("rated", Storage.get("rateApp", "-"));
                assertTrue(printed.toString().contains("[Analytics] BadRating {UserRating=2"));
                assertFalse(printed.toString().contains("[store]"));
                // Rating 5 of 5 opens the store page
                screen.ratingVisible = true;
                GameRunner.tap(775, 425);
                GameRunner.tap(640, 607);
                assertTrue(printed.toString().contains("[store]"));
                assertFalse(printed.toString().contains("BadRating {UserRating=5"));

                // Double reward: granted at once on desktop, the total gets the earned coins again, shown doubled
                final int earned = ScoreManager.getEarnedCoins();
                final int total = ScoreManager.getTotalCoins();
                assertTrue(earned > 0);
                GameRunner.tap(490, 520);
                final ScreenLevelClear clear = screen;
                // Waits for the grant flag, then 2 frames so the total and the text refresh. If
                // earned is 150 and total is 400, the total becomes 550 and earned shows 300.
                GameRunner.waitFor("the double reward", () -> clear.doubleRewardGranted, 10000);
                GameRunner.frames(2);
                assertEquals(total + earned, ScoreManager.getTotalCoins());
                assertEquals(2 * earned, ScoreManager.getEarnedCoins());
                assertTrue(printed.toString().contains("You earned " + 2 * earned + " coins"));
                assertEquals("the button goes once granted", 1000f, screen.watchAdsBone.getX(), 0f);

                // Remove-ads goes to billing, which answers unpaid
                GameRunner.tap(1150, 70);
                assertTrue(printed.toString().contains("[Billing] removeAds"));
                assertFalse(Game.isAdsDisabled);

                // After the last level the next button opens level select 505. Clearing the last
                // level enables random levels and saves its 3 stars under the 1-based number last
                // + 1.
                GameRunner.tap(790, 520); // next after the last level: the level select
                GameRunner.waitForView(505, 20000);
                assertEquals("true", Storage.get("enableRandomLevels", "-"));
                assertEquals("3", Storage.get("LevelStarInfo_Level" + (last + 1), "0"));
            }
        });
        // Returns System.out to the console after the run.
        System.setOut(out);
    }
}
