/*
 * Plain per-player record. ControllerManager walks the static list and calls each listener without
 * a check, so a controller's listener must be set before it is listed.
 */
package com.taltavik.gamemanager.controller;

import com.taltavik.platform.ArrayList;

/**
 * One player's controller: its id, the listener its actions go to and whether it is switched on.
 * All controllers of the level are listed in controllers.
 */
public class Controller {
    public static ArrayList<Controller> controllers = new ArrayList<Controller>();

    public int id;
    public ControllerListener listener;
    public boolean enabled = true;

    public static void deallocateStatic() {
        // Empties the shared list but keeps the same list object.
        controllers.clear();
    }
}
