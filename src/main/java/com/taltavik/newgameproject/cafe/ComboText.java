/*
 * Shows a pooled combo popup: a Spine animation whose label, value, plus and combo attachments are
 * chosen from the combo count and damage, plus an additive VFX on the "vfx" bone. Callers take an
 * instance with obtain(), which clears its remove flag, then call showCombo(). When the "combo"
 * animation ends, the object flags itself for removal and loops the blank animation, and
 * onDestroy() hands it back to the shared static pool. Painting can be deferred once into the
 * above-GUI draw list, so one deferral and one real render alternate.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ComboText extends GameObject {

    /**
     * Shared by all instances; null until initPool() runs and again after releasePool() or
     * resetPool(). obtain() and onDestroy() dereference it, so initPool() must come first.
     */
    public static ObjectPool pool;
    /*
     * Animation constants start
     */
    public static int comboAnimId = PlatformService.stringToId("combo");
    public static int blankAnimId = PlatformService.stringToId("blank");
    /*
     * Animation constants end
     */

    //SLOTS
    public Slot labelSlot;
    public Slot valueSlot;
    public Slot plusSlot;
    public Slot comboSlot;
    public Bone anchorBone;
    public int vfxType;
    public String comboLetter;

    //BOOLEANS
    public boolean addToGuiList;

    /**
     * Walks every list held by the pool, deallocates each non-null ComboText, clears each list and
     * then the pool, and finally nulls the field. When the pool is already null, it only nulls the
     * field.
     */
    public static void releasePool() {
        if (pool != null) {
            Object[] ol = pool.objectLists.valuesArray();

            for (int i = 0; i < pool.objectLists.size(); i++) {
                ArrayList currentList = (ArrayList) ol[i];
                for (int j = 0; j < currentList.size(); j++) {
                    if (currentList.get(j) == null) continue;
                    ((ComboText) currentList.get(j))._deallocateClass();
                }
                currentList.clear();
            }
            pool.clear();
        }
        pool = null;
    }

    public static ComboText obtain() {
        // Returns null once every pooled instance is in use; the caller then gets null and must
        // check for it.
        ComboText comboText = (ComboText) pool.getObject(ComboText.class);
        if (comboText == null) {
            Debug.print("ComboText Pool Empty", (short) 2);
        } else {
            comboText.initialize();
        }
        return comboText;
    }

    /**
     * Slots and the vfx anchor bone are looked up once per instance in the comboTextResources
     * skeleton; Spine's findSlot and findBone return null for names the skeleton lacks.
     */
    protected ComboText() {
        super(0);
        animation = new SkeletonAnimation(this, BitmapCacher.comboTextResources);
        labelSlot = animation.spineSkeleton.skeleton.findSlot("label");
        valueSlot = animation.spineSkeleton.skeleton.findSlot("value");
        plusSlot = animation.spineSkeleton.skeleton.findSlot("plus");
        comboSlot = animation.spineSkeleton.skeleton.findSlot("combo");
        anchorBone = animation.spineSkeleton.skeleton.findBone("vfx");
    }

    /**
     * Unlike releasePool(), this drops the reference without deallocating the pooled instances.
     */
    public static void resetPool() {
        pool = null;

    }

    /**
     * Fills the pool with 15 instances. An exception is printed and swallowed, leaving whatever
     * pool was assigned.
     */
    public static void initPool() {
        try {
            pool = new ObjectPool();
            pool.createPool(ComboText.class, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setComboType() must run before the attachments are set, because they read comboLetter.
     * Example: combo 3 and damage 120 give value "A2/120", label "B1/3", plus "B1/plus" and combo
     * "B1/combo". The two update() calls apply the new animation and attachments at once.
     */
    public void showCombo(int combo, int damage) {
        animation.setAnimation(comboAnimId, false, 1);
        setComboType(combo);
        animation.spineSkeleton.skeleton.setAttachment(valueSlot.getData().getName(), "A2/" + damage);
        animation.spineSkeleton.skeleton.setAttachment(labelSlot.getData().getName(), comboLetter + "1/" + combo);
        animation.spineSkeleton.skeleton.setAttachment(plusSlot.getData().getName(), comboLetter + "1/plus");
        animation.spineSkeleton.skeleton.setAttachment(comboSlot.getData().getName(), comboLetter + "1/combo");
        animation.update();
        animation.update();

        //Vfx
        AdditiveVFX vfx = AdditiveVFX.createAdditiveVFX(vfxType, 1, false, this, true, anchorBone);
        if (vfx != null) {
            vfx.setScale(0.5f);
            vfx.VFXManagerIndex = 1;
        }
    }

    /**
     * Handles only counts 2 to 9, and 5 to 9 all share COMBO_C. Any other count leaves comboLetter
     * and vfxType as the previous use left them.
     */
    public final void setComboType(int combo) {
        switch (combo) {
            case 2:
                comboLetter = "A";
                vfxType = AdditiveVFX.COMBO_A;
                break;
            case 3:
                comboLetter = "B";
                vfxType = AdditiveVFX.COMBO_B;
                break;
            case 4:
                comboLetter = "C";
                vfxType = AdditiveVFX.COMBO_C;
                break;
            case 5:
                comboLetter = "D";
                vfxType = AdditiveVFX.COMBO_C;
                break;
            case 6:
                comboLetter = "E";
                vfxType = AdditiveVFX.COMBO_C;
                break;
            case 7:
                comboLetter = "F";
                vfxType = AdditiveVFX.COMBO_C;
                break;

            case 8:
                comboLetter = "G";
                vfxType = AdditiveVFX.COMBO_C;
                break;

            case 9:
                comboLetter = "H";
                vfxType = AdditiveVFX.COMBO_C;
                break;
        }
    }

    @Override
    public void animationEvent(int trackId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animId) {
        // Only the end of the combo animation removes the object; switching to the looping blank
        // animation shows nothing until removal.
        if (animId == comboAnimId) {
            setRemove(true);
            animation.setAnimation(blankAnimId, true, -1);
        }

    }

    /**
     * Clears only the remove flag; attachments and letters are reset by the next showCombo().
     */
    public void initialize() {
        this.setRemove(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Returns this instance to the pool after the base class teardown.
        pool.returnObject(this);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        if (QuickShop.isBoosterMode()) return;
        // On the first paint with addToGuiList set, the object queues itself for the above-GUI
        // pass and draws nothing. The next paint, from that pass, falls through, clears the flag
        // and renders.
        if (addToGuiList && !ignoreGUIListFlagAfterAdding) {
            PolygonMap.getInstance().addToAboveGUIDrawList(this);
            ignoreGUIListFlagAfterAdding = true;
            return;
        }
        ignoreGUIListFlagAfterAdding = false;
        SpineSkeleton.render(polygonSpriteBatch, this.animation.spineSkeleton.skeleton, cameraPos);
    }

    @Override
    public void update() {
        animation.update();
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public void delayedUpdate() {
    }

}
