/*
 * Construction runs in a fixed order. Placement from the layout comes first so position and scale
 * exist, then the skeleton, its starting animation and one update, so the first paint already
 * shows a posed frame. Each later update repeats updateAnimation, and paintEntity draws the
 * skeleton offset by the camera.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A Spine animation placed by a map or GUI layout, playing the layout's "animToSet" animation
 * ("default" when none is given) in a loop at its position and scale.
 */
public class DecorationAnimation extends Entity {
    public SkeletonAnimation animation;
    /**
     * Kept so the shared atlas and skeleton data stay reachable from this decoration.
     */
    public SkeletonResources resources;

    public DecorationAnimation(SkeletonResources resources, EntityMapInfo info) {
        placeFromMapInfo(info);
        this.resources = resources;
        createAnimation(resources);
        playDefaultAnimation(resources, info);
        updateAnimation();
    }

    public void createAnimation(SkeletonResources resources) {
        animation = new SkeletonAnimation(this, resources);
    }

    public void playDefaultAnimation(SkeletonResources resources, EntityMapInfo info) {
        String animToSet = (String) info.attributes.get("animToSet");
        animation.setAnimation(PlatformService.stringToId(animToSet == null ? "default" : animToSet), false, -1);
    }

    // Scales the skeleton and advances it by the frame's time
    public void updateAnimation() {
        // Scale goes on the root bone before the update, so the new pose already carries this
        // frame's scale.
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
    }

    @Override
    public void update() {
        updateAnimation();
    }

    @Override
    public void paintEntity(PolygonSpriteBatch batch, Point cameraPosition) {
        SpineSkeleton.render(batch, animation.spineSkeleton.skeleton, cameraPosition);
    }
}
