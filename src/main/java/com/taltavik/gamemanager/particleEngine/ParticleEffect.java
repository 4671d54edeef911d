/*
 * One static rate with a default of 60; setFrameRate replaces it and deallocateStatic restores 60.
 */
package com.taltavik.gamemanager.particleEngine;

/**
 * The frame rate particle effects are stepped at; slowing time raises it so that effects slow
 * down with the game.
 */
public class ParticleEffect {
    public static float frameRate = 60f;

    public static void setFrameRate(float rate) {
        frameRate = rate;
    }

    public static void deallocateStatic() {
        frameRate = 60f;
    }
}
