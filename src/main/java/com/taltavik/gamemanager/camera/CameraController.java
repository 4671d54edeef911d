/*
 * Static camera state for the current level. initialize binds a map and a zero point, setTarget
 * picks what to follow, and update, run each frame, recentres on the target; the other methods
 * read that state. update and the getters need initialize first. deallocateStatic clears camera,
 * map and target, while zoom and freeCamera keep their values.
 */
package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;

/**
 * The level camera: camera is the map point at the screen's top-left corner. It keeps its target
 * in the middle of the screen as far as the map's size allows.
 */
public class CameraController {
    public static Point camera;
    public static PolygonMap polygon;
    public static Entity target;
    public static float zoom = 1;
    public static boolean freeCamera;

    public static void initialize(PolygonMap map) {
        camera = new Point();
        polygon = map;
    }

    public static boolean isInitialized() {
        return camera != null;
    }

    public static void setTarget(Entity entity) {
        target = entity;
    }

    public static void update() {
        // Without a target the camera stays where it was.
        if (target == null) return;
        float viewWidth = GameManager.screenWidth / zoom;
        float viewHeight = GameManager.screenHeight / zoom;
        // Example: screen width 800 at zoom 2 shows 400 map units. On a 1000-wide map a target at
        // x 100 gives 100 - 200 = -100, clamped to 0, and a target at 900 gives 700, clamped to
        // 600. A map narrower than the view pins the camera at 0.
        camera.x = Utility.clamp(0, Math.max(0, polygon.mapWidth - viewWidth), target.position.x - viewWidth / 2);
        camera.y = Utility.clamp(0, Math.max(0, polygon.mapHeight - viewHeight), target.position.y - viewHeight / 2);
    }

    public static float getX() {
        return camera.x;
    }

    public static float getY() {
        return camera.y;
    }

    public static float getZoom() {
        return zoom;
    }

    // The top and bottom of the view
    public static float getMinY() {
        return camera.y;
    }

    public static float getMaxY() {
        return camera.y + GameManager.screenHeight / zoom;
    }

    public static Rect getViewRect() {
        return new Rect(camera.x, camera.y, GameManager.screenWidth / zoom, GameManager.screenHeight / zoom);
    }

    public static boolean isFreeCamera() {
        return freeCamera;
    }

    // Nothing in this game lays an overlay over the camera view
    public static void paintOverlay(PolygonSpriteBatch batch) {
    }

    public static void deallocateStatic() {
        camera = null;
        polygon = null;
        target = null;
    }
}
