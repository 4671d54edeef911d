/*
 * A screen element placed by its centre. The factory methods set id and position plus either
 * bitmaps or a text with a box size, and the object is then updated, painted and hit-tested every
 * frame. Its size is width and height when they are positive, otherwise the first bitmap's size,
 * in both cases times scale; contains tests a centred rectangle of that size. press records a
 * time, and for PRESS_MILLIS after it paint shows the second bitmap or a lighter box.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;

/**
 * A button or image on the screen, centred on x, y in screen pixels: drawn from a bitmap (the
 * second bitmap while pressed) or as a box with a text; contains tests a point against it.
 */
public class GUIObject {
    // How long a press shows the pressed bitmap
    private static final long PRESS_MILLIS = 150;

    public int id;
    public float x, y;
    // Size before scaling; 0 takes the bitmap's size
    public float width, height;
    /**
     * Scales both the drawing and the touch area.
     */
    public float scale = 1;
    public boolean visible = true;
    public Bitmap[] bitmaps;
    public String text;
    /**
     * Starts at 0, so an object that was never pressed is not drawn as pressed: the current time
     * minus 0 is far above 150.
     */
    private long pressTime;

    public static GUIObject createFromBitmap(int id, float x, float y, Bitmap bitmap) {
        return createButton(id, x, y, new Bitmap[]{bitmap});
    }

    public static GUIObject createButton(int id, float x, float y, Bitmap[] bitmaps) {
        return createButton(id, x, y, bitmaps, 1);
    }

    public static GUIObject createButton(int id, float x, float y, Bitmap[] bitmaps, float scale) {
        GUIObject o = new GUIObject();
        o.id = id;
        o.setPosition(x, y);
        o.bitmaps = bitmaps;
        o.scale = scale;
        return o;
    }

    // A bitmap button whose touch area is width x height
    public static GUIObject createButton(int id, float x, float y, Bitmap bitmap, float width, float height) {
        // width and height here set only the touch area; paint still draws the bitmap at its own
        // size times scale.
        GUIObject o = createButton(id, x, y, new Bitmap[]{bitmap});
        o.width = width;
        o.height = height;
        return o;
    }

    public static GUIObject createTextButton(int id, String text, float x, float y, float width, float height) {
        GUIObject o = new GUIObject();
        o.id = id;
        o.setPosition(x, y);
        o.text = text;
        o.width = width;
        o.height = height;
        return o;
    }

    public int getId() {
        return id;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    private float width() {
        // Example: with a bitmap 64 wide, width 0 and scale 1.5 give 96, while width 80 gives 120.
        // With width 0 and no bitmaps this throws, so text buttons need a positive size.
        return (width > 0 ? width : bitmaps[0].getWidth()) * scale;
    }

    private float height() {
        return (height > 0 ? height : bitmaps[0].getHeight()) * scale;
    }

    public boolean contains(int px, int py) {
        // An inclusive centred-box test: with x = 100 and a width of 96, px from 52 to 148 is
        // accepted. Invisible objects never match.
        return visible && Math.abs(px - x) <= width() / 2 && Math.abs(py - y) <= height() / 2;
    }

    public void press() {
        pressTime = System.currentTimeMillis();
    }

    private boolean isPressed() {
        // True for 150 ms after the latest press; pressing again restarts the window.
        return System.currentTimeMillis() - pressTime < PRESS_MILLIS;
    }

    public void update() {
    }

    public void paint(PolygonSpriteBatch batch) {
        if (!visible) return;
        if (bitmaps != null) {
            Bitmap b = isPressed() && bitmaps.length > 1 ? bitmaps[1] : bitmaps[0];
            // Subtracts half the unscaled bitmap size so the image is centred on x, y.
            Bitmap.drawBitmap(batch, b, x - b.getWidth() / 2f, y - b.getHeight() / 2f, b.getWidth() / 2f, b.getHeight() / 2f, 0, scale, scale);
        } else {
            // The box's grey level is 90 while pressed and 40 otherwise, at alpha 200 of 255.
            int shade = isPressed() ? 90 : 40;
            Bitmap.fillRect(batch, x - width() / 2, y - height() / 2, width(), height(), shade, shade, shade, 200);
            Bitmap.defaultFont.drawStringCentered(batch, text, x, y, scale);
        }
    }

    public void dispose() {
        // After this, paint or contains on a bitmap button reaches a null array, so call it only
        // when the object is finished with.
        bitmaps = null;
        text = null;
    }
}
