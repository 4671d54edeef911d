/*
 * Runs the game from launch and checks that the splash gives way, within 60 s, to gameplay (500)
 * or view 505, with six levels loaded by then. It also checks that the chosen view is still
 * current 120 frames later.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.views.ViewSplash;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** The start job: the launcher's window runs GameGDX, the splash shows, then the next view runs. */
public class GameStartTest {

    @Test(timeout = 180000)
    public void splashLeadsToGameplayOrLevelSelect() throws Throwable {
        GameRunner.run("start", new GameRunner.Steps() {
            public void run() throws Exception {
                // run starts the steps once a view exists, and that first view is the splash.
                assertTrue(GameManager.currentView instanceof ViewSplash);
                GameRunner.waitFor("the splash to end", new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        return GameManager.currentView != null && !(GameManager.currentView instanceof ViewSplash);
                    }
                }, 60000);
                assertEquals("initializeApp loaded the levels", 6, LevelInfo.levels.size());
                int next = GameManager.currentView.getId();
                assertTrue("gameplay or level select, was " + next, next == 500 || next == 505);
                // The next view keeps running
                GameRunner.frames(120);
                assertEquals(next, GameManager.currentView.getId());
            }
        });
    }
}
