/*
 * Checks debris in a running level. A flat ground polygon spanning x 0–900 and y 700–720 is added
 * to the map. Pieces are generated from the waiter's body and head bones, plus one piece placed
 * past the polygon's right edge. The test checks where the pieces start, how they fall and land,
 * and that the landed ones return to the shared Debris pool about 5 s later while the falling one
 * stays in the map. Setup and checks run on the GL thread through gl. The waits poll from the test
 * thread.
 */
package com.taltavik.newgameproject.debrisEngine;

import static org.junit.Assert.*;

import com.esotericsoftware.spine.Bone;
import com.taltavik.GameRunner;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** Debris from the waiter's bones in a running level: falls, lands on a ground polygon, leaves 5 s later. */
public class DebrisTest {

    /**
     * Returns the pool's free list for Debris, so its size is the number of pieces available to
     * take.
     */
    static ArrayList freeList() {
        return (ArrayList) Debris.pool.objectLists.get(Debris.class);
    }

    /**
     * Runs call on the GL thread and returns its result, so game state is read and changed only
     * there.
     */
    static <T> T gl(Callable<T> call) throws Exception {
        return GameRunner.onGL(call);
    }

    @Test(timeout = 240000)
    public void debrisFallsLandsAndGoesBackToThePool() throws Throwable {
        GameRunner.run("debris", new GameRunner.Steps() {
            public void run() throws Exception {
                GameRunner.waitForView(500, 90000);
                // Vertex list for the rectangle (0,700)–(900,720). Its top edge, y 700, is the
                // ground the pieces land on.
                final CollisionPoly ground = new CollisionPoly(new float[]{0, 700, 900, 700, 900, 720, 0, 720});
                final Debris[] pieces = gl(new Callable<Debris[]>() {
                    public Debris[] call() {
                        PolygonMap.getInstance().collisionPolys.add(ground);
                        Player player = ViewGameplay.getPlayer();
                        DebrisManager manager = new DebrisManager();
                        manager.registerBones("body,head", player.animation);
                        // One piece per registered bone, taken from the pool of 100
                        Debris body = (Debris) freeList().get(99), head = (Debris) freeList().get(98);
                        manager.generateDebris("body,head", player.animation);
                        assertEquals(98, freeList().size());
                        Bone bodyBone = player.animation.spineSkeleton.skeleton.findBone("body");
                        assertEquals(bodyBone.getWorldX(), body.position.x, 0.01f);
                        assertEquals(bodyBone.getWorldY(), body.position.y, 0.01f);
                        // Starting velocities stay within 3 in magnitude on the axes checked.
                        assertTrue(Math.abs(body.velocity.x) <= 3 && Math.abs(head.velocity.y) <= 3);
                        // Off the ground polygon a piece keeps falling, at most 10 a frame
                        BulletData offGround = new BulletData();
                        // x 1100 lies beyond the polygon's right edge at 900, so this piece has
                        // nothing beneath it.
                        offGround.set(1100, 0, 0, 0, 1, 1, 0);
                        Debris falling = Debris.generate("Images/GameObjects/player/debris/head", offGround);
                        return new Debris[]{body, head, falling};
                    }
                });
                GameRunner.waitFor("the pieces to land", new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        return pieces[0].isOnGround && pieces[1].isOnGround;
                    }
                }, 10000);
                // Landing time, used to measure how long the landed pieces stay afterwards.
                long landed = System.currentTimeMillis();
                gl(new Callable<Object>() {
                    public Object call() {
                        // Standing on the polygon: the image's bottom edge (24 and 20 high) at its top, y 700
                        assertEquals(688, pieces[0].position.y, 0.01f);
                        assertEquals(690, pieces[1].position.y, 0.01f);
                        assertSame(ground, pieces[0].belowCollisionPoly);
                        assertEquals(0, pieces[0].velocity.y, 0.01f);
                        assertFalse(pieces[2].isOnGround);
                        // The piece with no ground under it has reached the fall cap of 10 a
                        // frame, and it keeps that speed.
                        assertEquals(10, pieces[2].velocity.y, 0.01f);
                        return null;
                    }
                });
                GameRunner.waitFor("the landed pieces back in the pool", new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        // 99 = 100 − 2 − 1 for the three pieces taken, + 2 for the landed pieces
                        // returned. The falling piece is still out.
                        return freeList().size() == 99;
                    }
                }, 10000);
                long gone = System.currentTimeMillis() - landed;
                // A 4.5–7 s window around the 5 s lifetime leaves room for frame timing and for
                // the polling interval.
                assertTrue("removed " + gone + " ms after landing", gone > 4500 && gone < 7000);
                // Returned pieces leave the map's entity list. The piece still falling is not
                // returned and stays listed.
                assertFalse(PolygonMap.getInstance().entities.contains(pieces[0]));
                assertTrue(PolygonMap.getInstance().entities.contains(pieces[2]));
            }
        });
    }
}
