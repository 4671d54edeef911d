/*
 * Tracks one selected index into a list that the owning screen fills. Key presses step the index
 * with wrap-around, pointer motion picks the nearest visible button, and update drops a selection
 * whose button was hidden.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.platform.ArrayList;

/**
 * Selects one of a screen's buttons without touch: the arrow keys step through buttons, the
 * pointer selects the button nearest to it. The screen puts its buttons in buttons.
 */
public class ButtonSelector {
    public ArrayList<GUIObject> buttons = new ArrayList<GUIObject>();
    // -1: none selected
    public int selectedIndex = -1;

    public GUIObject getSelectedButton() {
        // -1 maps to null; any other index must lie inside buttons.
        return selectedIndex < 0 ? null : buttons.get(selectedIndex);
    }

    // A button that was hidden is no longer selected
    public void update() {
        if (selectedIndex >= 0 && !buttons.get(selectedIndex).visible) selectedIndex = -1;
    }

    public void pointerMoved(int x, int y) {
        float nearest = Float.MAX_VALUE;
        for (int i = 0; i < buttons.size(); i++) {
            GUIObject button = buttons.get(i);
            // Manhattan distance to the button's x and y: a button at (100,50) is 30 from a
            // pointer at (110,70).
            float distance = Math.abs(button.x - x) + Math.abs(button.y - y);
            // Only visible buttons can win; if none is visible, the selection stays as it was.
            if (button.visible && distance < nearest) {
                nearest = distance;
                selectedIndex = i;
            }
        }
    }

    public void onKeyPressed(int keyCode) {
        if (buttons.size() == 0) return;
        if (keyCode == Input.Keys.RIGHT || keyCode == Input.Keys.DOWN) {
            // Wraps forward from the last index to 0; from -1 the first press selects 0.
            selectedIndex = (selectedIndex + 1) % buttons.size();
        } else if (keyCode == Input.Keys.LEFT || keyCode == Input.Keys.UP) {
            // From none (-1) or the first button, going back wraps to the last one.
            selectedIndex = selectedIndex <= 0 ? buttons.size() - 1 : selectedIndex - 1;
        }
    }

    // The selection moves on presses only
    public void onKeyReleased(int keyCode) {
    }

    // Selectors keep no static state
    public static void deallocateStatic() {
    }
}
