/*
 * Unloads the screen first and only then, when asked, deallocates the parent view, so the screen
 * is gone before its view is.
 */
package com.taltavik.gamemanager;

/**
 * Releases a screen that its view lets go of: the screen's unload frees what it holds, and with
 * deallocateParent its parent view is released as well.
 */
public class Deallocator {
    public static void release(Screen screen, GameView parentView, boolean deallocateParent) {
        screen.unload();
        if (deallocateParent) {
            // parentView is touched only in this branch, so it may be null when deallocateParent
            // is false.
            parentView.deallocate();
        }
    }
}
