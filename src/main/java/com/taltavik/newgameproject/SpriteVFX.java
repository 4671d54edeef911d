/*
 * Creating an effect takes an instance from a shared ObjectPool of POOL_SIZE objects, fills it
 * from the loaded frames and adds it to the PolygonMap. update advances its clock and flags
 * removal when all runs are over, and onDestroy returns it to the pool. paint picks the frame from
 * the time elapsed within one run; for an above-GUI caller it first defers itself to the map's
 * above-GUI list. Frames and run times live in static tables keyed by sprite id, which
 * _deallocateStatic replaces.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.AboveGUIEntitiy;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpriteFrame;

/**
 * A pooled frame-by-frame sprite effect. The frames of a sprite are loaded once
 * (VFXData.loadSpriteFrames) and kept by id, with the time one run of them takes. An effect plays
 * its frames loops times, centred on its position, then removes itself; called by the
 * above-GUI entity, it is drawn over the HUD.
 */
public class SpriteVFX extends GameObject {
    public static final int POOL_SIZE = 10;

    public static ObjectPool pool;
    // Sprite id -> SpriteFrame[]
    public static DictionaryKeyValue spriteFramesLoaded = new DictionaryKeyValue();
    // Sprite id -> milliseconds one run of the frames takes
    public static DictionaryKeyValue animTime = new DictionaryKeyValue();

    public SpriteFrame[] frames;
    public float runTime;
    public float time;
    public int loops;
    public Bone bone;
    public boolean moveWithBone;
    public boolean flipX;
    public Entity caller;
    public boolean queuedAboveGUI;

    public SpriteVFX() {
        super(424);
    }

    public static SpriteVFX createVFX(int id, float x, float y, boolean moveWithBone, int loops, float rotation, float scale, boolean flip, Entity caller) {
        // The short form uses a white, fully opaque tint, no bone and the sprite's own duration.
        return createVFX(id, x, y, moveWithBone, loops, rotation, scale, flip, 1, 1, 1, 1, null, caller, -1);
    }

    /**
     * Colour channels run 0 to 1; durationMillis -1 takes the sprite's own time. Null when the
     * sprite's frames are not loaded or every pooled instance is in use.
     */
    public static SpriteVFX createVFX(int id, float x, float y, boolean moveWithBone, int loops, float rotation, float scale, boolean flip,
                                      float red, float green, float blue, float alpha, Bone bone, Entity caller, int durationMillis) {
        SpriteFrame[] frames = (SpriteFrame[]) spriteFramesLoaded.get(id);
        if (frames == null) return null;
        // The pool is created on the first effect and filled with POOL_SIZE instances.
        if (pool == null) {
            try {
                pool = new ObjectPool();
                pool.createPool(SpriteVFX.class, POOL_SIZE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SpriteVFX vfx = (SpriteVFX) pool.getObject(SpriteVFX.class);
        // When the pool gives no instance, the effect is skipped with a log line and the caller
        // gets null.
        if (vfx == null) {
            Debug.log("SpriteVFX Pool Empty");
            return null;
        }
        vfx.frames = frames;
        // Both sources are in milliseconds and are converted to seconds, so an animTime of 500
        // gives a runTime of 0.5.
        vfx.runTime = (durationMillis == -1 ? (Integer) animTime.get(id) : durationMillis) / 1000f;
        // Every field is set again because a pooled instance keeps whatever its last use left in
        // it.
        vfx.time = 0;
        vfx.loops = loops;
        vfx.bone = bone;
        vfx.moveWithBone = moveWithBone && bone != null;
        vfx.position.x = bone != null ? bone.getWorldX() : x;
        vfx.position.y = bone != null ? bone.getWorldY() : y;
        vfx.rotation = rotation;
        vfx.setScale(scale);
        vfx.flipX = flip;
        vfx.tintColor.set(red, green, blue, alpha);
        vfx.caller = caller;
        // Both flags are cleared so a reused instance is queued again and is not removed at once.
        vfx.queuedAboveGUI = false;
        vfx.setRemove(false);
        PolygonMap.getInstance().addEntity(vfx);
        return vfx;
    }

    public static void _deallocateStatic() {
        // Clears the pool but keeps the object, and swaps in new tables, so no frames are found
        // until they are loaded again.
        if (pool != null) pool.clear();
        spriteFramesLoaded = new DictionaryKeyValue();
        animTime = new DictionaryKeyValue();
    }

    @Override
    public void update() {
        if (moveWithBone) {
            position.x = bone.getWorldX();
            position.y = bone.getWorldY();
        }
        time += deltaTime;
        // Ends after loops full runs: with runTime 0.5 and loops 2 it is removed once time reaches
        // 1 second. With loops 0 it is removed on its first update.
        if (time >= runTime * loops) setRemove(true);
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        return true;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        return true;
    }

    @Override
    public boolean shouldAddGameObjectToCell() {
        return false;
    }

    // Queued once for the above-GUI pass when its caller is the above-GUI entity, then drawn there
    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraPosition) {
        if (hide) return;
        // The first paint in a frame only queues the effect and returns. The next paint finds
        // queuedAboveGUI set, draws, and clears the flag, so the following frame queues it again.
        if (caller instanceof AboveGUIEntitiy && !queuedAboveGUI) {
            PolygonMap.getInstance().addToAboveGUIDrawList(this);
            queuedAboveGUI = true;
            return;
        }
        queuedAboveGUI = false;
        // The position within the current run picks the frame. With 10 frames, runTime 0.5 and
        // time 0.65, the remainder 0.15 is 0.3 of a run, giving frame 3. A runTime of 0 or less
        // stays on frame 0.
        int frame = runTime <= 0 ? 0 : (int) (time % runTime / runTime * frames.length);
        // Clamped to the last frame in case rounding reaches frames.length.
        Bitmap bitmap = frames[Math.min(frame, frames.length - 1)].bitmap;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // The origin at half the size makes rotation and scale act about the centre. Flip is a
        // negative x scale, and the tint goes from 0..1 to 0..255.
        Bitmap.drawTinted(batch, bitmap, position.x - cameraPosition.x - w / 2, position.y - cameraPosition.y - h / 2, w / 2, h / 2, rotation,
                flipX ? -getScaleX() : getScaleX(), getScaleY(),
                (int) (tintColor.r * 255), (int) (tintColor.g * 255), (int) (tintColor.b * 255), (int) (tintColor.a * 255));
    }

    @Override
    public void onDestroy() {
        // Returns this instance to the pool so a later createVFX can reuse it.
        if (pool != null) pool.returnObject(this);
    }

    @Override
    public void _deallocateClass() {
        // Drops references so a pooled instance does not hold on to its last caller, bone or
        // frames.
        caller = null;
        bone = null;
        frames = null;
        super._deallocateClass();
    }
}
