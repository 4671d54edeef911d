/*
 * Map entity that, when woken, sends one switch event to a target game object and marks itself
 * thrown by setting state to 1; restoreState brings back savedState for checkpoints.
 */
package com.taltavik.gamemanager;

import com.taltavik.newgameproject.EntityMapInfo;

/**
 * A switch placed in a map; game objects hear of it through onSwitchEvent. A checkpoint puts it
 * back into the state it was saved in. A switch from a map line (attributes target, event and
 * value) is thrown once the level has started: the target hears the event with the value, as a
 * number when it is one.
 *     Switch_v2 timerSwitch 0 0 1 1 target=player event=startLevelTimer
 */
public class Switch_v2 extends Entity {
    public int state;
    public int savedState;

    public Switch_v2() {
    }

    public Switch_v2(EntityMapInfo info) {
        entityMapInfo = info;
        name = info.name;
    }

    public void restoreState() {
        state = savedState;
    }

    @Override
    public void onAwake() {
        // Switches made with the no-argument constructor have no map info and send nothing.
        if (entityMapInfo == null) return;
        GameObject target = (GameObject) PolygonMap.entityMap.get(entityMapInfo.attributes.get("target"));
        String event = (String) entityMapInfo.attributes.get("event");
        // Without a value attribute, the target receives 0.
        String value = (String) entityMapInfo.attributes.getOrDefault("value", "0");
        // For example, value=3 reaches the target as the float 3.0, while value=fast fails to
        // parse and goes through the String overload.
        try {
            target.onSwitchEvent(this, event, Float.parseFloat(value));
        } catch (NumberFormatException e) {
            target.onSwitchEvent(this, event, value);
        }
        // Set after the event is sent, so the target still sees the old state inside
        // onSwitchEvent.
        state = 1;
    }
}
