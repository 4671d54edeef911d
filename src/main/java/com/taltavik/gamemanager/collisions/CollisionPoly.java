/*
 * Holds a flat point list and answers, for a given x, the height of the highest edge crossing that
 * x.
 */
package com.taltavik.gamemanager.collisions;

/**
 * A ground polygon of the map (points x0, y0, x1, y1, ... in map coordinates, y growing down);
 * things land on its top edge.
 */
public class CollisionPoly extends Collision {
    public float[] points;

    public CollisionPoly(float[] points) {
        this.points = points;
    }

    // The top edge's y at x, or Float.MAX_VALUE when x is outside the polygon
    public float getYAt(float x) {
        float top = Float.MAX_VALUE;
        for (int i = 0; i < points.length; i += 2) {
            // The wrap adds the closing edge from the last point back to the first.
            int next = (i + 2) % points.length;
            float x1 = points[i], y1 = points[i + 1], x2 = points[next], y2 = points[next + 1];
            if (x < Math.min(x1, x2) || x > Math.max(x1, x2)) continue;
            // A vertical edge gives its upper end. Square 0,10,100,10,100,50,0,50 at x 30: the top
            // edge gives 10 and the bottom edge 50, so 10 wins.
            float y = x1 == x2 ? Math.min(y1, y2) : y1 + (y2 - y1) * (x - x1) / (x2 - x1);
            top = Math.min(top, y);
        }
        return top;
    }
}
