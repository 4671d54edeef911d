/*
 * Wraps a Spine skeleton and an animation state on track 0, and counts loops itself. playAnimation
 * records the id and the loop count, and the state's complete callback counts them down and
 * reports the end. Callers drive it each frame with updateFrame, which advances time when active
 * and poses the bones. The static render methods draw it and share one renderer that is made on
 * first use.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.SkeletonResources;

/**
 * A Spine skeleton with its AnimationState: plays animations by id (PlatformService.stringToId of the name)
 * for a number of loops and reports events, interruptions and completions to an AnimationEventListener.
 * The skeleton is flipped in Y so that it appears upright under the y-down camera.
 */
public class SpineSkeleton {
    /**
     * Made on first render and shared by every skeleton; deallocateStatic drops it so the next
     * render makes a new one.
     */
    private static SkeletonRenderer renderer;
    /**
     * Scratch matrices shared by every call of the camera render, so that render must only run on
     * one thread.
     */
    private static final Matrix4 shifted = new Matrix4();
    private static final Matrix4 saved = new Matrix4();

    public Skeleton skeleton;
    public AnimationState state;
    private final AnimationStateData stateData;
    public SkeletonResources resources;
    public Object resourceData;
    public String resourcePath;
    public AnimationEventListener listener;
    /**
     * -1 until the first play.
     */
    public int currentAnimation = -1;
    // An inactive skeleton keeps its pose: updateFrame does not advance time, it only follows moves
    public boolean active = true;
    private AnimationState.TrackEntry currentEntry;
    /**
     * Loops still to finish: -1 plays for ever; 0 means none are counted or the count is done.
     */
    private int loopsLeft;

    public SpineSkeleton(AnimationEventListener listener, SkeletonResources resources) {
        this(listener, resources.atlas, resources.skeletonData);
        this.resources = resources;
        // resourceData must be a String here, or the cast throws ClassCastException.
        resourcePath = (String) resources.resourceData;
    }

    public SpineSkeleton(AnimationEventListener listener, TextureAtlas atlas, SkeletonData data) {
        this.listener = listener;
        skeleton = new Skeleton(data);
        skeleton.setFlipY(true);
        stateData = new AnimationStateData(data);
        state = new AnimationState(stateData);
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // Completions of an entry that a later play replaced are ignored, and so are
                // endless (-1) and finished counts.
                if (entry != currentEntry || loopsLeft <= 0) {
                    return;
                }
                // With 3 loops, the three completions take the count to 2, 1 and 0; at 0 the entry
                // stops repeating and the listener is told once.
                loopsLeft--;
                if (loopsLeft == 0) {
                    entry.setLoop(false);
                    SpineSkeleton.this.listener.animationStateCompleteOfSkeleton(currentAnimation);
                }
            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                SpineSkeleton.this.listener.animationEventOfSkeleton(event.getInt(), event.getFloat(), event.getData().getName());
            }
        });
        // Gives the bones world positions before the first frame.
        skeleton.updateWorldTransform();
    }

    public void setAnimationListener(AnimationEventListener listener) {
        this.listener = listener;
    }

    // Plays the animation loopCount times (-1: for ever), then reports its completion.
    public void playAnimation(int id, int loopCount) {
        int previous = currentAnimation;
        // Taken before the new entry replaces the old one: an endless play, or one with loops
        // left, counts as cut short; a count of 0 does not.
        boolean unfinished = currentEntry != null && loopsLeft != 0;
        currentAnimation = id;
        loopsLeft = loopCount;
        // loopCount 1 plays once without looping; any other count, -1 and 0 included, loops. With
        // 0, complete returns at once, so the play loops and its completion is never reported. The
        // name must be an animation in the skeleton data.
        currentEntry = state.setAnimation(0, PlatformService.idToString(id), loopCount != 1);
        if (unfinished) {
            // Example: id 4 with 2 loops left, then playAnimation(7, 1), reports (4, 7) after the
            // new animation has been set.
            listener.animationInterruptedOfSkeleton(previous, id);
        }
    }

    public void setAnimation(int id, boolean loop) {
        playAnimation(id, loop ? -1 : 1);
    }

    public void setAnimation(String name, boolean loop) {
        setAnimation(PlatformService.stringToId(name), loop);
    }

    public void setAnimationByName(String name, int loopCount) {
        playAnimation(PlatformService.stringToId(name), loopCount);
    }

    public void setSkin(String name, boolean setupSlots) {
        skeleton.setSkin(name);
        if (setupSlots) {
            skeleton.setSlotsToSetupPose();
        }
    }

    public void setMix(String from, String to, float duration) {
        // The duration blends later changes from the first animation to the second.
        stateData.setMix(from, to, duration);
    }

    public void setMix(Animation from, Animation to, float duration) {
        stateData.setMix(from, to, duration);
    }

    // Applies the current pose without advancing time
    public void refresh() {
        state.apply(skeleton);
        // World transforms follow the local pose just applied; in the other order the bones would
        // show the previous pose.
        skeleton.updateWorldTransform();
    }

    // Advances the animation by the frame's time and poses the skeleton
    public void updateFrame() {
        if (active) {
            state.update(Gdx.graphics.getDeltaTime());
        }
        // Runs even when inactive, so moves of the skeleton still reach its world transform.
        refresh();
    }

    public void dispose() {
        state.clearListeners();
        state.clearTracks();
        // Nulled so that a later playAnimation finds no unfinished play to report; with the
        // listeners gone, loops are no longer counted either.
        currentEntry = null;
    }

    public static void deallocateStatic() {
        renderer = null;
    }

    public static void render(PolygonSpriteBatch batch, Skeleton skeleton) {
        if (renderer == null) {
            renderer = new SkeletonRenderer();
        }
        renderer.draw(batch, skeleton);
    }

    // Draws the skeleton shifted by -cameraPosition
    public static void render(PolygonSpriteBatch batch, Skeleton skeleton, Point cameraPosition) {
        saved.set(batch.getTransformMatrix());
        // Matrix4.translate multiplies on the right, so the shift applies in the skeleton's own
        // space before the saved transform. With the camera at (100, 50), a point at (300, 200) is
        // drawn at (200, 150). setTransformMatrix flushes what was drawn so far, so the shift
        // affects this skeleton only.
        batch.setTransformMatrix(shifted.set(saved).translate(-cameraPosition.x, -cameraPosition.y, 0));
        render(batch, skeleton);
        // Restores the caller's transform for later draws.
        batch.setTransformMatrix(saved);
    }
}
