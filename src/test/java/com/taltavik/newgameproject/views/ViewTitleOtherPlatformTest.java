/*
 * Runs the title on a start that does not set GameManager.platformType. After a restart to view
 * 540, a tap on play at (640, 432) must move the play bone to x 1000 within 40 frames while the
 * title stays current. View 505 must then follow within 10 s.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import java.util.concurrent.Callable;
import org.junit.Test;

/** Elsewhere the title (Game.changeView 540) hides play and goes to the level select after 2 s. */
public class ViewTitleOtherPlatformTest {

    @Test(timeout = 180000)
    public void titleHidesPlayAndGoesToLevelSelect() throws Throwable {
        GameRunner.run("titleOther", new GameRunner.Steps() {
            public void run() throws Exception {
                GameRunner.waitFor("the splash to end", () -> !(GameManager.currentView instanceof ViewSplash), 60000);
                GameRunner.onGL(new Callable<Object>() {
                    public Object call() {
                        Game.restartCurrentView(540);
                        return null;
                    }
                });
                GameRunner.frames(1);
                ViewTitle title = (ViewTitle) GameManager.currentView;
                GameRunner.tap(640, 432);
                GameRunner.frames(40);
                // Delta 0 demands exactly 1000, and the same title must still be current, so the
                // switch to 505 comes later than the tap.
                assertEquals("play is moved away", 1000, title.menuSkeleton.skeleton.findBone("play").getX(), 0f);
                assertSame(title, GameManager.currentView);
                GameRunner.waitForView(505, 10000);
            }
        });
    }
}
