/*
 * Wraps a SpineSkeleton for one owner entity. setAnimation starts an animation by id unless it is
 * already playing. update copies the owner's position and rotation onto the skeleton and then
 * advances it one frame, so it must run each frame after the owner moves.
 */
package com.taltavik.gamemanager;

import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.SpineSkeleton;

/**
 * Plays a Spine skeleton for an entity: it stands at the entity's position and rotation, plays
 * animations by id for a number of loops and reports their events and completion to the entity.
 */
public class SkeletonAnimation extends Animation {
    public Entity owner;
    /**
     * -1 means nothing has played yet, so the first setAnimation with any other id always plays.
     */
    public int currentAnimation = -1;

    public SkeletonAnimation(Entity owner, SkeletonResources resources) {
        this(owner, new SpineSkeleton(owner, resources));
    }

    public SkeletonAnimation(Entity owner, SpineSkeleton spineSkeleton) {
        this.owner = owner;
        this.spineSkeleton = spineSkeleton;
    }

    // Plays id loops times (-1: for ever); unless restart is set, an animation already playing
    // goes on undisturbed
    public void setAnimation(int id, boolean restart, int loops) {
        // Example: calling setAnimation(3, false, -1) every frame starts animation 3 once and then
        // returns early; with restart true it starts over on every call.
        if (!restart && id == currentAnimation) return;
        spineSkeleton.playAnimation(id, loops);
        currentAnimation = id;
    }

    // Moves the skeleton to the owner and advances it by the frame's time
    public void update() {
        spineSkeleton.skeleton.setPosition(owner.position.x, owner.position.y);
        // The rotation goes on the root bone, so the whole skeleton turns with it.
        spineSkeleton.skeleton.getRootBone().setRotation(owner.rotation);
        spineSkeleton.updateFrame();
    }

    public float getWidth() {
        // The size comes from the skeleton data, not the current pose, so it stays fixed while
        // animations play.
        return spineSkeleton.skeleton.getData().getWidth();
    }

    public float getHeight() {
        return spineSkeleton.skeleton.getData().getHeight();
    }

    public void deallocate() {
        spineSkeleton.dispose();
        // Both references are null after this, so update, getWidth and getHeight can no longer be
        // called.
        spineSkeleton = null;
        owner = null;
    }
}
