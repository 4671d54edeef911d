package com.taltavik.platform;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewSplash;
import java.util.concurrent.Callable;
import org.junit.Test;

/**
 * The FireTV help, the help view (504): 6 s of help, then new players play level 0 and returning players get the menu built at 2 s.
 */
public class FireTV_HelpViewTest {

    static FireTV_HelpView open(final boolean returning) throws Exception {
        return GameRunner.onGL(new Callable<FireTV_HelpView>() {
            public FireTV_HelpView call() {
                PlayerProfile.isReturningPlayer = returning;
                Game.restartCurrentView(504);
                return (FireTV_HelpView) GameManager.currentView;
            }
        });
    }

    @Test(timeout = 180000)
    public void helpLeadsNewPlayersToLevelZeroAndReturningPlayersToTheMenu() throws Throwable {
        GameRunner.run("firetv", new GameRunner.Steps() {
            public void run() throws Exception {
                GameRunner.waitFor("the splash to end", () -> !(GameManager.currentView instanceof ViewSplash), 60000);
                FireTV_HelpView help = open(false);
                Thread.sleep(3000);
                assertSame(help, GameManager.currentView);
                assertNull("no menu for a new player", help.nextView);
                GameRunner.waitForView(500, 10000);
                assertEquals(0, LevelInfo.getCurrentLevel().getIndex());
                assertEquals(1001, LevelInfo.currentGameMode.id);

                help = open(true);
                Thread.sleep(3000);
                GameView menu = help.nextView;
                assertTrue("the menu is built at 2 s", menu instanceof ViewMenu);
                GameRunner.waitForView(508, 10000);
                assertSame(menu, GameManager.currentView);
                GameRunner.frames(30);
                assertSame(menu, GameManager.currentView);
            }
        });
    }
}
