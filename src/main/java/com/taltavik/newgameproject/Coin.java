/*
 * Each coin waits out its delay, then every frame moves toward the HUD coin bone's current
 * position at a fixed speed. When the remaining distance fits in one step, it is marked arrived
 * instead of stepping past the bone. CoinStack creates the coins and HUDManager collects them;
 * shouldRemove reports arrival, and paint draws a coin only after its delay.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.Bitmap;

/**
 * A coin flying in screen pixels from where it was paid to the HUD's coin counter (bone "coins");
 * it starts after a delay and is done when it arrives.
 */
public class Coin {
    public static final float SPEED = 1400f;

    public Point position;
    public float delay;
    public boolean arrived;

    public Coin(float x, float y, float delay) {
        position = new Point(x, y);
        this.delay = delay;
    }

    public void update() {
        float dt = Gdx.graphics.getDeltaTime();
        // The delay counts seconds of frame time, and any overshoot below zero is not carried into
        // movement.
        if (delay > 0) {
            delay -= dt;
            return;
        }
        // The target is read every frame, so the coin follows the bone if the HUD moves.
        float targetX = HUDManager.coinsBone.getWorldX();
        float targetY = HUDManager.coinsBone.getWorldY();
        float distance = Utility.getDistance(position.x, position.y, targetX, targetY);
        float step = SPEED * dt;
        // This also catches a distance of 0, so the division below never sees zero. At 1400 px/s
        // and 60 frames per second a step is about 23 px, so a coin 700 px away arrives in 30
        // frames, stopping less than one step short of the bone.
        if (distance <= step) {
            arrived = true;
            return;
        }
        position.x += (targetX - position.x) / distance * step;
        position.y += (targetY - position.y) / distance * step;
    }

    public boolean shouldRemove() {
        return arrived;
    }

    public void paint(PolygonSpriteBatch batch, Point cameraPosition) {
        Bitmap bitmap = BitmapCacher.coinBitmap;
        if (delay > 0 || bitmap == null) return;
        Bitmap.drawBitmap(batch, bitmap, position.x - cameraPosition.x - bitmap.getWidth() / 2f, position.y - cameraPosition.y - bitmap.getHeight() / 2f);
    }
}
