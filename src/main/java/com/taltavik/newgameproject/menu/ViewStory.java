/*
 * Lazily creates and keeps one story view in a static field; deallocateStatic drops it, so the
 * next getInstance builds a new one.
 */
package com.taltavik.newgameproject.menu;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.PlainView;

/**
 * The story view (506) of the current level, kept as one instance; a tap plays the level, back
 * returns to the level select.
 */
public class ViewStory extends PlainView {
    public static ViewStory instance;

    public static ViewStory getInstance() {
        if (instance == null) instance = new ViewStory();
        return instance;
    }

    public static void deallocateStatic() {
        instance = null;
    }

    public ViewStory() {
        viewId = 506;
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        // Any release, wherever it lands, restarts the current view with id 500.
        Game.restartCurrentView(500);
    }
}
