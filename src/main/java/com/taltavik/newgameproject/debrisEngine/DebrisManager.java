package com.taltavik.newgameproject.debrisEngine;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

/**
 * Spawns Debris from registered Spine bones. Building a manager makes sure the shared pool exists.
 */
public class DebrisManager {
    public DictionaryKeyValue boneMap = new DictionaryKeyValue();
    public BulletData bulletData;

    public DebrisManager() {
        Debris.initDebrisPool();
        bulletData = new BulletData();
    }

    public final boolean shouldUseAllBones() {
        return true;
    }

    /*Register the bones that will be used for generating debris
        keyName is a comma separated list of bone names and is also the key the bones are stored under
        eg: "head,hand,torso"  -> 3 bones will be used to generate debris
        if only half the bones are used, the first half of the list is taken
    */
    public void registerBones(String keyName, Animation animation) {
        String[] bones = Utility.splitString(keyName, ",");

        Bone[] boneArray;
        if (shouldUseAllBones()) {
            boneArray = new Bone[bones.length];
        } else {
            boneArray = new Bone[bones.length / 2];
        }

        for (int i = 0; i < boneArray.length; i++) {
            boneArray[i] = animation.spineSkeleton.skeleton.findBone(bones[i]);
        }
        boneMap.put(keyName, boneArray);
    }

    /*Generate one debris per registered bone
    @keyName -> Name of the key under which the bones are registered
    the debris image is taken from the "debris/" folder next to the skeleton, named after the attachment of the bone's slot
    */
    public void generateDebris(String keyName, Animation animation) {
        // keyName must already be registered; for an unknown key the array is null and the loop
        // throws.
        Bone[] boneArray = (Bone[]) boneMap.get(keyName);

        for (Bone bone : boneArray) {
            // String.replace swaps every "skeleton" in the path, e.g. "a/skeleton" becomes
            // "a/debris/".
            String path = animation.spineSkeleton.resourcePath.replace("skeleton", "debris/");
            String skinName = animation.spineSkeleton.skeleton.findSlot(bone.getData().getName()).getAttachment().getName();
            path += skinName;

            // One BulletData is overwritten for each bone. This works because generate copies its
            // fields into the new Debris before the next bone.
            bulletData.set(bone.getWorldX(), bone.getWorldY(), randomOffset(), randomOffset(), bone.getScaleX(), bone.getScaleY(), bone.getWorldRotationX());
            Debris.generate(path, bulletData);
        }
    }

    /**
     * Gives a random value between -3 and 3 for each call.
     */
    public float randomOffset() {
        return PlatformService.getRandomInt(-3, 3);
    }
}
