package com.taltavik.newgameproject;

import static org.junit.Assert.*;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.platform.DesktopLauncher;
import com.taltavik.platform.GameGDX;
import org.junit.Test;

/** The start job: the launcher's window runs GameGDX, the splash shows, then the next view runs. */
public class GameStartTest {

    @Test(timeout = 180000)
    public void splashLeadsToGameplayOrLevelSelect() throws Exception {
        new FileHandle("target/test-prefs").deleteDirectory();
        final boolean[] sawSplash = {false};
        final int[] nextView = {-1};
        Thread watcher = new Thread(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + 120000;
                long leaveAt = Long.MAX_VALUE;
                while (System.currentTimeMillis() < Math.min(end, leaveAt)) {
                    GameView view = GameManager.currentView;
                    if (view instanceof ViewSplash) {
                        sawSplash[0] = true;
                    } else if (sawSplash[0] && view != null && nextView[0] == -1
                            && (view.getId() == 500 || view.getId() == 505)) {
                        nextView[0] = view.getId();
                        // Let the next view run a few seconds of frames before closing
                        leaveAt = System.currentTimeMillis() + 3000;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                Gdx.app.exit();
            }
        });
        watcher.setDaemon(true);
        watcher.start();

        Lwjgl3ApplicationConfiguration config = DesktopLauncher.configuration();
        config.setPreferencesConfig("target/test-prefs", Files.FileType.Local);
        new Lwjgl3Application(new GameGDX(), config);

        assertTrue("the splash view was shown", sawSplash[0]);
        assertTrue("the splash changed to gameplay or level select", nextView[0] == 500 || nextView[0] == 505);
    }
}
