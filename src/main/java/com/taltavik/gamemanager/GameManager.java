/*
 * A static hub that the platform layer drives each frame. update handles any pending view change,
 * runs the current view's update, then handles any change the view asked for during it; paint
 * draws the view and then the overlays. A view change takes two steps: a view sets leavingView and
 * nextViewId, and changeViewIfAsked tears it down and calls Game.changeView only while it is still
 * the current view. Touches are tracked per pointer, so drags and releases reach the view only for
 * presses it received.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;

/**
 * The engine's hub: the current view, the virtual screen (1280x720, y down) and the per-frame entry
 * points GameGDX calls; each frame runs the current view's update, then its paint passes, and hands
 * it the input.
 */
public class GameManager {
    /**
     * Null between teardown and the next view, which is why every entry point checks it.
     */
    public static GameView currentView;
    public static int screenWidth = 1280;
    public static int screenHeight = 720;
    public static int screenOffsetY;
    // 1: a platform where the title waits for a press on play
    public static int platformType;
    // Pointers pressed on the current view; only those send drags and releases
    private static final boolean[] pointerDown = new boolean[20];

    // The view that asked to leave (GameView.reloadView) and the view it asked for
    public static GameView leavingView;
    public static int nextViewId;

    public static void update() {
        changeViewIfAsked();
        if (currentView != null) currentView.update();
        changeViewIfAsked();
    }

    // A view change asked for is made before and after the view's update: the view is released
    // before the next is made, unless it has already handed over to another view itself
    private static void changeViewIfAsked() {
        GameView leaving = leavingView;
        // Cleared before teardown, so a request made during deallocate or changeView waits for the
        // next call instead of being handled in this one.
        leavingView = null;
        // A request from a view that is no longer current is discarded.
        if (leaving != null && leaving == currentView) {
            // Nulled before disposal, so nothing paints the view or sends it input while it is
            // torn down.
            currentView = null;
            ListsToDisposeLists.disposeAll();
            leaving.deallocate();
            Game.changeView(nextViewId);
        }
    }

    // The world pass, then the screen pass, then the offers and the debug values over both
    public static void paint(PolygonSpriteBatch batch) {
        // Held in a local so both passes draw the same view even if currentView changes between
        // them.
        GameView view = currentView;
        if (view == null) return;
        view.paintOverlay(batch, 1f);
        view.paint(batch);
        // Offers are skipped if currentView became null during the view's paint.
        if (currentView != null) DynamicConfigClient.renderAll(batch);
        if (Debug.enabled) DebugScreenDisplay.paint(batch);
    }

    public static void pointerPressed(int pointer, int x, int y) {
        if (currentView == null) return;
        // An offer on screen takes the touch
        if (DynamicConfigClient.handleTouch(x, y)) return;
        // A touch taken by an offer leaves the flag false, so its drag and release never reach the
        // view.
        pointerDown[pointer] = true;
        currentView.pointerPressed(pointer, x, y);
    }

    public static void pointerDragged(int pointer, int x, int y) {
        if (currentView != null && pointerDown[pointer]) currentView.pointerDragged(pointer, x, y);
    }

    public static void pointerReleased(int pointer, int x, int y) {
        if (currentView != null && pointerDown[pointer]) currentView.pointerReleased(pointer, x, y);
        // Cleared even when no view is current, so a leftover flag cannot let a later drag
        // through.
        pointerDown[pointer] = false;
    }

    public static void keyPressed(int keyCode) {
        // The key code is passed as both arguments.
        if (currentView != null) currentView.keyPressed(keyCode, keyCode);
    }

    public static void keyReleased(int keyCode) {
        if (currentView != null) currentView.keyReleased(keyCode, keyCode);
    }

    public static void backPressed() {
        if (currentView != null) currentView.onBackPressed();
    }

    // Forgets the pointers held down, so a finger still down from a closed screen sends nothing more
    public static void reset() {
        for (int i = 0; i < pointerDown.length; i++) pointerDown[i] = false;
    }

    // 1: restart the current view
    public static void performAction(int action) {
        // currentView must be non-null here; any other action value does nothing.
        if (action == 1) Game.restartCurrentView(currentView.viewId);
    }
}
