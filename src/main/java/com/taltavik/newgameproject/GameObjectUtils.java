package com.taltavik.newgameproject;

import com.taltavik.newgameproject.debrisEngine.Debris;

/**
 * Movement steps shared by falling objects, in units per frame.
 */
public class GameObjectUtils {
    // Speeds the fall up by gravity, to at most maxVelocityY
    public static void applyGravity(Debris o) {
        o.velocity.y = Math.min(o.maxVelocityY, o.velocity.y + o.gravity);
    }

    public static void applyVelocity(Debris o) {
        o.position.x += o.velocity.x;
        o.position.y += o.velocity.y;
    }
}
