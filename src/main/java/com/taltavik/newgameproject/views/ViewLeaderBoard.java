/*
 * The static fields carry state between instances. Another screen sets selectedLevel and
 * needsRefresh before opening the view, and each new view clears needsRefresh. paint draws
 * PlainView's content and then a level caption over it.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.newgameproject.PlainView;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;

/**
 * The leaderboard view (531) of selectedLevel, opened from the level-clear screen; back returns to the level select.
 */
public class ViewLeaderBoard extends PlainView {
    /**
     * The 1-based level from which the level-clear screen shows the leaderboard button (remote config).
     */
    public static int showButtonLevelThreshold;
    /**
     * Zero-based index of the level the leaderboard opens on.
     */
    public static int selectedLevel;
    /**
     * Set when a level was cleared since the leaderboard was last made.
     */
    public static boolean needsRefresh;

    public ViewLeaderBoard() {
        viewId = 531;
        // Making the view is what refreshes it, so the flag clears here.
        needsRefresh = false;
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        super.paint(batch);
        // selectedLevel is zero-based, so index 2 shows "Level 3". The caption is centred
        // horizontally at 60% of the screen height.
        Game.whiteFont.drawStringCentered(batch, "Level " + (selectedLevel + 1), GameManager.screenWidth / 2f, GameManager.screenHeight * 0.6f, 1f);
    }
}
