/*
 * Drives the running game through the dynamic level select in one GameRunner.run session. It
 * unlocks up to level index 2, reopens view 505 and waits until the view can take input, then
 * sends pointer events and checks which view follows. Every change to game state goes through
 * GameRunner.onGL, so it runs on the render thread. Frames are advanced after each input so the
 * view can react before the asserts. Level positions come from the view's private levelPositions
 * array by reflection and are read again after each scroll, because scrolling moves them.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** The level select (505) as the program joins it: a drag of the map or its bar scrolls, a locked level is refused, an unlocked one is played. */
public class LevelSelectTest {

    @Test(timeout = 180000)
    public void pickedLevelOpensGameplayForIt() throws Throwable {
        GameRunner.run("levelselect", new GameRunner.Steps() {
            public void run() throws Exception {
                // Start-up runs until view 500 shows, with up to 60 s allowed, before the save and
                // view change below.
                GameRunner.waitForView(500, 60000);
                // Levels 1-3 unlocked, then the pause screen's way to the level select
                GameRunner.onGL(new Callable<Object>() {
                    public Object call() {
                        // Index 2 is the third level, so the final pick of level 3 expects
                        // getCurrentLevel().getIndex() to be 2.
                        LevelInfo.saveLastUnlockedLevel(2);
                        Game.restartCurrentView(505);
                        return null;
                    }
                });
                GameRunner.waitForView(505, 10000);
                // The input steps start only once getInteractionState() returns 1, with up to 20 s
                // to wait for it.
                GameRunner.waitFor("the level select to load", new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        return GameManager.currentView.getInteractionState() == 1;
                    }
                }, 20000);
                final ViewLevelSelectDynamic view = (ViewLevelSelectDynamic) GameManager.currentView;
                // Centred on the last unlocked level: level 3 at x 128, level 4 (locked) at 383
                Callable<Float> level3X = new Callable<Float>() {
                    public Float call() throws Exception {
                        // levelPositions is private, so it is read by reflection; element 2 is
                        // level 3, and the callable runs through onGL on the thread that moves the
                        // map.
                        java.lang.reflect.Field f = ViewLevelSelectDynamic.class.getDeclaredField("levelPositions");
                        f.setAccessible(true);
                        return ((com.taltavik.ext_gamemanager.Point[]) f.get(view))[2].x;
                    }
                };
                // The 0.5 px tolerance allows for float rounding of the centred position.
                assertEquals(128f, GameRunner.onGL(level3X), 0.5f);

                // x 383 is where the note above puts level 4, the first locked one; ten frames
                // give the view time to switch, so still finding 505 shows the tap was refused.
                GameRunner.tap(383, 430);
                GameRunner.frames(10);
                assertEquals("a locked level is refused", 505, GameManager.currentView.getId());

                // A long drag to the left, released on level 3, scrolls the map and presses nothing
                drag(128, 280, -20, 4);
                // Sixty frames let the scroll settle before level 3's x is read; it must end below
                // 100, left of its centred 128.
                GameRunner.frames(60);
                assertEquals(505, GameManager.currentView.getId());
                float x3 = GameRunner.onGL(level3X);
                assertTrue("the map scrolled left, level 3 at " + x3, x3 < 100);

                // A drag on the progress bar, released on level 3, scrolls the map and presses nothing
                java.lang.reflect.Field barField = ViewLevelSelectDynamic.class.getDeclaredField("progressBar");
                barField.setAccessible(true);
                final GUIObject bar = (GUIObject) barField.get(view);
                final int barX = (int) bar.getX(), barY = (int) bar.getY();
                // Press on the bar, drag 20 px left, then release at level 3's new x on the level
                // row (y 280); because the press began on the bar, the release over level 3 must
                // not open it.
                ViewLevelSelectTest.touch(0, barX, barY);
                ViewLevelSelectTest.touch(1, barX - 20, barY);
                // Level 3 is read again here, because the bar drag moves the map too.
                x3 = GameRunner.onGL(level3X);
                ViewLevelSelectTest.touch(2, (int) x3, 280);
                GameRunner.frames(10);
                assertEquals(505, GameManager.currentView.getId());

                // A short drag on level 3 presses it
                drag((int) x3, 280, 3, 1);
                GameRunner.waitForView(500, 10000);
                assertEquals(2, LevelInfo.getCurrentLevel().getIndex());
            }
        });
    }

    // Press at (x, y), `steps` moves of `dx` pixels each frame, then release
    private static void drag(final int x, final int y, final int dx, final int steps) throws Exception {
        for (int i = 0; i <= steps + 1; i++) {
            // step copies i because the anonymous Callable can only capture effectively final
            // locals.
            final int step = i;
            GameRunner.onGL(new Callable<Object>() {
                public Object call() {
                    // Math.min keeps the release at x + dx * steps, where the last drag ended,
                    // instead of one step further.
                    int at = x + dx * Math.min(step, steps);
                    if (step == 0) GameManager.pointerPressed(0, x, y);
                    else if (step <= steps) GameManager.pointerDragged(0, at, y);
                    else GameManager.pointerReleased(0, at, y);
                    return null;
                }
            });
            GameRunner.frames(1);
        }
    }
}
