/*
 * Base class for the screens a GameView shows inside itself. Every hook is empty, so a subclass
 * overrides only the passes, input and callbacks it uses. A screen carries its id, name, owning
 * view and an optional ButtonSelector for key and controller navigation. As an
 * AnimationEventListener it gets skeleton events, interruptions and completions through the three
 * animation hooks. unload drops the view and selector references, and _deallocateClass only routes
 * to unload.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.platform.AnimationEventListener;

/**
 * A screen shown inside a view (loading, pause, level clear, ...): the view activates it, runs its
 * update and paint passes in place of its own and forwards the input to it. A completed animation
 * of the screen's skeletons reaches animationStateCompleteOfSkeleton.
 */
public class Screen implements AnimationEventListener {
    public int id;
    public String name;
    public GameView parentView;
    public ButtonSelector buttonSelector;

    /**
     * buttonSelector starts as null; a subclass that wants key navigation sets it.
     */
    public Screen(int id, GameView parentView, String name) {
        this.id = id;
        this.parentView = parentView;
        this.name = name;
    }

    public void initialize() {
    }

    // Becomes the view's current screen
    public void activate() {
    }

    public void deactivate() {
    }

    public void update() {
    }

    // The world pass, drawn in place of the view's map
    public void paint(PolygonSpriteBatch batch) {
    }

    // The screen pass, drawn in place of the view's HUD
    public void paintGUI(PolygonSpriteBatch batch) {
    }

    // Touch in screen pixels
    public void onTouchDown(int pointer, int x, int y) {
    }

    public void pointerDragged(int pointer, int x, int y) {
    }

    public void onTouchUp(int pointer, int x, int y) {
    }

    public void onPointerMoved(int x, int y) {
    }

    public void onKeyDown(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void backPressed() {
    }

    public void onResume() {
    }

    public void focusEntity(String entityName) {
    }

    public void onDialogResult(int dialogId, int button, String[] inputs) {
    }

    public void onCloudSyncResponse(String response) {
    }

    public void onCloudSyncResult(int gameSlot, int responseCode, String[] details) {
    }

    public void animationEventOfSkeleton(int eventInt, float eventFloat, String eventName) {
    }

    public void animationInterruptedOfSkeleton(int animId, int newAnimId) {
    }

    public void animationStateCompleteOfSkeleton(int animId) {
    }

    // Releases what the screen holds
    public void unload() {
        // An override of unload that skips super.unload() keeps both references alive, because
        // _deallocateClass relies on unload alone.
        parentView = null;
        buttonSelector = null;
    }

    public void _deallocateClass() {
        unload();
    }
}
