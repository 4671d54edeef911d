/*
 * The constructor reads the image and sets the pivot from its size. update recomputes the bounds
 * each frame from position, pivot and scale, and paintEntity hands pivot, rotation and scale to
 * Bitmap.drawRegion.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;

/**
 * An image placed by a map or GUI layout (attribute "image": its path), drawn at its position
 * around a pivot (the image centre unless a subclass moves it), scaled and rotated.
 */
public class DecorationImage extends Entity {
    public Bitmap image;
    public float width, height;
    public Point pivot = new Point();
    // The rectangle the image covers
    public float imageLeft, imageRight, imageTop, imageBottom;

    public DecorationImage(EntityMapInfo info) {
        placeFromMapInfo(info);
        String path = (String) info.attributes.get("image");
        if (path != null) {
            image = new Bitmap(path);
            width = image.getWidth();
            height = image.getHeight();
        }
        // Runs after the size is known: a 100 by 50 image gets pivot (50, 25), and with no "image"
        // attribute the size and pivot stay 0.
        pivot.set(width / 2f, height / 2f);
    }

    // Shows or hides the image together with its children
    public void setVisibility(boolean visible) {
        hide = !visible;
        if (childrenList == null) return;
        // Only direct children are switched; their own children keep their flag.
        for (int i = 0; i < childrenList.size(); i++) {
            childrenList.get(i).hide = !visible;
        }
    }

    @Override
    public void update() {
        updateObjectBounds();
    }

    @Override
    public void updateObjectBounds() {
        // Example: position (200, 100), pivot (50, 25), scale 2 and size 100 by 50 give left 100,
        // right 300, top 50, bottom 150. The entity bounds and the image fields get the same
        // values.
        left = imageLeft = position.x - pivot.x * getScaleX();
        right = imageRight = left + width * getScaleX();
        top = imageTop = position.y - pivot.y * getScaleY();
        bottom = imageBottom = top + height * getScaleY();
    }

    @Override
    public void paintEntity(PolygonSpriteBatch batch, Point cameraPosition) {
        Bitmap.drawRegion(batch, image, position.x - pivot.x - cameraPosition.x, position.y - pivot.y - cameraPosition.y,
                -1, -1, -1, -1, 255, 255, 255, 255, pivot.x, pivot.y, rotation, getScaleX(), getScaleY());
    }
}
