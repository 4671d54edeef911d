/*
 * Checks that leaving the level clears the gameplay statics. The steps reach a loaded level and
 * play one effect until it is back in the pool. They check that each static is set, restart into
 * view 505 and, a frame later, check that each is null. Checking the set values first shows the
 * nulls come from leaving, not from never being set.
 */
package com.taltavik.gamemanager;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.cafe.TutorialHand2;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** Leaving the level releases the statics of the listed classes (DeallocateStatic.deallocateAll). */
public class DeallocateStaticTest {

    @Test(timeout = 240000)
    public void leavingTheLevelReleasesItsStatics() throws Throwable {
        GameRunner.run("statics", new GameRunner.Steps() {
            public void run() throws Exception {
                // Reaching gameplay includes the first load, hence the 90 s limit.
                GameRunner.waitForView(500, 90000);
                GameRunner.waitFor("the level loaded", new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        // Waits until the loading screen has given way to the level itself.
                        return !(ViewGameplay.currentScreen instanceof ScreenLoading);
                    }
                }, 30000);
                // An effect that has played and is back in the pool
                final VFX pooled = GameRunner.onGL(new Callable<VFX>() {
                    public VFX call() {
                        return VFX.createVFX(VFX.GO, 0, 0, 1, null);
                    }
                });
                GameRunner.waitFor("the effect back in the pool", new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        // The pool is keyed by class; the effect counts as pooled once its list
                        // holds the same object.
                        return ((ArrayList) VFX.pool.objectLists.get(VFX.class)).contains(pooled);
                    }
                }, 5000);
                GameRunner.onGL(new Callable<Object>() {
                    public Object call() {
                        assertNotNull(PolygonMap.getInstance());
                        assertNotNull(TutorialHand2.instance);
                        assertNotNull(Player.configMap);
                        assertNotNull(HUDManager.hudSkeleton);
                        assertNotNull(ViewGameplay.instance);
                        assertNotNull(pooled.animation.spineSkeleton);

                        // The switch is requested on the render thread, right after the checks, so
                        // the checks above see the level's state unchanged.
                        Game.restartCurrentView(505);
                        return null;
                    }
                });
                // One frame for the switch and its teardown.
                GameRunner.frames(1);
                GameRunner.onGL(new Callable<Object>() {
                    public Object call() {
                        assertEquals(505, GameManager.currentView.getId());
                        assertNull(VFX.pool);
                        assertNull(PolygonMap.getInstance());
                        assertNull(TutorialHand2.instance);
                        assertNull(Player.configMap);
                        assertNull(HUDManager.hudSkeleton);
                        assertNull(ViewGameplay.instance);
                        // The pooled effects were torn down with their skeletons
                        assertNull(pooled.animation.spineSkeleton);
                        return null;
                    }
                });
                // A few more frames run with the statics released.
                GameRunner.frames(5);
            }
        });
    }
}
