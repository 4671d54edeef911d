/*
 * Only the view id is set here; drawing and input come from PlainView.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.newgameproject.PlainView;

/**
 * The crate-select view, one of ids 526-529; back returns to the level select.
 */
public class ViewCrateSelect extends PlainView {
    public ViewCrateSelect(int id) {
        viewId = id;
    }
}
