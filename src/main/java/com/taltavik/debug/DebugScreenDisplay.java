/*
 * Collects labelled debug values in a static map and draws each one as a line of text.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Labelled values shown on the screen while Debug.enabled (GameManager paints them each frame).
 */
public class DebugScreenDisplay {
    /**
     * LinkedHashMap keeps labels in the order they were first added, and adding a label again
     * replaces its value without moving its line.
     */
    private static final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public static void addDebugText(String label, Object value) {
        values.put(label, value);
    }

    public static void paint(PolygonSpriteBatch batch) {
        // Lines start 20 px from the top-left corner and are 30 px apart.
        float y = 20;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Bitmap.drawString(batch, e.getKey() + " " + e.getValue(), 20, y);
            y += 30;
        }
    }
}
