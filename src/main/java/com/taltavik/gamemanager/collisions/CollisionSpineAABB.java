/*
 * Replaces the bounding-box polygons with the skeleton's whole drawn extent, taken from
 * Skeleton.getBounds. Each instance registers itself with CollisionManager when built.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.taltavik.gamemanager.GameObject;

/**
 * The axis-aligned box around everything a skeleton shows, as the collision of a game object;
 * CollisionManager checks these boxes against each other every frame.
 */
public class CollisionSpineAABB extends CollisionSpine {
    public GameObject owner;
    private final Vector2 offset = new Vector2();
    private final Vector2 size = new Vector2();
    /**
     * These are reused on every update, so measuring allocates nothing per frame.
     */
    private final FloatArray vertices = new FloatArray();

    public CollisionSpineAABB(Skeleton skeleton, GameObject owner) {
        super(skeleton);
        // The owner is the object CollisionManager tells of each overlap.
        this.owner = owner;
        CollisionManager.add(this);
    }

    @Override
    public void update() {
        skeleton.getBounds(offset, size, vertices);
        minX = offset.x;
        minY = offset.y;
        maxX = offset.x + size.x;
        maxY = offset.y + size.y;
    }

    @Override
    public boolean collidesWithPoint(float x, float y) {
        // Points on the edges count as inside.
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    public boolean overlaps(CollisionSpineAABB other) {
        // Touching counts: a box ending at x 10 and one starting at x 10 overlap.
        return minX <= other.maxX && maxX >= other.minX && minY <= other.maxY && maxY >= other.minY;
    }
}
