/*
 * Pairs an action word with a target name; execute applies it to every entity of the given map
 * whose name matches.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;

/**
 * One thing a GUI button does, written "action>target" (e.g. "unhide>s_GUNS.048"): "hide" or
 * "unhide" the entity of the map named target.
 */
public class ButtonAction {
    public String action;
    public String target;

    public ButtonAction(String action, String target) {
        this.action = action;
        this.target = target;
    }

    // source: the button that runs the action (null when run by code)
    public void execute(PolygonMap map, Entity source) {
        for (int i = 0; i < map.entities.size(); i++) {
            Entity entity = map.entities.get(i);
            // Several entities may share the name and all of them change; an action other than
            // hide or unhide changes none.
            if (target.equals(entity.name)) {
                if (action.equals("hide")) entity.hide = true;
                else if (action.equals("unhide")) entity.hide = false;
            }
        }
    }
}
