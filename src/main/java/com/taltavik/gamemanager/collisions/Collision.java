/*
 * Base for collision shapes; it holds only the layer name that CollisionManager compares.
 */
package com.taltavik.gamemanager.collisions;

/**
 * A collision shape on a layer; shapes on the "ignoreCollisions" layer collide with nothing.
 */
public class Collision {
    /**
     * CollisionManager skips pairs on equal layers, so boxes all left on this empty default never
     * collide with each other.
     */
    public String collisionLayer = "";

    public void setCollisionLayer(String layer) {
        collisionLayer = layer;
    }

    // Collision keeps no static state
    public static void deallocateStatic() {
    }
}
