/*
 * Starts the game with GameManager.platformType 1, set before GameRunner.run so that start-up sees
 * it, and checks that the first view is the title (540). It then waits past the title's timed
 * start, checks that levels are loaded and that a star's alpha changed. Last it taps play and
 * follows the chain through the help (504) into gameplay (500).
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import org.junit.Test;

/** The title (540): on platform type 1 GameStart opens it; it starts the app and waits for play, which leads through the help (504). */
public class ViewTitleTest {

    @Test(timeout = 180000)
    public void platformOneTitleStartsTheAppThenPlayLeadsThroughTheHelpToLevelZero() throws Throwable {
        GameManager.platformType = 1;
        GameRunner.run("title", new GameRunner.Steps() {
            public void run() throws Exception {
                final ViewTitle title = (ViewTitle) GameManager.currentView;
                assertEquals(540, title.getId());
                float alpha = title.stars.get(0).alpha;
                // Thread.sleep waits in real time, 2.5 s against the 2 s start; four frames follow
                // so the title can act, and alpha was read before so it can be compared.
                Thread.sleep(2500);
                GameRunner.frames(4);
                assertTrue("initializeApp ran after 2 s", title.loadingStarted);
                assertTrue(LevelInfo.levels.size() > 0);
                assertSame("platform 1 stays on the title", title, GameManager.currentView);
                // A delta of 0 means any change in the first star's alpha counts.
                assertNotEquals("the stars twinkle", alpha, title.stars.get(0).alpha, 0f);

                // A release outside play_Box does nothing; on it, "play" plays, its event starts
                // music track 1 and its end opens the help, which after 6 s opens level 0 for a new player
                GameRunner.tap(100, 700);
                GameRunner.frames(60);
                assertSame(title, GameManager.currentView);
                GameRunner.tap(640, 432);
                GameRunner.waitForView(504, 20000);
                assertEquals(1, MusicManager.track);
                GameRunner.waitForView(500, 20000);
                assertEquals(0, LevelInfo.getCurrentLevel().getIndex());
                assertEquals(1001, LevelInfo.currentGameMode.id);
            }
        });
    }
}
