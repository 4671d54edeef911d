/*
 * Draws one power-up's icon with its count, answers hit tests on the icon, and runs its cooldown
 * Timer. startCooldown replaces the timer with a fresh, activated one. update, run each frame,
 * deactivates the timer once its update reports true.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.Bitmap;

/**
 * A HUD button for one power-up: its icon at x, y (screen pixels, top-left) with the count owned,
 * and a cooldown while the power-up is in use.
 */
public class PowerUpButtons {
    public String powerUpName;
    public Bitmap icon;
    public float x, y;
    public float duration;
    public Timer cooldown;

    public boolean contains(int px, int py) {
        // Edges are inclusive, so a touch exactly at x plus the icon width still hits.
        return px >= x && px <= x + icon.getWidth() && py >= y && py <= y + icon.getHeight();
    }

    public void startCooldown(float time) {
        cooldown = new Timer(time);
        cooldown.activate();
    }

    public boolean isCoolingDown() {
        return cooldown != null && cooldown.isEnabled();
    }

    public void update() {
        if (cooldown != null && cooldown.update()) cooldown.deactivate();
    }

    public void paint(PolygonSpriteBatch batch, GameFont font, Integer count) {
        Bitmap.drawBitmap(batch, icon, x, y);
        // The count sits just right of the icon, its line ending one line height above the icon's
        // bottom edge.
        font.drawString(batch, "" + count, x + icon.getWidth(), y + icon.getHeight() - font.getLineHeight(), 1);
    }
}
