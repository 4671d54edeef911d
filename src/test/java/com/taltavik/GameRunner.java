/*
 * Lets a test drive the real game. run keeps the main thread for the window's loop, while the
 * test's steps run on a daemon driver thread. Steps reach the game only through onGL, which hands
 * work to the render thread and waits; tap, frames and the polling waitFor and waitForView build
 * on it. Anything thrown in the steps is kept and rethrown from run after the window closes, so
 * JUnit sees it on the test thread.
 */
package com.taltavik;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DesktopLauncher;
import com.taltavik.platform.GameGDX;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the game in the launcher's window (GameGDX, under Xvfb in CI) with fresh
 * preferences, runs the test's steps on a side thread, then closes the window. Steps reach the game
 * through onGL (runs on the render thread and waits), tap and waitFor. Each test class runs in its own
 * JVM (surefire reuseForks=false), so the game's statics start fresh.
 */
public class GameRunner {

    public interface Steps {
        void run() throws Exception;
    }

    public static void run(String name, final Steps steps) throws Throwable {
        // Each test name gets its own preferences folder, wiped first so that no saved progress
        // carries over.
        new FileHandle("target/test-prefs/" + name).deleteDirectory();
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        Thread driver = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    waitFor("the game window", new BooleanSupplier() {
                        public boolean getAsBoolean() {
                            return GameGDX.instance != null && GameManager.currentView != null;
                        }
                    }, 60000);
                    steps.run();
                } catch (Throwable t) {
                    failure.set(t);
                }
                // Always reached, failure or not, so the window loop ends and run can return.
                Gdx.app.exit();
            }
        });
        // As a daemon, the driver cannot keep the JVM alive if it is still waiting when the window
        // closes.
        driver.setDaemon(true);
        driver.start();
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.configuration();
        config.setPreferencesConfig("target/test-prefs/" + name, Files.FileType.Local);
        // Blocks this thread in the window loop until Gdx.app.exit; only then is the failure
        // checked.
        new Lwjgl3Application(new GameGDX(), config);
        if (failure.get() != null) {
            throw failure.get();
        }
    }

    /**
     * Must be called from a thread other than the render thread, or it waits for itself.
     */
    public static <T> T onGL(final Callable<T> call) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> error = new AtomicReference<Exception>();
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    error.set(e);
                }
                done.countDown();
            }
        });
        // Waits until the runnable has run on the render thread; the result or the exception is
        // read after that.
        done.await();
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    public static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls every 20 ms, so a limit of 60000 allows about 3000 checks before the
        // AssertionError.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    // For gameplay (500) this also waits until the loading screen has built the level
    public static void waitForView(final int viewId, long millis) throws InterruptedException {
        waitFor("view " + viewId, new BooleanSupplier() {
            public boolean getAsBoolean() {
                return GameManager.currentView != null && GameManager.currentView.getId() == viewId
                        && (viewId != 500 || (PolygonMap.getInstance() != null && ViewGameplay.currentScreen == null));
            }
        }, millis);
    }

    // A press and a release at one screen point (1280x720, y down), each on the render thread
    public static void tap(final int x, final int y) throws Exception {
        onGL(new Callable<Object>() {
            public Object call() {
                GameManager.pointerPressed(0, x, y);
                return null;
            }
        });
        // The two frames in between make press and release reach the game in different frames.
        frames(2);
        onGL(new Callable<Object>() {
            public Object call() {
                GameManager.pointerReleased(0, x, y);
                return null;
            }
        });
        frames(2);
    }

    public static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each empty call returns after the render thread's next pass over posted runnables,
            // about one frame.
            onGL(new Callable<Object>() {
                public Object call() {
                    return null;
                }
            });
        }
    }
}
