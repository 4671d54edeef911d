/*
 * Mutable start state for one thrown piece. set overwrites all seven fields at once so an instance
 * can be reused, and the scale defaults to 1 on both axes.
 */
package com.taltavik.newgameproject.bullets;

/**
 * Where a thrown piece starts and how it moves: position, speed, scale and rotation (used for
 * debris).
 */
public class BulletData {
    public float posX, posY;
    public float velocityX, velocityY;
    public float scaleX = 1, scaleY = 1;
    public float rotation;

    public void set(float posX, float posY, float velocityX, float velocityY, float scaleX, float scaleY, float rotation) {
        this.posX = posX;
        this.posY = posY;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }
}
