/*
 * Creates homing orbs on the current map and moves them each frame: velocity blends from the
 * launch direction towards the target as homing grows, and an orb removes itself once the target
 * is within one frame's travel. All orbs from one create call share their start, angle and target,
 * so they fly the same path unless something else changes them.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A score orb (an animation of the VFX skeleton) launched from where points were earned: it leaves
 * at the given angle, turns more and more towards its target and is removed when it gets there.
 */
public class FlyingScoreOrb extends GameObject {
    public float targetX, targetY;
    public float speed;
    // Grows by turnRate every millisecond; 0 keeps the launch direction, 1 heads straight at the target
    public float homing;
    public float turnRate;

    /**
     * Launches count orbs; speed is in units per second, angle in degrees (90 is straight up).
     * Returns the last one, null for a count of 0.
     */
    public static FlyingScoreOrb create(int count, Point from, float angle, float toX, float toY, boolean onGUI, float speed, float turnRate) {
        FlyingScoreOrb orb = null;
        for (int i = 0; i < count; i++) {
            orb = new FlyingScoreOrb(from, angle, toX, toY, speed, turnRate);
            orb.isGUIEntity = onGUI;
            PolygonMap.getInstance().addEntity(orb);
        }
        // Only the last orb is returned; the earlier ones are reachable through the map alone.
        return orb;
    }

    public FlyingScoreOrb(Point from, float angle, float toX, float toY, float speed, float turnRate) {
        super(-1);
        animation = new SkeletonAnimation(this, BitmapCacher.vfxSkeletonResources);
        position.set(from.x, from.y);
        targetX = toX;
        targetY = toY;
        this.speed = speed;
        this.turnRate = turnRate;
        // Screen y grows downwards, so the sine is negated: angle 90 with speed 200 gives velocity
        // (0, -200), straight up.
        velocity.set((float) Math.cos(Math.toRadians(angle)) * speed, -(float) Math.sin(Math.toRadians(angle)) * speed);
    }

    public void playAnimation(String name) {
        animation.setAnimation(PlatformService.stringToId(name), true, -1);
    }

    @Override
    public void update() {
        float dx = targetX - position.x;
        float dy = targetY - position.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // Arrival test: at speed 200 and a 16 ms frame, an orb within 3.2 units is removed instead
        // of overshooting.
        if (distance <= speed * deltaTime) {
            setRemove(true);
            return;
        }
        // Clamped at 1: with turnRate 0.001, a 16 ms frame adds 0.016, so full homing takes about
        // 63 frames.
        homing = Math.min(1, homing + turnRate * deltaTime * 1000);
        // Each frame moves velocity by the homing fraction towards speed along the direction to
        // the target; at homing 1 it points straight at the target.
        velocity.x += (dx / distance * speed - velocity.x) * homing;
        velocity.y += (dy / distance * speed - velocity.y) * homing;
        // Position integrates the blended velocity over deltaTime, taken as seconds, matching
        // speed in units per second.
        position.x += velocity.x * deltaTime;
        position.y += velocity.y * deltaTime;
        animation.update();
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraPosition) {
        SpineSkeleton.render(batch, animation.spineSkeleton.skeleton, cameraPosition);
    }
}
