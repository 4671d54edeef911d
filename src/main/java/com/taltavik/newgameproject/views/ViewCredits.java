/*
 * Only the view id is set here; drawing and input behaviour are inherited from PlainView.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.newgameproject.PlainView;

/**
 * The credits view (502), opened from the level select; back returns to it.
 */
public class ViewCredits extends PlainView {
    public ViewCredits() {
        viewId = 502;
    }

    /**
     * Nothing static to free.
     */
    public static void deallocateStatic() {
    }
}
