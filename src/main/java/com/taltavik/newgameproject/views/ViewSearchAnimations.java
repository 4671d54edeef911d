/*
 * Holds references to animation files, an animation cache and loaded and pending animation lists,
 * and implements only their release; every input, paint and lifecycle callback is empty.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.Array;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.ArrayList;

public class ViewSearchAnimations extends GameView{
    public Array animationCache;
    public ArrayList loadedAnimations, pendingAnimations;
    public FileHandle[] animationFiles;
    /**
     * True only while deallocateClass runs, so a nested call returns at once.
     */
    public boolean isDisposing;
    @Override
    public void paint(PolygonSpriteBatch batch) {
        
    }

    @Override
    public void pause() {
        
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
        
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        
    }

    @Override
    public void resume() {
        
    }

    @Override
    public void update() {
        
    }

    @Override
    public void onTextInput(int id, String text) {
        
    }

    @Override
    public void onDialogResult(int dialogId, int button, String[] inputs) {
        
    }

    @Override
    public void deallocate() {
        // Drops this view's own references before the shared static deallocation.
        deallocateClass();

        DeallocateStatic.deallocateAll();
    }

    @Override
    public void deallocateClass()
    {
        // Guards against re-entry; the flag is reset at the end, so a later call clears again.
        if (isDisposing) return;
        isDisposing = true;
        animationCache = null;
        if (loadedAnimations != null)
        {
            // Lists are cleared before the references are dropped, so any other holder of the same
            // list sees it empty.
            loadedAnimations.clear();
        }
        loadedAnimations = null;

        if (pendingAnimations != null) {
            pendingAnimations.clear();
        }
        pendingAnimations = null;

        animationFiles = null;
        
        isDisposing = false;
    }

    @Override
    public void keyPressed(int keyCode, int extendedKeyCode) {
        
    }

    @Override
    public void keyHeld(int keyCode, int extendedKeyCode) {
        
    }

    @Override
    public void keyReleased(int keyCode, int extendedKeyCode) {
        
    }

    @Override
    public void onStop() {
        
    }

    @Override
    public void paintOverlay(PolygonSpriteBatch batch, float alpha) {
        
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
        
    }
}
