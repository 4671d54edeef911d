/*
 * Each button loads two images the first time one is made, and every button then shares them until
 * disposeSharedAssets frees them. The view should call update before paint each frame, because
 * update sets locked and visible from the last unlocked level and the current x. handleRelease
 * acts only on an unlocked button whose bounds hold the release point. It then selects the
 * zero-based level and restarts the current view.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ext_gamemanager.Point;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.Bitmap;

/**
 * One level on the level-select map: its number on a button image centred on a map position; a
 * release on an unlocked level plays it.
 */
public class LevelSelectButton {

    /**
     * Shared by every button. It is null until the first constructor call, and null again after
     * disposeSharedAssets.
     */
    public static Bitmap unlockedBitmap;
    public static Bitmap lockedBitmap;

    /**
     * 1-based level number.
     */
    public int level;
    /**
     * The map position, shared with the view, which moves it while scrolling.
     */
    public Point position;
    public boolean locked;
    public boolean visible;

    public LevelSelectButton(int level, Point position) {
        this.level = level;
        this.position = position;
        // Only the first constructor loads the images and later buttons reuse them, so a button
        // made after disposeSharedAssets loads them again.
        if (unlockedBitmap == null) unlockedBitmap = new Bitmap("Images/GUI/viewLevelSelect/level.png");
        if (lockedBitmap == null) lockedBitmap = new Bitmap("Images/GUI/viewLevelSelect/levelLocked.png");
    }

    /**
     * Locked past the last unlocked level; visible while any part of it is on screen.
     */
    public void update() {
        // With last unlocked level 4, level 5 is locked and level 4 is not.
        locked = level > LevelInfo.getLastUnlockedLevel();
        float halfWidth = unlockedBitmap.getWidth() / 2f;
        // The unlocked image's width is used in both states. With width 100 and screenWidth 1280,
        // x = -40 is visible because the right edge is at 10; x = -50 is not.
        visible = position.x + halfWidth > 0 && position.x - halfWidth < GameManager.screenWidth;
    }

    public void paint(PolygonSpriteBatch ps) {
        Bitmap bitmap = locked ? lockedBitmap : unlockedBitmap;
        Bitmap.drawBitmap(ps, bitmap, position.x - bitmap.getWidth() / 2f, position.y - bitmap.getHeight() / 2f);
        String text = "" + level;
        Game.levelFont.drawStringCentered(ps, text, position.x, position.y, 1f);
    }

    /**
     * The hit box is the unlocked image's rectangle centred on position, edges included. With
     * width 100, a release 50 px right of centre still counts.
     */
    private boolean contains(int x, int y) {
        return Math.abs(x - position.x) <= unlockedBitmap.getWidth() / 2f && Math.abs(y - position.y) <= unlockedBitmap.getHeight() / 2f;
    }

    public void handleRelease(int x, int y) {
        // locked is whatever update last set, so a release before the first update sees the
        // default false.
        if (locked || !contains(x, y)) return;
        SoundManager.playSound(157, false);
        // Level ids are zero-based.
        LevelInfo.selectLevelById(level - 1);
        // The level is selected first so that it is already in place when the view restarts.
        Game.restartCurrentView(500);
    }

    /**
     * Only hides this button; the shared images stay loaded until disposeSharedAssets.
     */
    public void deallocate() {
        visible = false;
    }

    /**
     * Both images are disposed and nulled so the next constructor reloads them. A second call does
     * nothing, because the null checks skip them.
     */
    public static void disposeSharedAssets() {
        if (unlockedBitmap != null) unlockedBitmap.dispose();
        unlockedBitmap = null;
        if (lockedBitmap != null) lockedBitmap.dispose();
        lockedBitmap = null;
    }
}
