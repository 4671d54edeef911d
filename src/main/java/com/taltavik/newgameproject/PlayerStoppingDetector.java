/*
 * Compares the player's position this frame with the one stored last frame and keeps the result in
 * stopped, so update must run exactly once per frame.
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * Tells each frame whether the player has come to rest: set when the player's position did not
 * change since the last frame.
 */
public class PlayerStoppingDetector {
    public boolean stopped;
    public float lastX, lastY;

    public void update() {
        // Without a player query or player, stopped and the last position keep their previous
        // values.
        if (ViewGameplay.playerQuery == null || ViewGameplay.getPlayer() == null) return;
        float x = ViewGameplay.getPlayer().position.x;
        float y = ViewGameplay.getPlayer().position.y;
        // Exact float equality, so any movement at all, however small, counts as moving.
        stopped = x == lastX && y == lastY;
        lastX = x;
        lastY = y;
    }
}
