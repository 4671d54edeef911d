/*
 * The constructor builds the "folder/skeleton" path and loads both files on GameGDX.mainThread. It
 * loads directly when already on that thread, and otherwise posts the work and blocks until it
 * finishes. dispose frees the atlas.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.platform.GameGDX;

import java.util.concurrent.CountDownLatch;

/**
 * A Spine skeleton loaded from a folder: "skeleton.atlas" and "skeleton.json" in it, read at the
 * given scale. Skeletons made from it share the atlas and the skeleton data. Built on another
 * thread, it waits while the render thread loads it (textures are made there only).
 */
public class SkeletonResources {
    public String name;
    public TextureAtlas atlas;
    public SkeletonData skeletonData;
    // The path the files were read from, without extension ("folder/skeleton")
    public Object resourceData;

    public SkeletonResources(String folder, final float scale) {
        name = folder;
        // "a" and "a/" both give "a/skeleton".
        final String path = (folder.endsWith("/") ? folder : folder + "/") + "skeleton";
        resourceData = path;
        if (Thread.currentThread() == GameGDX.mainThread) {
            // Loading directly is required here: posting and then waiting from the main thread
            // would wait on itself forever.
            load(path, scale);
            return;
        }
        final CountDownLatch loaded = new CountDownLatch(1);
        GameGDX.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    load(path, scale);
                } finally {
                    // Counting down in finally releases the waiting thread even when loading
                    // throws, which leaves atlas or skeletonData null.
                    loaded.countDown();
                }
            }
        });
        try {
            loaded.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, so the fields may still be unset when the
            // constructor returns.
            e.printStackTrace();
        }
    }

    private void load(String path, float scale) {
        atlas = new TextureAtlas(Gdx.files.internal(path + ".atlas"));
        SkeletonJson json = new SkeletonJson(atlas);
        // The atlas is read first because SkeletonJson resolves attachments from it, and the scale
        // must be set before the data is read.
        json.setScale(scale);
        skeletonData = json.readSkeletonData(Gdx.files.internal(path + ".json"));
    }

    public void dispose() {
        atlas.dispose();
    }
}
