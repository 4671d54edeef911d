/*
 * A PlainView that only sets its view id to 525; deallocateStatic has no static state to clear.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.PlainView;

/**
 * The open-crate view (525); back returns to the level select.
 */
public class ViewOpenCrate extends PlainView {
    public ViewOpenCrate() {
        viewId = 525;
    }

    public static void deallocateStatic() {
    }
}
