/*
 * Mutable x, y, z triple; set changes only x and y, while copyFrom and reset also cover z.
 */
package com.taltavik.gamemanager;

/**
 * A mutable 2D point with a depth value (z); entities use it for position and velocity.
 */
public class Point {
    /**
     * One shared mutable instance: writing to it changes it for every reader.
     */
    public static final Point ZERO = new Point();

    public float x, y, z;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point p) {
        copyFrom(p);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void copyFrom(Point p) {
        x = p.x;
        y = p.y;
        z = p.z;
    }

    public void reset() {
        x = 0;
        y = 0;
        z = 0;
    }

    public void dispose() {
    }

    @Override
    public String toString() {
        // Prints only x and y; z is left out.
        return "(" + x + ", " + y + ")";
    }
}
