/*
 * Each effect is a GameObject made by createAdditiveVFX, which positions, tints and starts it,
 * then adds it to the current PolygonMap. Every frame, update follows the bone if asked, reapplies
 * flip and scale and advances the animation. paint switches the batch to additive blending only
 * around its own draw. The effect is updated whatever the view and kept out of spatial cells, and
 * with removeOnComplete set it removes itself when its animation completes.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A Spine effect drawn with additive blending (glows and flashes), from the additive effect
 * skeleton (BitmapCacher.additiveVfxSkeletonResources). The id is the animation it plays; a bone,
 * when given, places it and, with moveWithBone, keeps it there.
 */
public class AdditiveVFX extends GameObject {
    /**
     * Animation ids computed once when the class loads.
     */
    public static final int COMBO_A = PlatformService.stringToId("comboA");
    public static final int COMBO_B = PlatformService.stringToId("comboB");
    public static final int COMBO_C = PlatformService.stringToId("comboC");

    // The effect layer it belongs to, as the caller sets it
    public int VFXManagerIndex;
    public Entity caller;
    public Bone bone;
    public boolean moveWithBone;
    public boolean flipX;
    public boolean removeOnComplete;

    public AdditiveVFX() {
        super(423);
        animation = new SkeletonAnimation(this, BitmapCacher.additiveVfxSkeletonResources);
    }

    public static AdditiveVFX createAdditiveVFX(int id, int loops, boolean moveWithBone, Entity caller, boolean removeOnComplete, Bone bone) {
        // Shorthand with the origin as position, no rotation, scale 1, no flip, opaque white tint
        // and layer index 0; when a bone is given the origin is never used.
        return createAdditiveVFX(id, 0, 0, moveWithBone, loops, 0, 1, false, 1, 1, 1, 1, 0, caller, removeOnComplete, bone);
    }

    /**
     * Plays animation id loops times at (x, y), or at the bone when one is given. Colour channels
     * run 0 to 1.
     */
    public static AdditiveVFX createAdditiveVFX(int id, float x, float y, boolean moveWithBone, int loops, float rotation, float scale, boolean flip,
                                                float red, float green, float blue, float alpha, int vfxManagerIndex, Entity caller, boolean removeOnComplete, Bone bone) {
        AdditiveVFX vfx = new AdditiveVFX();
        vfx.position.x = bone != null ? bone.getWorldX() : x;
        vfx.position.y = bone != null ? bone.getWorldY() : y;
        vfx.bone = bone;
        // Following the bone is forced off without a bone, so update never reads a null bone.
        vfx.moveWithBone = moveWithBone && bone != null;
        vfx.rotation = rotation;
        vfx.setScale(scale);
        vfx.flipX = flip;
        vfx.VFXManagerIndex = vfxManagerIndex;
        vfx.caller = caller;
        vfx.removeOnComplete = removeOnComplete;
        if (caller != null) {
            // One step past the caller in both orders, so the effect sorts right after it.
            vfx.baseDrawOrder = caller.baseDrawOrder + 1;
            vfx.drawOrder = caller.drawOrder + 1;
        }
        vfx.type = id;
        // Set on the skeleton once here; update does not reapply it.
        vfx.tintColor.set(red, green, blue, alpha);
        vfx.animation.spineSkeleton.skeleton.setColor(vfx.tintColor);
        vfx.animation.setAnimation(id, true, loops);
        // One update poses the skeleton, so the first paint already draws a posed effect.
        vfx.animation.update();
        // The effect joins the current map's entities, so a map must already exist.
        PolygonMap.getInstance().addEntity(vfx);
        return vfx;
    }

    // No static state
    public static void _deallocateStatic() {
    }

    @Override
    public void update() {
        if (moveWithBone) {
            position.x = bone.getWorldX();
            position.y = bone.getWorldY();
        }
        animation.spineSkeleton.skeleton.setFlipX(flipX);
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
    }

    @Override
    public void animationStateComplete(int animId) {
        // Without removeOnComplete the finished effect stays in the map.
        if (removeOnComplete) setRemove(true);
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        // Always updated, even outside the rect passed in.
        return true;
    }

    @Override
    public boolean shouldAddGameObjectToCell() {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraPosition) {
        if (hide) return;
        // Additive blending adds the source colour onto what is already drawn, so dark pixels
        // vanish and bright ones glow.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        SpineSkeleton.render(batch, animation.spineSkeleton.skeleton, cameraPosition);
        // Restores the standard alpha blend; without this, every later draw in the batch would be
        // additive.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void updateObjectBounds() {
        // A fixed 20 by 20 square around the position, whatever size the effect is drawn at.
        left = position.x - 10;
        right = position.x + 10;
        top = position.y - 10;
        bottom = position.y + 10;
    }

    @Override
    public void _deallocateClass() {
        // Drops the caller and the bone so the effect holds neither after deallocation, then lets
        // the parent clean up.
        caller = null;
        bone = null;
        super._deallocateClass();
    }
}
