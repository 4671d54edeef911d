/*
 * Builds five coins around one screen point, each starting 0.08 s after the previous one, and
 * hands them to HUDManager to fly and draw.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * The coins a served customer pays, shown as a short stream of coins flying to the HUD.
 */
public class CoinStack {
    public static final int COINS = 5;
    public static final float INTERVAL = 0.08f;

    // (x, y) is a map position, or a screen position when onScreen is set
    public static void spawnCoins(float x, float y, boolean onScreen) {
        // Loaded here on demand because clearBitmaps may have set it to null; Coin.paint reads the
        // same field.
        if (BitmapCacher.coinBitmap == null) BitmapCacher.coinBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/coin.png");
        float screenX = onScreen ? x : Utility.toScreenX(x);
        float screenY = onScreen ? y : Utility.toScreenY(y);
        for (int i = 0; i < COINS; i++) {
            // Coin i waits i * 0.08 s, so the five leave at 0, 0.08, 0.16, 0.24 and 0.32 s, each
            // offset by up to 15 px on each axis.
            HUDManager.collectCoin(new Coin(screenX + PlatformService.getRandomFloat(-15, 15), screenY + PlatformService.getRandomFloat(-15, 15), i * INTERVAL));
        }
    }
}
