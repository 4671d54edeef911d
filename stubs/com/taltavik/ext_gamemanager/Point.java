package com.taltavik.ext_gamemanager;

/**
 * Stands in for the extension layer's 2D point.
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point point) {
        this(point.x, point.y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
