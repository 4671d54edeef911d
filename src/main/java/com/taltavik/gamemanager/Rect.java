/*
 * Rectangle stored as its left-top corner plus its size.
 */
package com.taltavik.gamemanager;

/**
 * An axis-aligned rectangle given by its left-top corner and its size.
 */
public class Rect {
    public float left, top, width, height;

    public Rect(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public boolean containsPoint(Point p) {
        // Edges count as inside and z is ignored; for example, Rect(0, 0, 10, 10) contains (10,
        // 10).
        return p.x >= left && p.x <= left + width && p.y >= top && p.y <= top + height;
    }
}
