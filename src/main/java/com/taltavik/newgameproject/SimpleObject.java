/*
 * One static slot holds the current scrolling object, read through getCurrent and emptied by
 * _deallocateStatic. Each object carries its own scroll velocity, starting as a new Point.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Point;

/**
 * The object that scrolls the scene, if the level has one; effects move against its scroll
 * velocity so they stay with the scenery.
 */
public class SimpleObject {
    public static SimpleObject current;

    public Point scrollVelocity = new Point();

    // Null when the level scrolls nothing
    public static SimpleObject getCurrent() {
        return current;
    }

    public static void _deallocateStatic() {
        current = null;
    }
}
