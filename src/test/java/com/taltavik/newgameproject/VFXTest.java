/*
 * Drives a running "vfx" level through GameRunner and checks pooled VFX objects against the pool's
 * free list and the map's entity list. The helpers read the free list for VFX, count the map's
 * effects of one type, and poll until the free list reaches a given size, always reading game
 * state through GameRunner.onGL. The free count is recorded once a customer exists. After each
 * step the test waits for the list to get back to that count, so every step starts with all
 * effects in the pool. The steps cover taking effects from callers, the single not-enough-money
 * popup, velocity, bone following, particle effects, running the pool dry and HUD stars.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.esotericsoftware.spine.Bone;
import com.taltavik.GameRunner;
import com.taltavik.gamemanager.AboveGUIEntitiy;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.cafe.CornerCustomer;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** Pooled Spine effects in a running level: from their callers, and the pool, no-money and motion rules. */
public class VFXTest {

    /**
     * The free list is the pool's list stored under the VFX class; its size is how many effects
     * are not in use.
     */
    static ArrayList freeList() {
        return (ArrayList) VFX.pool.objectLists.get(VFX.class);
    }

    /**
     * Only effects that are in the map count, so an effect that went back to the pool no longer
     * adds to the total.
     */
    static int countInMap(int type) {
        ArrayList<Entity> entities = PolygonMap.getInstance().entities;
        int n = 0;
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i) instanceof VFX && ((VFX) entities.get(i)).type == type) n++;
        }
        return n;
    }

    static <T> T gl(Callable<T> call) throws Exception {
        return GameRunner.onGL(call);
    }

    /**
     * getAsBoolean cannot throw checked exceptions, so they are rethrown as RuntimeException; the
     * wait fails after 5 s if the size never matches.
     */
    static void waitForFree(final int count) throws Exception {
        GameRunner.waitFor(count + " free effects", new BooleanSupplier() {
            public boolean getAsBoolean() {
                try {
                    return gl(new Callable<Boolean>() { public Boolean call() { return freeList().size() == count; } });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, 5000);
    }

    @Test(timeout = 240000)
    public void effectsInALevel() throws Throwable {
        GameRunner.run("vfx", new GameRunner.Steps() {
            public void run() throws Exception {
                GameRunner.waitForView(500, 90000);
                GameRunner.waitFor("a customer", new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        return CornerCustomer.liveCustomers != null && CornerCustomer.liveCustomers.size() > 0;
                    }
                }, 30000);
                // This is the baseline: later steps wait to get back to it, and the step that
                // drains the pool takes exactly this many effects.
                final int free = gl(new Callable<Integer>() { public Integer call() { return freeList().size(); } });

                // A customer's reaction is taken from the pool and plays at its "vfx" bone
                gl(new Callable<Object>() {
                    public Object call() {
                        CornerCustomer customer = (CornerCustomer) CornerCustomer.liveCustomers.get(0);
                        Bone bone = customer.animation.spineSkeleton.skeleton.findBone("vfx");
                        // The pool hands out the last element of the free list, so next is the
                        // very effect the reaction will take.
                        VFX next = (VFX) freeList().getLast();
                        customer.playReactionEffect("happy", 1);
                        assertEquals(free - 1, freeList().size());
                        // The type is the reaction name with its number appended: "happy" and 1
                        // give the id of "happy1".
                        assertEquals(PlatformService.stringToId("happy1"), next.type);
                        assertEquals(bone.getWorldX(), next.position.x, 0.01f);
                        assertEquals(bone.getWorldY(), next.position.y, 0.01f);
                        return null;
                    }
                });
                // Two frames let the taken effect join the map before it is counted.
                GameRunner.frames(2);
                assertEquals(1, (int) gl(new Callable<Integer>() { public Integer call() { return countInMap(PlatformService.stringToId("happy1")); } }));
                // After its one run it leaves the map and goes back to the pool
                waitForFree(free);
                assertEquals(0, (int) gl(new Callable<Integer>() { public Integer call() { return countInMap(PlatformService.stringToId("happy1")); } }));
                // An effect taken from the pool is drawn, though its last user (a container's glow) hid it
                gl(new Callable<Object>() {
                    public Object call() {
                        VFX next = (VFX) freeList().getLast();
                        // hide is set on the effect about to be handed out; taking it from the
                        // pool must clear it again.
                        next.hide = true;
                        ((CornerCustomer) CornerCustomer.liveCustomers.get(0)).playReactionEffect("angry", 8);
                        assertFalse(next.hide);
                        return null;
                    }
                });
                waitForFree(free);

                // Only one not-enough-money popup at a time; the slot frees when it ends
                gl(new Callable<Object>() {
                    public Object call() {
                        // The first request takes the popup's single slot, so a second request
                        // made while it lives gets null.
                        VFX popup = VFX.createVFX(VFX.NOT_ENOUGH_MONEY, 0, 0, false, 1, null);
                        assertNotNull(popup);
                        popup.setCoinBoneText("50");
                        assertNull(VFX.createVFX(VFX.NOT_ENOUGH_MONEY, 0, 0, false, 1, null));
                        return null;
                    }
                });
                // Once the first popup ends and goes back to the pool, its slot is free and a new
                // request succeeds.
                waitForFree(free);
                assertNotNull(gl(new Callable<VFX>() { public VFX call() { return VFX.createVFX(VFX.NOT_ENOUGH_MONEY, 0, 0, false, 1, null); } }));
                waitForFree(free);

                // Velocity moves an effect on both axes, per second
                gl(new Callable<Object>() {
                    public Object call() {
                        VFX fx = VFX.createVFX(VFX.SMALL_BLAST, 100, 200, false, 1, null);
                        fx.setVelocity(40, -80);
                        // deltaTime is set by hand so that one update moves by a known step: x =
                        // 100 + 40 × 0.5 = 120 and y = 200 + (−80) × 0.5 = 160.
                        fx.deltaTime = 0.5f;
                        fx.update();
                        assertEquals(120, fx.position.x, 0.01f);
                        assertEquals(160, fx.position.y, 0.01f);
                        return null;
                    }
                });

                // Made from VFXData: moveWithBone keeps it on the moving bone; without a bone it stays put
                gl(new Callable<Object>() {
                    public Object call() {
                        CornerCustomer customer = (CornerCustomer) CornerCustomer.liveCustomers.get(0);
                        Bone bone = customer.animation.spineSkeleton.skeleton.findBone("vfx");
                        VFXData smoke = VFXData.parse("spine/smoke");
                        // onBone follows the bone because moveWithBone is true and a bone is
                        // given; still gets no bone, so it keeps its own position of 30, 40.
                        VFX onBone = (VFX) VFXData.createEffect(smoke, 0, 0, true, 1, 0, 1, false, customer, false, bone);
                        VFX still = (VFX) VFXData.createEffect(smoke, 30, 40, false, 1, 0, 1, false, customer, true, null);
                        // Moving the skeleton by 50, 20 and updating its world transform moves the
                        // bone, so onBone has to follow the bone's new world position on its next
                        // update.
                        customer.animation.spineSkeleton.skeleton.setPosition(bone.getWorldX() + 50, bone.getWorldY() + 20);
                        customer.animation.spineSkeleton.skeleton.updateWorldTransform();
                        onBone.update();
                        still.update();
                        assertEquals(bone.getWorldX(), onBone.position.x, 0.01f);
                        assertEquals(bone.getWorldY(), onBone.position.y, 0.01f);
                        assertEquals(30, still.position.x, 0.01f);
                        assertEquals(40, still.position.y, 0.01f);

                        // A particle effect that loadParticleEffect kept is made while no ad shows
                        ParticleEffectManager.getInstance().effects.put("Images/GameObjects/particleEffects/steam", new ParticleEffect());
                        VFXData steam = new VFXData();
                        steam.timelineFxName = "steam";
                        assertTrue(VFXData.createEffect(steam, 30, 40, false, 1, 0, 1, false, customer, false, null) instanceof ParticleFX);
                        return null;
                    }
                });
                waitForFree(free);

                // When every pooled effect is in use, the next request gets none
                gl(new Callable<Object>() {
                    public Object call() {
                        // Taking free effects empties the free list, and the next request gets
                        // null rather than a newly made effect; this createVFX overload has no
                        // boolean argument.
                        for (int i = 0; i < free; i++) assertNotNull(VFX.createVFX(VFX.GO, 0, 0, 1, null));
                        assertNull(VFX.createVFX(VFX.GO, 0, 0, 1, null));
                        return null;
                    }
                });
                waitForFree(free);

                // The star bar reaching a star plays the HUD star over the HUD, once per star
                gl(new Callable<Object>() {
                    public Object call() {
                        // Setting served to the total fills the star bar. Three frames later
                        // exactly three HUD stars are in the map, and the same count three frames
                        // after that shows that no star plays twice.
                        ScoreManager.customersServed = ScoreManager.totalCustomers;
                        return null;
                    }
                });
                GameRunner.frames(3);
                assertEquals(3, (int) gl(new Callable<Integer>() { public Integer call() { return countInMap(VFX.HUD_STAR); } }));
                GameRunner.frames(3);
                assertEquals(3, (int) gl(new Callable<Integer>() { public Integer call() { return countInMap(VFX.HUD_STAR); } }));
            }
        });
    }
}
