/*
 * Plain holder for a checkpoint's saved player position, music node name and switch names, read
 * through getters.
 */
package com.taltavik.newgameproject;

/**
 * What a checkpoint restores: the player's position, the music node that plays and the switches
 * to put back.
 */
public class CheckpointInfo {
    public float x, y;
    public String musicNodeName;
    public String[] switchNames;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getMusicNodeName() {
        return musicNodeName;
    }

    /**
     * Returns the array itself, so a caller that changes it changes this checkpoint too.
     */
    public String[] getSwitchNames() {
        return switchNames;
    }
}
