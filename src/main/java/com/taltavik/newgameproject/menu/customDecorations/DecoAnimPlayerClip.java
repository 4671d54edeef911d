/*
 * Draws the player's current primary gun image as a clip fixed to the "weapons3" bone of a menu
 * skeleton, then renders the skeleton over it. The constructor resolves the bitmap and the two
 * bones once. onGUIExternalEvent re-reads GunSlotAndEquip.getPrimaryGunImage(0) on any event. Each
 * paint moves the skeleton to position, advances the animation, draws the clip region and renders
 * the skeleton. _deallocateClass disposes the bitmap and drops the bone references.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class DecoAnimPlayerClip extends DecorationAnimation {


    /**
     * Multiplies the drawn clip's size and its origin together, so the clip grows around the bone
     * point; the default 2 doubles it.
     */
    public float clipScale = 2f;
    /**
     * Set only while _deallocateClass runs, so a nested call returns at once instead of disposing
     * twice.
     */
    public boolean deallocating = false;
    public Bitmap clipBitmap ;
    public Bone weaponBone ;
    public Bone torsoBone ;

    public DecoAnimPlayerClip(SkeletonResources resources, EntityMapInfo info)
    {
        super(resources, info);
        // Starts with the bitmap from GUIData.getImage. GunSlotAndEquip.getPrimaryGunImage(0) replaces it when that is
        // non-null and different.
        clipBitmap = GUIData.getImage(PlayerInventory.getCurrentGun(null).name, null);
        // Looked up once here. paint dereferences both bones whenever clipBitmap is non-null, so
        // the skeleton must contain "weapons3" and "torso1".
        weaponBone = animation.spineSkeleton.skeleton.findBone("weapons3");
        torsoBone = animation.spineSkeleton.skeleton.findBone("torso1");

        Bitmap gunImage = GunSlotAndEquip.getPrimaryGunImage(0);
        if(gunImage!= null && !gunImage.equals(clipBitmap)) clipBitmap = gunImage;

    }

    public void _deallocateClass(){
        if(deallocating) return;
        deallocating = true;
        
        if(clipBitmap != null) clipBitmap.dispose();
        clipBitmap = null;
        weaponBone = null;
        torsoBone = null;
        super._deallocateClass();

        deallocating=false;
    }
    public void onGUIExternalEvent(int event) {
        // Reacts to every event code; the bitmap changes only when a different, non-null image is
        // returned.
        Bitmap gunImage = GunSlotAndEquip.getPrimaryGunImage(0);
        if (gunImage != null && !gunImage.equals(clipBitmap)) clipBitmap = gunImage;

    }
    public boolean areObjectBoundsInsideRect(Rect view)
    {
        return true;
    }

    public void paint(PolygonSpriteBatch batch, Point point)
    {
        // The skeleton is moved before updateAnimation, so the bone values read below come from
        // this frame's position.
        animation.spineSkeleton.skeleton.setX(position.x);
        animation.spineSkeleton.skeleton.setY(position.y);

        updateAnimation();



        if(clipBitmap != null) {
            // Clip width is |weaponY + clipW/2 - torsoY| * clipScale * scaleX * 1.2, because
            // position.y cancels out. Example: weapon 100, torso 60, clipW 40, scale 1 gives 60 *
            // 2 * 1.2 = 144.
            int currentClipLength = (int)(Math.abs((weaponBone.getY() -(position.y)+ (clipBitmap.getWidth()/2))-(torsoBone.getY() -(position.y)))*clipScale*getScaleX()*1.2f);
            // Takes a region from source (0,0) that is currentClipLength wide and full height. It
            // is offset by the scaled half-size so its centre sits on the weapon bone in camera
            // space, drawn with all four colour values at 255, rotated by the negated bone world
            // rotation, and scaled by bone scale × decoration scale × clipScale.
            Bitmap.drawRegion(batch,
                    clipBitmap,
                    weaponBone.getWorldX() - CameraController.camera.x - (((clipBitmap.getWidth() / 2) * getScaleX()) * (clipScale)), // dx
                    weaponBone.getWorldY() - CameraController.camera.y - (((clipBitmap.getHeight() / 2) * getScaleY()) * (clipScale)), // dy
                    0, // sx
                    0, // sy
                    currentClipLength, //sw
                    clipBitmap.getHeight(), // sh
                    255,
                    255,
                    255,
                    255,
                    ((clipBitmap.getWidth() / 2) * getScaleX()) * (clipScale), // originx
                    ((clipBitmap.getHeight() / 2) * getScaleY()) * (clipScale), // originy
                    -weaponBone.getWorldRotationX(), // rotation
                    (weaponBone.getScaleX() * getScaleX()) * (clipScale),
                    (weaponBone.getScaleY() * getScaleY()) * (clipScale)
            );
        }
        // Rendered after the clip, so the skeleton is drawn on top of it.
        SpineSkeleton.render(batch, this.animation.spineSkeleton.skeleton, point);

    }


}
