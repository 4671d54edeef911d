package com.taltavik.platform;

import com.taltavik.gamemanager.GUIObject;

/**
 * Callbacks for pressing and releasing a GUIObject. Each returns a boolean to its caller.
 */
public interface GUIObjectEventListener {

    //Whenever guiObject is pressed
    public boolean onPress(GUIObject guiObject);

    //Whenever guiObject is released
    public boolean onRelease(GUIObject guiObject);
}
