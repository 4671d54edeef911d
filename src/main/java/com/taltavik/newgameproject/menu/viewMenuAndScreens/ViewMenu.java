/*
 * A plain view with view id 508 and an empty static teardown.
 */
package com.taltavik.newgameproject.menu.viewMenuAndScreens;

import com.taltavik.newgameproject.PlainView;

/**
 * The menu view (508); back goes to the level select.
 */
public class ViewMenu extends PlainView {
    public ViewMenu() {
        viewId = 508;
    }

    public static void deallocateStatic() {
    }
}
