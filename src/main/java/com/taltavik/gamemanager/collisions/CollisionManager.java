/*
 * Keeps one static list of boxes. Each box adds itself when built, so initialize must run before
 * any box exists. checkCollisions compares the extents the boxes last computed, so their update
 * must run earlier in the frame.
 */
package com.taltavik.gamemanager.collisions;

import com.taltavik.platform.ArrayList;

/**
 * Checks the game objects' boxes against each other once a frame: two boxes on different layers
 * that overlap tell their owners (onCollision). The "ignoreCollisions" layer takes no part.
 */
public class CollisionManager {
    public static ArrayList<CollisionSpineAABB> colliders;

    public static void initialize() {
        colliders = new ArrayList<CollisionSpineAABB>();
    }

    public static void add(CollisionSpineAABB collision) {
        colliders.add(collision);
    }

    public static void checkCollisions() {
        for (int i = 0; i < colliders.size(); i++) {
            CollisionSpineAABB a = colliders.get(i);
            // Starting at i + 1 visits each unordered pair once, and both owners are told, a
            // before b.
            for (int j = i + 1; j < colliders.size(); j++) {
                CollisionSpineAABB b = colliders.get(j);
                if (a.collisionLayer.equals(b.collisionLayer)) continue;
                if (a.collisionLayer.equals("ignoreCollisions") || b.collisionLayer.equals("ignoreCollisions")) continue;
                if (a.overlaps(b)) {
                    a.owner.onCollision(b.owner);
                    b.owner.onCollision(a.owner);
                }
            }
        }
    }

    // Forgets the boxes of the level that ends
    public static void deallocate() {
        // The list object itself stays, so boxes built later can still be added.
        colliders.clear();
    }
}
