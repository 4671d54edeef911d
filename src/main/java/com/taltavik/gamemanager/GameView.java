/*
 * Base class for every game view: GameManager drives the current view through update and the paint
 * passes each frame and routes touch, key, dialog, lifecycle and ad callbacks to the matching
 * hook. The hooks are empty here, so a subclass overrides only what it needs. The state getters
 * return defaults (no screen, input accepted, priority zero) that subclasses change. GUI views
 * pushed with showGUIView collect on the overlay stack, which is handed out live. Leaving the view
 * is a request: reloadView only records it, and GameManager.update later releases this view and
 * creates the next one.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.ext_gamemanager.assetbundles.GameViewInterface;
import com.taltavik.platform.ArrayList;

/**
 * One view of the game (splash, level select, gameplay, ...): GameManager runs the current one every
 * frame (update, paintOverlay, then paint) and hands it the input; the hooks below do nothing unless
 * a view overrides them.
 */
public class GameView implements GameViewInterface {
    /**
     * Id returned by getId; nothing here sets it, so it stays 0 unless the code that makes the
     * view assigns it.
     */
    public int viewId;
    public String name;
    // GUI views shown over this view
    private final ArrayList<GameView> overlayStack = new ArrayList<GameView>();

    public GameView() {
        // The default name is the runtime class's simple name, so a subclass gets its own name
        // without passing one.
        name = getClass().getSimpleName();
    }

    public GameView(String name) {
        this.name = name;
    }

    public int getId() {
        return viewId;
    }

    public void update() {
    }

    // The screen pass (GUI, HUD), painted last
    public void paint(PolygonSpriteBatch batch) {
    }

    // The world pass, painted before paint
    public void paintOverlay(PolygonSpriteBatch batch, float alpha) {
    }

    public void paint3D(ModelBatch modelBatch) {
    }

    // Touch in screen pixels
    public void pointerPressed(int pointer, int x, int y) {
    }

    public void pointerReleased(int pointer, int x, int y) {
    }

    public void pointerDragged(int pointer, int x, int y) {
    }

    public void onPointerUp(int x, int y) {
    }

    public void onPointerMoved(int x, int y) {
    }

    public void keyPressed(int keyCode, int extendedKeyCode) {
    }

    public void keyReleased(int keyCode, int extendedKeyCode) {
    }

    public void keyHeld(int keyCode, int extendedKeyCode) {
    }

    // The system back key
    public void onBackPressed() {
    }

    // A controller's back button
    public void onBackButton() {
    }

    // Answer to PlatformService.showDialog: the dialog's id, the button pressed and any inputs
    public void onDialogResult(int dialogId, int button, String[] inputs) {
    }

    public void handleMessage(int id, String message) {
    }

    // Text typed into PlatformService.showInputDialog
    public void onTextInput(int id, String text) {
    }

    public void onTextCancelled(String text) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onStop() {
    }

    public void onAdDownloaded(String id) {
    }

    public void onAdDownloadFailed(String id) {
    }

    public void onFocusEntity(int group, String entityName) {
    }

    public void onControllerDisconnected() {
    }

    // The screen shown over the view, for the offers: -1 none
    public int getScreenId() {
        return -1;
    }

    public int getScreenCategory() {
        return -1;
    }

    // -1 while the view takes no input
    public int getInteractionState() {
        // The default 1 means the view accepts input; a view that blocks input overrides this to
        // return -1.
        return 1;
    }

    public int getNavigationState() {
        return 1;
    }

    public int getPriority() {
        return 0;
    }

    public ArrayList<GameView> getOverlayStack() {
        // Returns the list itself rather than a copy, so a caller that adds or removes changes
        // this view's stack directly.
        return overlayStack;
    }

    public void showGUIView(GameView view) {
        // Appends with no duplicate check; the view added last sits at the end of the list.
        overlayStack.add(view);
    }

    // Releases the view's own resources
    public void deallocateClass() {
    }

    public void deallocate() {
        // deallocate always goes through deallocateClass, so a subclass releases its resources by
        // overriding deallocateClass alone.
        deallocateClass();
    }

    // Leaves this view for view id: GameManager.update releases it and makes the next one
    public void reloadView(int id) {
        // Only records the request in GameManager's static fields; nothing is released here, so
        // the view stays usable until GameManager acts on them.
        GameManager.leavingView = this;
        GameManager.nextViewId = id;
    }
}
