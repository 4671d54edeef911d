/*
 * A plain view that sets view id 523; its static teardown has nothing to clear.
 */
package com.taltavik.newgameproject.menu.viewMenuAndScreens;

import com.taltavik.newgameproject.PlainView;

/**
 * The controls-mapping view (523); back returns to the level select.
 */
public class ViewControlsMapping extends PlainView {
    public ViewControlsMapping() {
        viewId = 523;
    }

    public static void deallocateStatic() {
    }
}
