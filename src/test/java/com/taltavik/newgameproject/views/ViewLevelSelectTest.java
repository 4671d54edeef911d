/*
 * Exercises the debug-mode level select end to end. The game's printed output is captured so that
 * alerts and dialogs can be matched as text. The steps then try, in order, a drag, a tap on a
 * hidden button, a locked level, an open level and the back key. Each open() call sets
 * Game.isDebugMode and restarts view 505 on the render thread, so later checks see a new
 * ViewLevelSelect. Level taps use each bone's world x and the fixed row y 348. The touch helper is
 * also used by LevelSelectTest.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.SpineSkeleton;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import org.junit.Test;

/**
 * The spine level select: the level select (505) of a debug-mode build. Levels sit on the map skeleton's "level<n>" bones, 400 px apart from x 320, y 348.
 */
public class ViewLevelSelectTest {

    // The debug-mode build's level select (505)
    static ViewLevelSelect open() throws Exception {
        // The flag is set before restartCurrentView in the same render-thread call, so the
        // restarted view already sees it; one frame lets GameManager.currentView hold the new view
        // before the cast.
        GameRunner.onGL(new Callable<Object>() {
            public Object call() {
                Game.isDebugMode = true;
                Game.restartCurrentView(505);
                return null;
            }
        });
        GameRunner.frames(1);
        return (ViewLevelSelect) GameManager.currentView;
    }

    /**
     * Action 0 presses, 1 drags and 2 releases pointer 0 at (x, y); any other value sends nothing
     * but still advances one frame.
     */
    static void touch(final int action, final int x, final int y) throws Exception {
        GameRunner.onGL(new Callable<Object>() {
            public Object call() {
                if (action == 0) GameManager.pointerPressed(0, x, y);
                if (action == 1) GameManager.pointerDragged(0, x, y);
                if (action == 2) GameManager.pointerReleased(0, x, y);
                return null;
            }
        });
        GameRunner.frames(1);
    }

    @Test(timeout = 180000)
    public void dragScrollsLockedLevelAlertsOpenLevelPlaysBackExits() throws Throwable {
        // Everything the game prints is kept in out, with autoflush on; the text builds up over
        // the whole run, so each later contains check also sees every earlier message.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        GameRunner.run("levelSelect", new GameRunner.Steps() {
            public void run() throws Exception {
                GameRunner.waitFor("the splash to end", () -> !(GameManager.currentView instanceof ViewSplash), 60000);
                // The steps below depend on this start: level 2 locked and level 1 open.
                assertEquals(1, LevelInfo.getLastUnlockedLevel());
                final ViewLevelSelect view = open();
                GameRunner.frames(5);

                // A drag to the left scrolls the map; the release presses nothing
                touch(0, 900, 200);
                for (int x = 880; x >= 700; x -= 20) touch(1, x, 200);
                touch(2, 700, 200);
                GameRunner.frames(30);
                float scrolled = view.scrollBone.getX();
                assertTrue("scrolled left, at " + scrolled, scrolled < -100);
                assertSame(view, GameManager.currentView);

                // Ads disabled: a tap where the hidden remove-ads button sits is no level's tap
                GameRunner.onGL(new Callable<Object>() {
                    public Object call() {
                        Game.isAdsDisabled = true;
                        view.removeAdsButton = GUIObjectAnimated.createSkeletonButton(12, new SpineSkeleton(view, new SkeletonResources("Images/GUI/buttons", 0.9f)), 1150, 600,
                                new String[]{"removeAds", "removeAds", "removeAdsPressed", "removeAdsPressed"}, view);
                        return null;
                    }
                });
                GameRunner.tap(1150, 600);
                // This check has to come before the level 2 tap, since out keeps every earlier
                // line and would then contain the alert.
                assertFalse(out.toString().contains("Level Locked"));
                assertSame(view, GameManager.currentView);
                Game.isAdsDisabled = false;

                // Level 2 is locked: its alert, and the view stays
                int x2 = (int) view.levelBones[1].getWorldX();
                // The bone's world x already includes the scroll done above, so the tap lands on
                // level 2 wherever the map now sits.
                GameRunner.tap(x2, 348);
                assertTrue(out.toString().contains("[message 1] Level Locked"));
                assertSame(view, GameManager.currentView);

                // Level 1 is open: it plays
                GameRunner.tap((int) view.levelBones[0].getWorldX(), 348);
                // Up to 20 s for the switch to view 500; the first level has index 0.
                GameRunner.waitForView(500, 20000);
                assertEquals(0, LevelInfo.getCurrentLevel().getIndex());

                // Back asks to exit; the desktop's dialog answers its first button, "YES"
                final ViewLevelSelect again = open();
                // open() builds a new level select after gameplay, and two frames pass before back
                // is sent to it.
                GameRunner.frames(2);
                // onBackPressed runs on the render thread; the wait then needs both the view's
                // exitRequested flag and no current view, and the printed dialog 123 line shows
                // the exit dialog was raised.
                GameRunner.onGL(new Callable<Object>() {
                    public Object call() {
                        again.onBackPressed();
                        return null;
                    }
                });
                GameRunner.waitFor("the exit", () -> again.exitRequested && GameManager.currentView == null, 10000);
                assertTrue(out.toString().contains("[dialog 123] Exit"));
            }
        });
    }
}
