/*
 * Reuses ConfettiGenerator's piece movement and drawing but replaces its spawning with a single
 * burst of 150 pieces from the screen centre, armed by state 0 and spent by state 1. It keeps its
 * own singleton in burstInstance, apart from ConfettiGenerator.instance, so reset and
 * deallocateStatic each clear only their own.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.PlatformService;

/**
 * Confetti that bursts out of the middle of the screen once and then falls (the level-clear
 * screen). State 0 means a burst is due at the next update once active; state 1, it has burst.
 */
public class BurstingConfettiGenerator extends ConfettiGenerator {
    public static final int PIECES = 150;

    public static BurstingConfettiGenerator burstInstance;

    public int state;

    public static BurstingConfettiGenerator getInstance() {
        if (burstInstance == null) burstInstance = new BurstingConfettiGenerator();
        return burstInstance;
    }

    public static void reset() {
        burstInstance = null;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void spawn(float dt) {
        if (state != 0) return;
        // The state is set before the loop, so later frames return at once even while the
        // generator stays active.
        state = 1;
        for (int i = 0; i < PIECES; i++) {
            float angle = PlatformService.getRandomFloat(0, (float) (Math.PI * 2));
            float speed = PlatformService.getRandomFloat(150, 600);
            // Screen y grows downward, so the -200 pushes every piece upward. With sin(angle) = -1
            // and speed 600, vy starts at -800, and gravity of 400 per second brings it to the 180
            // fall cap after about 2.45 seconds.
            addPiece(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f,
                    (float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed - 200);
        }
    }
}
