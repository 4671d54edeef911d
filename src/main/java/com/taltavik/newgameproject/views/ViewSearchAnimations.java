package com.taltavik.newgameproject.views;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.Array;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.ArrayList;

/**
 * View with empty callbacks. Only its cleanup does any work.
 */
public class ViewSearchAnimations extends GameView{
    public Array animationCache;
    public ArrayList loadedAnimations, pendingAnimations;
    public FileHandle[] animationFiles;
    public boolean isDisposing;
    @Override
    public void paint(PolygonSpriteBatch polySpriteBatch) {
        
    }

    @Override
    public void pause() {
        
    }

    @Override
    public void pointerDragged(int i, int i1, int i2) {
        
    }

    @Override
    public void pointerPressed(int i, int i1, int i2) {
        
    }

    @Override
    public void pointerReleased(int i, int i1, int i2) {
        
    }

    @Override
    public void resume() {
        
    }

    @Override
    public void update() {
        
    }

    @Override
    public void onTextInput(int i, String s) {
        
    }

    @Override
    public void onDialogResult(int i, int i1, String[] strings) {
        
    }

    @Override
    public void deallocate() {
        // Instance fields are released before the shared static deallocation.
        deallocateClass();

        DeallocateStatic.deallocateAll();
    }

    @Override
    public void deallocateClass()
    {
        // A call made while a release is running returns at once. The flag is reset at the end, so
        // later calls run again.
        if (isDisposing) return;
        isDisposing = true;
        animationCache = null;
        // Lists are emptied before being dropped, so any other holder of the same list sees it
        // empty.
        if (loadedAnimations != null)
        {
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
    public void keyPressed(int i, int i1) {
        
    }

    @Override
    public void keyHeld(int i, int i1) {
        
    }

    @Override
    public void keyReleased(int i, int i1) {
        
    }

    @Override
    public void onStop() {
        
    }

    @Override
    public void paintOverlay(PolygonSpriteBatch polySpriteBatch, float v) {
        
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
        
    }
}
