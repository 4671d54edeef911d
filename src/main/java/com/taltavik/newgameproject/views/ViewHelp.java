package com.taltavik.newgameproject.views;

import com.taltavik.newgameproject.PlainView;

/**
 * The help view (504); back returns to the level select.
 */
public class ViewHelp extends PlainView {
    public ViewHelp() {
        viewId = 504;
    }
}
