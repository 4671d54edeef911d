/*
 * Shows a centered download percentage taken from the static progress field, which other code sets
 * through setProgress while this view is open.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;

/**
 * The asset download view (999) the extension opens from the loading screen: shows the download
 * progress; back returns to the level select.
 */
public class ViewDownloader extends PlainView {
    /**
     * 0 to 1.
     */
    public static float progress;

    public ViewDownloader() {
        viewId = 999;
    }

    public static void setProgress(float value) {
        progress = value;
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        // The cast truncates instead of rounding: progress 0.999 shows 99%, and only a value of at
        // least 1 shows 100%.
        Game.whiteFont.drawStringCentered(batch, "Downloading " + (int) (progress * 100) + "%", GameManager.screenWidth / 2f, GameManager.screenHeight / 2f, 1f);
    }
}
