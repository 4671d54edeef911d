/*
 * Wraps a skeleton and a SkeletonBounds. update refreshes the bounds from the skeleton's current
 * pose and caches the extent of the selected boxes, and the hit tests and extent getters then read
 * that cached state. With boxName set, every query keeps only boxes of that name; left null, all
 * boxes count. Until the first update all extent fields are 0.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;

/**
 * The bounding-box attachments of a Spine skeleton (all of them, or only the one with a given
 * name) as a collision: hit tests, the name of the box under a point, and the extent of the boxes.
 * update must run after the skeleton has been posed.
 */
public class CollisionSpine extends Collision {
    public Skeleton skeleton;
    public SkeletonBounds bounds = new SkeletonBounds();
    public String boxName;
    /**
     * Extent of the selected box polygons in skeleton world coordinates, as of the last update.
     */
    public float minX, minY, maxX, maxY;

    public CollisionSpine(Skeleton skeleton) {
        this.skeleton = skeleton;
    }

    public CollisionSpine(Skeleton skeleton, String boxName) {
        this(skeleton);
        this.boxName = boxName;
    }

    public void update() {
        // The second argument asks SkeletonBounds to also compute its own axis-aligned box.
        bounds.update(skeleton, true);
        // Starting at the float extremes lets the first vertex set all four bounds.
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        Array<FloatArray> polygons = getPolygons();
        for (int i = 0; i < polygons.size; i++) {
            FloatArray polygon = polygons.get(i);
            for (int v = 0; v < polygon.size; v += 2) {
                minX = Math.min(minX, polygon.get(v));
                maxX = Math.max(maxX, polygon.get(v));
                minY = Math.min(minY, polygon.get(v + 1));
                maxY = Math.max(maxY, polygon.get(v + 1));
            }
        }
        // When no box is selected, for example when no attachment carries boxName, this leaves a
        // zero extent instead of the extremes.
        if (polygons.size == 0) minX = minY = maxX = maxY = 0;
    }

    // The polygons of the boxes this collision uses
    public Array<FloatArray> getPolygons() {
        // A new array is built on each call, but only when a name filter applies.
        if (boxName == null) return bounds.getPolygons();
        Array<FloatArray> polygons = new Array<FloatArray>();
        Array<BoundingBoxAttachment> boxes = bounds.getBoundingBoxes();
        for (int i = 0; i < boxes.size; i++) {
            // Boxes and polygons share indexes in SkeletonBounds, so index i picks the matching
            // polygon; several boxes with one name all count.
            if (boxes.get(i).getName().equals(boxName)) polygons.add(bounds.getPolygons().get(i));
        }
        return polygons;
    }

    public boolean collidesWithPoint(float x, float y) {
        return !getTouchedAttachment(x, y).equals("");
    }

    // The name of the box under the point, or "" when there is none
    public String getTouchedAttachment(float x, float y) {
        Array<BoundingBoxAttachment> boxes = bounds.getBoundingBoxes();
        for (int i = 0; i < boxes.size; i++) {
            BoundingBoxAttachment box = boxes.get(i);
            if (boxName != null && !box.getName().equals(boxName)) continue;
            // When boxes overlap, the first matching box in attachment order wins.
            if (bounds.containsPoint(bounds.getPolygons().get(i), x, y)) return box.getName();
        }
        return "";
    }

    public float getLeft() {
        return minX;
    }

    public float getRight() {
        return maxX;
    }

    public float getWidth() {
        return maxX - minX;
    }

    public float getHeight() {
        return maxY - minY;
    }

    // Outlines the boxes while debugging
    public void paint(PolygonSpriteBatch batch, Point cameraPosition) {
        if (!Debug.enabled) return;
        Array<FloatArray> polygons = getPolygons();
        for (int i = 0; i < polygons.size; i++) {
            FloatArray p = polygons.get(i);
            for (int v = 0; v < p.size; v += 2) {
                // Wrapping to 0 draws the closing edge of each outline.
                int next = (v + 2) % p.size;
                Bitmap.drawLine(batch, p.get(v), p.get(v + 1), p.get(next), p.get(next + 1), 2, 0, 255, 0, 255, cameraPosition);
            }
        }
    }
}
