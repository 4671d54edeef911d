/*
 * Callbacks a controller invokes on its player; ControllerManager asks isControllerLocked each
 * frame and calls releaseAllActions when a player is locked or disabled.
 */
package com.taltavik.gamemanager.controller;

import com.taltavik.platform.inputmapping.AG2Action;

/**
 * Whoever a controller drives (a player): it is told of each action pressed and released.
 */
public interface ControllerListener {
    public boolean isControllerLocked();

    public void releaseAllActions();

    public void onActionPressed(AG2Action action);

    public void onActionReleased(AG2Action action);
}
