/*
 * Tracks a scripted player state with a single flag that the skeleton's animation events turn on
 * and onDriveOffFinished turns off.
 */
package com.taltavik.newgameproject.player;

/**
 * The player's scripted state, such as driving off at a level's end: active from the skeleton's
 * "driveOff" event until the map reports the drive-off finished (event 617).
 */
public class PlayerStateManager {
    public Player player;
    public boolean active;

    public PlayerStateManager(Player player) {
        this.player = player;
    }

    public boolean isActive() {
        return active;
    }

    public void onAnimationEvent(int trackIndex, float time, String event) {
        // trackIndex and time are ignored, and any other event leaves the flag as it was.
        if (event.equals("driveOff")) active = true;
    }

    public void onDriveOffFinished() {
        active = false;
    }

    public void deallocate() {
        // Drops the Player reference.
        player = null;
    }
}
