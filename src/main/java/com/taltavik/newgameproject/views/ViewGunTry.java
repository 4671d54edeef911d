/*
 * Only the view id is set; drawing and input behaviour are all inherited from PlainView.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.newgameproject.PlainView;

/**
 * The gun-try view (524); back returns to the level select.
 */
public class ViewGunTry extends PlainView {
    public ViewGunTry() {
        viewId = 524;
    }

    public static void deallocateStatic() {
    }
}
