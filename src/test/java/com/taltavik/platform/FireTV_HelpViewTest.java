/*
 * Runs the platform-1 start as a returning player. The save flag is written first, then play on
 * the title opens the help (504), which must hold one prebuilt ViewMenu within 5 s. The test then
 * swaps the help's nextView for a ViewMenu that records deallocateClass. It checks that this exact
 * object becomes current as view 508 and is not released over the next 30 frames.
 */
package com.taltavik.platform;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.views.ViewTitle;
import org.junit.Test;

/**
 * The FireTV help (504), on the platform start (type 1): the title's play leads to it, and after 6 s a
 * returning player gets the menu it built at 2 s.
 */
public class FireTV_HelpViewTest {

    @Test(timeout = 180000)
    public void returningPlayerGoesFromTheTitleThroughTheHelpToItsPrebuiltMenu() throws Throwable {
        GameManager.platformType = 1;
        GameRunner.run("firetv", new GameRunner.Steps() {
            public void run() throws Exception {
                // Saved before the title starts the app at 2 s
                GameRunner.onGL(() -> {
                    Storage.save("returningPlayer", "true");
                    return null;
                });
                GameRunner.waitFor("the app started", () -> ((ViewTitle) GameManager.currentView).loadingStarted, 10000);
                GameRunner.tap(640, 432);
                GameRunner.waitForView(504, 20000);
                final FireTV_HelpView help = (FireTV_HelpView) GameManager.currentView;
                GameRunner.waitFor("the menu built at 2 s", () -> help.menus.size() == 1, 5000);
                assertTrue(help.menus.get(0) instanceof ViewMenu);
                // The prebuilt menu, watched for being released
                final boolean[] released = {false};
                final GameView menu = GameRunner.onGL(() -> help.nextView = new ViewMenu() {
                    public void deallocateClass() {
                        released[0] = true;
                    }
                });
                GameRunner.waitForView(508, 10000);
                assertSame(menu, GameManager.currentView);
                GameRunner.frames(30);
                assertSame(menu, GameManager.currentView);
                assertFalse(released[0]);
            }
        });
    }
}
