/*
 * Two per-frame steps for Debris, run with gravity first: applyGravity raises the vertical speed
 * and caps it, and applyVelocity moves by the speed.
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.debrisEngine.Debris;

/**
 * Movement steps shared by falling objects, in units per frame.
 */
public class GameObjectUtils {
    // Speeds the fall up by gravity, to at most maxVelocityY
    public static void applyGravity(Debris debris) {
        // No frame time is used, and the cap bounds only positive (downward) y speed, so an upward
        // speed is never clamped.
        debris.velocity.y = Math.min(debris.maxVelocityY, debris.velocity.y + debris.gravity);
    }

    public static void applyVelocity(Debris debris) {
        debris.position.x += debris.velocity.x;
        debris.position.y += debris.velocity.y;
    }
}
