/*
 * A GUIObject whose look and hit area come from a Spine skeleton rather than bitmaps. The factory
 * registers the button as its skeleton's listener and starts animations[0] once. When the enter or
 * press animation completes, animationStateCompleteOfSkeleton switches to the looping
 * animations[1]. update must run every frame to move the skeleton to x, y and advance it. contains
 * both hit-tests and fires the press, so every call that lands inside counts as a tap.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A button drawn by a Spine skeleton placed at x, y. animations holds {enter, idle, press, exit}:
 * it enters, then idles; a touch on it plays press and tells its listener.
 */
public class GUIObjectAnimated extends GUIObject implements AnimationEventListener {
    /**
     * Static scratch objects reused for getBounds to avoid allocating; because all buttons share
     * them, contains must not run on several threads at once.
     */
    private static final Vector2 offset = new Vector2(), size = new Vector2();
    private static final FloatArray temp = new FloatArray();

    public SpineSkeleton animation;
    /**
     * Needs at least three entries, since indices 0, 1 and 2 are read.
     */
    public String[] animations;
    public GUIObjectEventListener listener;

    public static GUIObjectAnimated createSkeletonButton(int id, SpineSkeleton skeleton, float x, float y, String[] animations, GUIObjectEventListener listener) {
        GUIObjectAnimated o = new GUIObjectAnimated();
        o.id = id;
        o.animation = skeleton;
        o.animations = animations;
        o.listener = listener;
        // The listener is set before the first setAnimation so that completion of the enter
        // animation reaches this button.
        skeleton.setAnimationListener(o);
        skeleton.setAnimation(animations[0], false);
        o.setPosition(x, y);
        // One update places the skeleton at x, y before the first paint or hit test.
        o.update();
        return o;
    }

    public static GUIObjectAnimated createAnimatedButton(int id, SkeletonResources resources, float x, float y, String[] animations, GUIObjectEventListener listener) {
        // Each call makes its own SpineSkeleton from the given resources.
        return createSkeletonButton(id, new SpineSkeleton(null, resources), x, y, animations, listener);
    }

    // A touch inside the skeleton's bounds presses the button and tells the listener
    @Override
    public boolean contains(int px, int py) {
        if (!visible) return false;
        // getBounds fills offset with the minimum corner and size with the extent of the
        // skeleton's current pose, so the hit area follows the animation; the width and height
        // fields play no part here.
        animation.skeleton.getBounds(offset, size, temp);
        boolean inside = px >= offset.x && px <= offset.x + size.x && py >= offset.y && py <= offset.y + size.y;
        if (inside) {
            press();
            if (listener != null) {
                // onPress and onRelease are sent back to back in the same call.
                listener.onPress(this);
                listener.onRelease(this);
            }
        }
        return inside;
    }

    @Override
    public void press() {
        super.press();
        // Restarts the press animation without looping; when it completes, the button returns to
        // idle.
        animation.setAnimation(animations[2], false);
    }

    @Override
    public void update() {
        // The skeleton takes x, y only here, so a setPosition call takes effect at the next
        // update.
        animation.skeleton.setPosition(x, y);
        animation.updateFrame();
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        if (visible) SpineSkeleton.render(batch, animation.skeleton);
    }

    public void paintWithFont(PolygonSpriteBatch batch, GameFont font) {
        paint(batch);
        // The text is centred on x, y at scale 1, over the skeleton.
        if (visible && text != null) font.drawStringCentered(batch, text, x, y, 1);
    }

    // After enter or press, the button idles
    public void animationStateCompleteOfSkeleton(int animId) {
        // Names are converted with stringToId before comparing; when idle or any other animation
        // completes, whatever is playing stays unchanged.
        if (animId == PlatformService.stringToId(animations[0]) || animId == PlatformService.stringToId(animations[2])) {
            animation.setAnimation(animations[1], true);
        }
    }

    public void animationEventOfSkeleton(int eventInt, float eventFloat, String eventName) {
    }

    public void animationInterruptedOfSkeleton(int animId, int newAnimId) {
    }

    @Override
    public void dispose() {
        // Disposes the skeleton before dropping it; a second dispose finds null and skips this
        // step.
        if (animation != null) animation.dispose();
        animation = null;
        listener = null;
        super.dispose();
    }
}
