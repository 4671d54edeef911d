/*
 * Holds an emitter entity with an optional LaserBeam; the static stopAll does nothing at all.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.laserNode.LaserBeam;

/**
 * A weapon's emitter, attached to its owner as a child with ID 353, with its laser beam if any.
 * The cafe has none, so stopAll has nothing to stop.
 */
public class BulletSpawner extends Entity {
    public LaserBeam laserBeam;

    public static void stopAll() {
    }
}
