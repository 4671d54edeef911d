package com.taltavik.gamemanager;

/**
 * A switch placed in a map; game objects hear of it through onSwitchEvent. A checkpoint puts it
 * back into the state it was saved in.
 */
public class Switch_v2 extends Entity {
    public int state;
    public int savedState;

    public void restoreState() {
        state = savedState;
    }
}
