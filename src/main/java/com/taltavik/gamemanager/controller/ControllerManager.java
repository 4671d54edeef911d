/*
 * Static helpers over Controller.controllers: update runs each frame and the rest run on demand.
 * Every listed controller needs a listener, since each loop calls it without a check.
 */
package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Runs the controllers of Controller.controllers for the gameplay view: a controller that is
 * switched off or whose player is locked holds no action. This game has no on-screen controls and
 * maps no key to an action, so the touch and key hooks pass nothing on.
 */
public class ControllerManager {
    public static void update() {
        for (int i = 0; i < Controller.controllers.size(); i++) {
            Controller c = Controller.controllers.get(i);
            // A locked listener is told to release everything again each frame for as long as the
            // lock lasts; the enabled flag is not consulted here.
            if (c.listener.isControllerLocked()) c.listener.releaseAllActions();
        }
    }

    public static void paint(PolygonSpriteBatch batch) {
    }

    public static void pointerDragged(int pointer, int x, int y) {
    }

    public static void pointerReleased(int pointer, int x, int y) {
    }

    public static void keyPressed(int keyCode, int extendedKeyCode) {
    }

    public static void keyReleased(int keyCode, int extendedKeyCode) {
    }

    public static void disableController(int id) {
        // Every controller with this id is switched off, duplicates included, and its actions are
        // released once.
        for (int i = 0; i < Controller.controllers.size(); i++) {
            Controller c = Controller.controllers.get(i);
            if (c.id == id) {
                c.enabled = false;
                c.listener.releaseAllActions();
            }
        }
    }

    public static void enableControllers() {
        for (int i = 0; i < Controller.controllers.size(); i++) {
            // Re-enabling presses nothing; actions released while disabled stay released.
            Controller.controllers.get(i).enabled = true;
        }
    }

    // Every controller lets go of its actions
    public static void reset() {
        // Applies to every controller, whether switched on or off, locked or not.
        for (int i = 0; i < Controller.controllers.size(); i++) {
            Controller.controllers.get(i).listener.releaseAllActions();
        }
    }
}
