/*
 * Entity type whose static hooks are all empty, so the calls before and after each frame and at
 * teardown do nothing.
 */
package com.taltavik.newgameproject.laserNode;

import com.taltavik.gamemanager.Entity;

/**
 * A laser beam fired by a BulletSpawner. The cafe has no lasers, so no beam exists and the
 * per-frame hooks around the world step have nothing to do.
 */
public class LaserBeam extends Entity {
    public static void beginFrame() {
    }

    public static void endFrame() {
    }

    public static void _deallocateStatic() {
    }
}
