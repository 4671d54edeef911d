/*
 * Drives the extension bridge's client from a test. The client must be the game's own
 * implementation, report the current view index, and leave the view unchanged when openDownloader
 * is called outside loading. It must also cope with having no current view. The second half
 * restarts the level, opens the downloader during that load and closes it, following the view ids
 * 500, 999 and 505.
 */
package com.taltavik.gamemanager;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.ext_gamemanager.GameClientInterface;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.views.ViewGameplay;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** The game's side of the extension bridge, handed over at start, answering from the running game. */
public class ExtensionGameClientInterfaceTest {

    /**
     * Shorthand for GameRunner.onGL.
     */
    static <T> T gl(Callable<T> call) throws Exception {
        return GameRunner.onGL(call);
    }

    @Test(timeout = 240000)
    public void bridgeAnswersFromTheGame() throws Throwable {
        GameRunner.run("bridge", new GameRunner.Steps() {
            public void run() throws Exception {
                // Read before the level loads, so it was set at start, not by gameplay.
                final GameClientInterface client = ExtensionGDX.instance.client;
                assertTrue(client instanceof ExtensionGameClientInterface);
                GameRunner.waitForView(500, 90000);
                GameRunner.waitFor("the level loaded", new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        return !(ViewGameplay.currentScreen instanceof ScreenLoading);
                    }
                }, 30000);
                gl(new Callable<Object>() {
                    public Object call() {
                        assertEquals(500, client.getCurrentViewIndex());
                        // Outside the level's loading the downloader does not open
                        client.openDownloader();
                        // As while a view is torn down: no view is current, so none has GUI views open
                        GameView view = GameManager.currentView;
                        GameManager.currentView = null;
                        assertFalse(client.hasActiveGuiViews());
                        // Restored within the same render call, so the game never runs a frame
                        // without a view.
                        GameManager.currentView = view;
                        return null;
                    }
                });
                GameRunner.frames(2);
                // Two frames later the gameplay view is still current, so the early openDownloader
                // changed nothing.
                assertEquals(500, GameManager.currentView.getId());

                // Restarting the level makes a new gameplay view; while it loads, the downloader (999) takes
                // over; closing it returns to 505
                final GameView level = GameManager.currentView;
                gl(new Callable<Object>() {
                    public Object call() {
                        ScreenLoading.prepare();
                        // The restart builds a new gameplay view; below it must be another object,
                        // still with index 500.
                        client.restartView(500);
                        return null;
                    }
                });
                GameRunner.frames(1);
                gl(new Callable<Object>() {
                    public Object call() {
                        assertNotSame(level, GameManager.currentView);
                        assertEquals(500, client.getCurrentViewIndex());
                        // The level is now loading, so this call opens the downloader, view 999.
                        client.openDownloader();
                        return null;
                    }
                });
                GameRunner.waitForView(999, 30000);
                GameRunner.frames(5);
                gl(new Callable<Object>() {
                    public Object call() {
                        client.closeDownloader();
                        return null;
                    }
                });
                GameRunner.waitForView(505, 30000);
            }
        });
    }
}
