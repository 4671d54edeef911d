/*
 * Shows the player's currently selected skin as a menu animation. The skeleton is built from the
 * GUIData.skinResources entry for PlayerProfile.getCurrentSkin(), not from the resources passed to
 * the constructor, and the default pose is always "heavyGunStand". Both view checks return true,
 * so view-rect tests never exclude this decoration.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DecoAnimCharacterSkin extends DecorationAnimation {

    public DecoAnimCharacterSkin(SkeletonResources resources, EntityMapInfo info) {
        super(resources, info);
    }

    /**
     * loadResources must run first because the new skeleton is built from this.resources. The resources
     * argument only supplies resources.resourceData.
     */
    public void createAnimation(SkeletonResources resources)
    {
        loadResources();
 
        // The new SkeletonAnimation replaces whatever animation the superclass constructor set up,
        // using the atlas and skeleton data of the selected skin.
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, this.resources.atlas, this.resources.skeletonData));
        this.animation.spineSkeleton.resourceData = resources.resourceData;
    }

    public void playDefaultAnimation(SkeletonResources resources, EntityMapInfo info)
    {

        // Both parameters are ignored, so every instance starts in the same pose whatever its map
        // info says.
        this.animation.setAnimation(PlatformService.stringToId("heavyGunStand"), false, -1);

    }

    // resources of the skin currently selected in the player profile
    public void loadResources()
    {
        
        // Overwrites the resources field given to the constructor, so calling this again switches
        // to the newly selected skin's data.
        this.resources = (SkeletonResources)GUIData.skinResources.get(PlayerProfile.getCurrentSkin());

    }

    public void paint(PolygonSpriteBatch batch, Point point)
    {
         super.paint(batch, point);
    }
    public boolean areObjectBoundsInsideRect(Rect view)
    {
        // Always true, so bounds-based culling never skips this decoration.
        return true;
    }

    public boolean shouldUpdateObject(Rect view)
    {
        return true;
    }

}
