/*
 * A plain view that only sets its view id, 530.
 */
package com.taltavik.newgameproject.menu;

import com.taltavik.newgameproject.PlainView;

/**
 * The HTML support view (530); back returns to the level select.
 */
public class HtmlSupportView extends PlainView {
    public HtmlSupportView() {
        viewId = 530;
    }
}
