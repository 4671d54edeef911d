/*
 * Builds the frames from images numbered in a row, counting up from 0 until a number has no image.
 */
package com.taltavik.platform;

import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * One frame of a frame-by-frame sprite animation. A sprite is a folder of numbered images: 0.png, 1.png, ...
 */
public class SpriteFrame {
    public Bitmap bitmap;

    public SpriteFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static SpriteFrame[] loadFrames(String folder) throws IOException {
        java.util.ArrayList<SpriteFrame> frames = new java.util.ArrayList<>();
        // A gap ends the list: with 0, 1, 2 and 4 present, three frames load and 4 is never read.
        while (!AssetsBundleManager.isMissing(folder + "/" + frames.size() + ".png")) {
            frames.add(new SpriteFrame(new Bitmap(folder + "/" + frames.size() + ".png")));
        }
        if (frames.isEmpty()) {
            // With no 0.png at all, FileNotFoundException names that file.
            throw new FileNotFoundException(folder + "/0.png");
        }
        return frames.toArray(new SpriteFrame[0]);
    }
}
