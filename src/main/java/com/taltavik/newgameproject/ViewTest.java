/*
 * A plain view whose only setting is its view id, 9999.
 */
package com.taltavik.newgameproject;

/**
 * The test view (9999); back returns to the level select.
 */
public class ViewTest extends PlainView {
    public ViewTest() {
        viewId = 9999;
    }
}
