/*
 * A plain view that only sets its view id, 509.
 */
package com.taltavik.newgameproject.menu.viewCharacterSelect;

import com.taltavik.newgameproject.PlainView;

/**
 * The character-select view (509); back returns to the level select.
 */
public class ViewCharacterSelect extends PlainView {
    public ViewCharacterSelect() {
        viewId = 509;
    }
}
