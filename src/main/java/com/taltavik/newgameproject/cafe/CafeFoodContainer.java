/*
 * Models a cafe cooking or serving station as a game object whose Spine skeleton bones carry food
 * slots, and keeps static registries that every instance shares. The constructor looks up the
 * level's container id for the entity: without one the instance is only recorded in allInstances
 * and stays inert; otherwise it loads the JSON container info, the skeleton, the shake skeleton
 * and the slots for the saved upgrade level, then registers in allContainers. onCreatedAllObjects
 * then links the child containers named in the belongsTo attribute and records the food name.
 * pickRandomFood later draws from those food names and uses filterStages to build a stage list
 * that the level's containers can provide. A tap goes through onClick, which sends the player
 * toward the container; event 622 from a DestinationPoint stores its offsets and calls
 * handleInteraction, which picks up, places, modifies or creates food according to tapActionType.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.DestinationPoint;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

/**
 * Per-instance fields hold cooking, animation and shake state, while the static fields below are
 * registries shared by all containers in the level, and nothing in this class clears them.
 */
public class CafeFoodContainer extends GameObject {

    /**
     * One ContainerSlot per entry of totalBones, numbered from 1. Non-cooking containers get an
     * empty list, and an instance with no container id in the level leaves it null.
     */
    public ArrayList slots;
    /**
     * Taken from the container info's createFoodName. addStages splits it on commas, and
     * CafeFoodOrder.create uses it when this container makes food.
     */
    public String foodName;
    /**
     * Containers listed in this container's own belongsTo attribute; each of them gets
     * parentContainer set to this one. This container paints them, hides them every frame, and
     * passes its upgrades on to them.
     */
    public ArrayList linkedContainers;

    public float cookTime; // cooking time of the current upgrade
    public float burnTime; // burning time of the current upgrade

    /**
     * Key for the saved upgrade level ("upgradeLevel_" + id) and the name that filterStages and
     * findExistingStages match stage names against.
     */
    public String containerId;

    public ContainerInfo containerInfo;
    /**
     * Index into levelBones, animationIds, makingAnimIds, slotIndexes, cookingTimes and
     * burningTimes of containerInfo, so it must stay below the length of those arrays.
     */
    public int upgradeLevel;
    /**
     * Animation played while food cooks. Values of zero or below are never played, and
     * resetCookAnimationIfIdle only acts while this animation is current.
     */
    public int cookAnim;
    public int idleAnim;
    /**
     * Id of clickAnim, played once on a click; when it completes, animationStateComplete returns
     * to idleAnim.
     */
    public int finishAnim;

    public float destPointX;   // set by the destination point event
    public float destPointY;
    public float destX;        // waitress destination
    public float destY;

    /**
     * shakeBone is the "shake" bone of the separate shake skeleton. While boneAttached is true,
     * attachedBone (the main root bone) follows its displacement, and the saved values restore it
     * when SHAKE_ANIM completes.
     */
    public Bone shakeBone;
    public Bone attachedBone;
    public SpineSkeleton shakeSkeleton;
    public boolean boneAttached;
    public float savedBoneX;
    public float savedBoneY;
    public float savedBoneRotation;
    /**
     * Multiplied into the root bone scale by updateAnimation. initSkeleton sets it to 1, a shake
     * copies the shake bone's scaleX into it, and the end of a shake resets it to 1.
     */
    public float animSpeed;

    /**
     * Loaded from the container info's cookingSound and handed to each order that starts cooking
     * here.
     */
    public Sound pickupSound;
    /**
     * Exists only for containers named in the level's glow list. It is drawn only while
     * highlighted is true, and highlighted becomes true once an active order panel needs this
     * container.
     */
    public VFX glowEffect;
    public boolean highlighted;

    public CafeFoodContainer parentContainer; // container this one belongs to

    /**
     * Unique stage names gathered by addStages; stagePool is rebuilt whenever a new name is
     * appended.
     */
    public static String[] stageNames;
    public static NumberPool stagePool;
    /**
     * Food name of every container with one, added in onCreatedAllObjects. randomBasePool is built
     * from it once, on the first pickRandomFood call, so names added later are not in the pool.
     */
    public static ArrayList baseFoodNames;
    public static NumberPool randomBasePool;
    /**
     * allContainers holds only instances that found a container id; allInstances holds every
     * instance, including the inert ones.
     */
    public static ArrayList allContainers;
    public static ArrayList allInstances;

    /**
     * Turns each named child of stagesArray into a list of the normalized child name followed by
     * its stages. For example {"egg":["fry","boil"],"bread":[]} gives
     * [[egg,fry,boil],[bread,raw]], after name normalization. A null array gives an empty list.
     */
    public static ArrayList parseStageSpecs(JsonValue stagesArray) {
        ArrayList specs = new ArrayList();
        if (stagesArray == null) {
            return specs;
        }
        for (int i = 0; i < stagesArray.size; i++) {
            JsonValue stageArr = stagesArray.get(i);
            ArrayList spec = new ArrayList();
            spec.add(Utility.normalizeName(stageArr.name));
            if (stageArr.size == 0) {
                spec.add("raw"); //no stages listed -> baseFood can be served raw
            } else {
                // If an element cannot be read as a string, asStringArray throws before returning,
                // so the spec keeps only the name and the exception is printed.
                try {
                    String[] stages = stageArr.asStringArray();
                    for (int j = 0; j < stages.length; j++) {
                        spec.add(stages[j]);
                    }
                } catch (Exception e) {  e.printStackTrace();  }
            }
            specs.add(spec);
        }
        return specs;
    }

//=======================================CONTAINER ===========================================================================

    public CafeFoodContainer(SkeletonResources skeletonResources, EntityMapInfo map) {
        super(372, map);
        // The level maps the lower-cased entity name to a container id from the JSON data.
        String containerIdInLevel = (String)LevelInfo.getCurrentLevel().objectProperties.get(name.toLowerCase());
        // Missing, empty or "---" ids make a placeholder with no skeleton, no containerInfo and no
        // slots. update and paint return early for it, and it is absent from allContainers.
        if(containerIdInLevel == null || containerIdInLevel.equals("") || containerIdInLevel.equals("---")){
                    if (allInstances == null) allInstances = new ArrayList();
                    allInstances.add(this);
                    return;
        }
        // Runs before updateAnimation because it sets animSpeed to 1; the field's default of 0
        // would scale the root bone to nothing.
        this.initSkeleton();

        Debug.print("Creating container: " + name + ", containerID: " + containerIdInLevel);
        // The result is dereferenced straight away, so every id placed in the level must exist in
        // the container JSON.
        this.containerInfo = CafeJsonInfo.findContainerInfo(containerIdInLevel);
        if (this.containerInfo.cookingSound != null) {
            this.pickupSound = SoundManager.loadSound(PlatformService.stringToId(this.containerInfo.cookingSound), this.containerInfo.cookingSound);
        }
        SkeletonResources skeletonres = BitmapCacher.loadSkeletonResources(this.containerInfo.path);
        try {
            this.createAnimation(skeletonres);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Wraps the skeleton built by createAnimation just above, so that call must have produced
        // an animation.
        this.collision = new CollisionSpine(this.animation.spineSkeleton.skeleton);
        // Needs both containerInfo and the animation, since it sets animations and finds slot
        // bones in the skeleton.
        this.initContainerState(map.attributes);

        // Runs after initContainerState, so a configured idle animation is the last one set; it
        // also fills idleAnim, which the end of clickAnim returns to.
        this.parseAnimToSet(this.containerInfo.idleAnim);
        if (this.containerInfo.clickAnim != null) {
            this.finishAnim = PlatformService.stringToId(this.containerInfo.clickAnim);
        }
        this.isClickable = true;     //if false will not be tappable.

        //record all containers
        if (CafeFoodContainer.allInstances == null) CafeFoodContainer.allInstances = new ArrayList();
        // baseFoodNames is created together with allContainers by the first container with an id.
        // onCreatedAllObjects only appends to it for containers with a foodName, which always have
        // gone through this path.
        if (CafeFoodContainer.allContainers == null) {
            CafeFoodContainer.allContainers = new ArrayList();
            CafeFoodContainer.baseFoodNames = new ArrayList();
        }
        CafeFoodContainer.allContainers.add(this);
        CafeFoodContainer.allInstances.add(this);
        // Poses the skeleton with the root scale and refreshes the collision before the first
        // frame, so bone world positions read by getSlotAt and onClick are set.
        updateAnimation();
        updateAnimation();

        // The glow is bound to the root bone, scaled from the container info and starts hidden and
        // unhighlighted; checkOrdersForFood later switches highlighted on.
        ArrayList highlights = LevelInfo.getCurrentLevel().getGlowVfxObjects();
        if (highlights != null && highlights.contains(this.name)) {
            this.glowEffect = VFX.createVFX(VFX.GLOW, this.animation.spineSkeleton.skeleton.getRootBone(), true, -1, this);
            this.glowEffect.setScale(this.containerInfo.glowVfxScale);
            this.glowEffect.hide = true;
            this.highlighted = false;
        }
    }

    //COOKING ENGINE
    private void initContainerState(DictionaryKeyValue entitySettings) {
        // addStages registers each comma-separated part of the food name in the shared stageNames
        // list.
        this.foodName = this.containerInfo.createFoodName;
        CafeFoodContainer.addStages(this.foodName);

        this.containerId = this.containerInfo.name;             //name of container in json
        // The saved level wins over startUpgradeLevel. Integer.parseInt throws if the stored text
        // is not an integer, e.g. "2" gives level 2.
        this.upgradeLevel = Integer.parseInt(Storage.get("upgradeLevel_" + this.containerId,"" + containerInfo.startUpgradeLevel));

        if (this.containerId == null  || this.containerId.equals("---")) {
            this.playDefaultAnimation(this.entityMapInfo);
            this.slots = new ArrayList();
            return;
        }

        ContainerInfo info = CafeJsonInfo.findContainerInfo(this.containerId);  //json object
        String[] bones = info.totalBones; //from json
        // Three kinds of container: with totalBones it gets slots and per-level animations; with
        // several levels but no bones it gets only per-level animations; otherwise it just plays
        // the idle animation.
        if (bones != null) {
            int slotCount = bones.length;
            this.slots = new ArrayList(slotCount);
            for (int i = 0; i < slotCount; ++i) {
                this.slots.add(new ContainerSlot(this, i + 1));
            }
            // Needs the slot list filled first, since it assigns bones to each existing slot.
            this.setupSlotsForUpgrade(info, this.upgradeLevel);
            this.animation.setAnimation(info.animationIds[this.upgradeLevel], false, -1); // animation for every upgrade
            this.cookAnim = info.makingAnimIds[this.upgradeLevel];
        }
        else if ( info.levelCount >1) {
            this.animation.setAnimation(info.animationIds[this.upgradeLevel], false, -1);
            this.cookAnim = info.makingAnimIds[this.upgradeLevel];
            this.slots = new ArrayList();
        }
        else {   //no cooking
            this.parseAnimToSet(info.idleAnim);
            this.slots = new ArrayList();
        }
    }

    /**
     * Appends names not yet present and rebuilds stagePool after each append. For example,
     * stageNames [fry] and foodName "fry,boil" become [fry, boil]. A null name changes nothing.
     */
    public static void addStages(String foodName) {
        if (foodName == null) return;
        String[] names = foodName.split(",");
        outer:
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (CafeFoodContainer.stageNames == null) CafeFoodContainer.stageNames = new String[0];
            for (int j = 0; j < CafeFoodContainer.stageNames.length; j++) {
                if (CafeFoodContainer.stageNames[j].equals(name)) {
                    continue outer;
                }
            }
            CafeFoodContainer.stageNames = Utility.extendArray(CafeFoodContainer.stageNames, 1);
            CafeFoodContainer.stageNames[CafeFoodContainer.stageNames.length - 1] = name;
            CafeFoodContainer.stagePool = new NumberPool(CafeFoodContainer.stageNames);
        }
    }

    /**
     * Edits list in place and returns it. "raw" is always kept; a single name is kept only if some
     * container has that id; a comma list is replaced by the subset that exists, or removed if
     * none does. For example [raw, fry, "grill,boil"] with containers fry and boil becomes [raw,
     * fry, boil].
     */
    public static ArrayList filterStages(ArrayList list) {
        debugLog("-- checking containers in level --");
        outer:
        for (int i = 0; i < list.size(); i++) {
            String stage = (String) list.get(i);
            debugLog("consider stage: " + stage);
            if (!stage.equals("raw")) {
                if (!stage.contains(",")) {
                    for (int j = 0; j < CafeFoodContainer.allContainers.size(); j++) {
                        String id = ((CafeFoodContainer) CafeFoodContainer.allContainers.get(j)).containerId;
                        if (id.equals(stage)) {
                            debugLog("found: " + id);
                            continue outer;
                        }
                    }
                    debugLog("NOT FOUND: " + stage);
                    list.removeAt(i);
                } else {
                    // findExistingStages returns the matching names joined by commas in their
                    // given order, or null.
                    String existing = findExistingStages(stage.split(","));
                    if (existing != null) {
                        list.removeAt(i);
                        list.insert(i, existing);
                        // The replacement sits at the same index, so the loop moves on without the
                        // decrement below.
                        continue;
                    }
                    list.removeAt(i);
                }
                // A removal shifts the next entry into index i, so i is stepped back to avoid
                // skipping it.
                i--;
            }
        }
        return list;
    }

    /**
     * Keeps construction order and returns only containers whose info has showInQuickShop set.
     */
    public static ArrayList getSpawnableContainers() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < CafeFoodContainer.allContainers.size(); i++) {
            CafeFoodContainer cafeFoodContainer = (CafeFoodContainer) CafeFoodContainer.allContainers.get(i);
            if (cafeFoodContainer.containerInfo.showInQuickShop) {
                list.add(cafeFoodContainer);
            }
        }
        return list;
    }

    /**
     * Returns [baseFood, stage0, ..., stageN], where N is randomStage, over the stages that the
     * level's containers can make. For example, filtered [raw, fry, boil] with randomStage 1 gives
     * [base, raw, fry].
     */
    public static ArrayList pickRandomFood() {
        ArrayList food = new ArrayList();
        if (randomBasePool == null) {
            String[] names = (String[]) baseFoodNames.toArray();
            randomBasePool = new NumberPool(names);
        }
        String baseFood = (String) randomBasePool.getRandom();
        debugLog("======= picked random base food: " + baseFood + " =========");
        food.add(baseFood);
        // The base food must have an entry in foodInfos, since its stages and canBeServedRaw are
        // read directly.
        CafeFoodInfo info = (CafeFoodInfo) CafeJsonInfo.foodInfos.get(baseFood);
        ArrayList stages = Utility.toArrayList(info.stages);
        debugLog("canBeServedRaw: " + info.canBeServedRaw);
        debugLog("stages: " + stages);
        ArrayList filtered = filterStages(stages);
        debugLog("filtered stages: " + filtered);
        int stageCount = filtered.size();
        debugLog("nOOfStages: " + stageCount);
        int randomStage = PlatformService.getRandomInt(stageCount);
        debugLog("randomStage picked: " + randomStage);
        // Food that cannot be served raw never stops after the first filtered stage alone, unless
        // that is its only stage.
        if (!info.canBeServedRaw && randomStage == 0 && stageCount > 1) {
            // Example: canBeServedRaw false, filtered [fry, boil, bake] and a roll of 0 becomes 1,
            // so the order has two stages.
            randomStage++;
            debugLog("randomStage changed: " + randomStage);
        }
        for (int i = 0; i <= randomStage; i++) {
            String stage;
            try {
                stage = (String) filtered.get(i);
            } catch (Exception e) {
                e.printStackTrace();
                stage = null;
            }
            // A stage still listing alternatives, e.g. "fry,boil", contributes one of them chosen
            // at random.
            String[] options = stage.split(",");
            if (options.length > 1) {
                food.add(options[PlatformService.getRandomInt(options.length)]);
            } else {
                food.add(options[0]);
            }
        }
        return food;
    }

    /**
     * Prints only when Game.isDebugMode is set, with a [FOODGEN] prefix.
     */
    public static void debugLog(String message) {
        if (Game.isDebugMode) {
            System.out.println("[FOODGEN] " + message);
        }
    }

    /**
     * Joins with commas the given names that equal some container's id, keeping their order. For
     * example [grill, boil, fry] with containers boil and fry gives "boil,fry". Returns null if
     * none match. The break stops a name being added twice when two containers share an id.
     */
    public static String findExistingStages(String[] stages) {
        String found = null;
        for (int i = 0; i < stages.length; i++) {
            String stage = stages[i];
            debugLog("consider stage: " + stage);
            for (int j = 0; j < CafeFoodContainer.allContainers.size(); j++) {
                if (((CafeFoodContainer) CafeFoodContainer.allContainers.get(j)).containerId.equals(stage)) {
                    found = (found == null ? "" : found + ",") + stage;
                    break;
                }
            }
        }
        if (found == null) {
            debugLog("NOT FOUND ANY OF THE ABOVE");
        } else {
            debugLog("found: " + found);
        }
        return found;
    }

    /**
     * A setDirectly of -999 means one step up; any other value is used as is. increase only
     * decides whether the result is saved. The level is clamped to the last index of levelBones,
     * then slots and animations are rebuilt the same way initContainerState builds them.
     */
    public void setUpgradeLevel(boolean increase, int setDirectly) {
        if (setDirectly == -999) upgradeLevel += 1;
        else {
            upgradeLevel = setDirectly;
        }
        // Clamped to levelBones.length - 1, because upgradeLevel indexes levelBones,
        // animationIds and makingAnimIds.
        if (upgradeLevel >= containerInfo.levelBones.length) {
            Debug.print("CRASH AVERTED: " + containerInfo + ", upgrade: " + upgradeLevel + ",  bones: " + containerInfo.levelBones.length);
            upgradeLevel = containerInfo.levelBones.length - 1;  //clamp to max upgrade level
        }
        if (containerInfo.totalBones != null) {
            setupSlotsForUpgrade(containerInfo, upgradeLevel);
            animation.setAnimation(containerInfo.animationIds[upgradeLevel], false, -1);

            cookAnim = containerInfo.makingAnimIds[upgradeLevel];
        }

        else if (containerInfo.levelCount > 1) {
            animation.setAnimation(containerInfo.animationIds[upgradeLevel], false, -1);
            cookAnim = containerInfo.makingAnimIds[upgradeLevel];
        }

        // Only calls with increase true are saved, so levels copied to linked containers or set in
        // onCreatedAllObjects are not written to Storage.
        if (increase) Storage.save("upgradeLevel_" + containerId, "" + upgradeLevel);

        // Each linked container that is below its own maximum moves up one step from its current
        // level; it does not take this container's level.
        if (linkedContainers != null) {
            for (int i = 0; i < linkedContainers.size(); i++) {
                CafeFoodContainer linkedContainer = (CafeFoodContainer) linkedContainers.get(i);
                if (linkedContainer.canUpgrade())
                    linkedContainer.setUpgradeLevel(false, -999);
            }
        }
    }
    /**
     * Example with levelCount 3: levels 0 and 1 can upgrade and 2 is the maximum. Placeholders
     * with no containerInfo never upgrade.
     */
    public boolean canUpgrade() {
        if (containerInfo == null) return false;

        return upgradeLevel < containerInfo.levelCount - 1;
    }

    /**
     * The opposite of canUpgrade, for instances with containerInfo.
     */
    public boolean isMaxUpgrade() {
        return upgradeLevel >= containerInfo.levelCount - 1;
    }

    /**
     * Binds the first slotIndexes[upgrade] slots to the bones named in levelBones[upgrade], along
     * with any timer, ready and draw-order entries. The remaining slots only take their bone from
     * totalBones, and their occupied flag is left as it was. It then derives cookTime and burnTime
     * and marks pending slots.
     */
    public final void setupSlotsForUpgrade(ContainerInfo info, int upgrade) {
        // Example: levelBones[1] "a,b,c" with slotIndexes[1] 2 binds slot 0 to bone a and slot 1
        // to bone b.
        String[] bones = info.levelBones[upgrade].split(",");
        String[] auxBonesArray = info.timerBones[upgrade] != null ? info.timerBones[upgrade].split(",") : null;
        String[] extraBonesArray = info.readyBones[upgrade] != null ? info.readyBones[upgrade].split(",") : null;
        String[] forAttachedSlot = info.drawOrderSlots[upgrade] != null ? info.drawOrderSlots[upgrade].split(",") : null;
        for (int b = 0; b < slots.size(); b++) {
            ContainerSlot slot = (ContainerSlot) slots.get(b);
            // Here "occupied" marks a slot as in use at this upgrade level, not as holding food;
            // findEmptySlot wants occupied slots with no order. The first
            // slotIndexes[upgrade] slots are in use.
            if (b < info.slotIndexes[upgrade]) {
                String boneName = bones[b];
                slot.slotBone = animation.spineSkeleton.skeleton.findBone(boneName);
                slot.occupied = true;

                // The aux, extra and attached lists are indexed by slot, so each needs at least
                // slotIndexes[upgrade] entries; "---" means no attached slot.
                if (auxBonesArray != null) {
                    slot.auxBone = animation.spineSkeleton.skeleton.findBone(auxBonesArray[b]);
                }

                if (extraBonesArray != null) {
                    slot.extraBone = animation.spineSkeleton.skeleton.findBone(extraBonesArray[b]);
                }

                if (forAttachedSlot != null) {
                    if (!forAttachedSlot[b].equals("---")) {
                        slot.attachedSlot = animation.spineSkeleton.skeleton.findSlot(forAttachedSlot[b]);
                    }
                }
            } else {
                String allPositionBone = info.totalBones[b];
                slot.slotBone = animation.spineSkeleton.skeleton.findBone(allPositionBone);
            }
            // Every slot, used or not, receives the current container info.
            slot.setInfo(info);
        }

        if (info.cookingTimes != null) {
            // Example: cookingTimes[1] 8 with a level multiplier of 0.5 gives 4. Without
            // cookingTimes, cookTime keeps its previous value.
            cookTime = info.cookingTimes[upgrade] * LevelInfo.getCurrentLevel().cookingTimeMultiplier;
        }
        // With unlockAllStoves, each slot named "pan" that is still unused when the loop reaches
        // it raises the level one step. That call rebuilds the slots recursively, so upgrade is
        // refreshed to the resulting level.
        if (name.toLowerCase().contains("pan") && Game.unlockAllStoves) {
            for (int i = 0; i < slots.size(); i++) {
                if (!((ContainerSlot) slots.get(i)).occupied)
                    setUpgradeLevel(false, -999);
            }
            upgrade = upgradeLevel;
        }
        // Keeps the cooking time above zero; a zero or negative JSON value becomes 0.01.
        if (cookTime <= 0) cookTime = 0.01f;
        if (info.burningTimes != null)
            burnTime = info.burningTimes[upgrade] * LevelInfo.getCurrentLevel().burningTimeMultiplier;      //burning delay

        // Relies on every slot having found its bone, since the slot bone's data name is read.
        updateSlotStates(info, upgrade);
    }

    /**
     * Marks as pending the slots whose bone appears in the next level's bone list but not in the
     * current one. For example, current "a,b" and next "a,b,c" make the slot on c pending. At the
     * last level nothing is pending, and every slot that is not pending has panelVisible cleared.
     */
    public final void updateSlotStates(ContainerInfo info, int upgrade) {
        String[] currentUpgradeBonesActive = info.levelBones[upgrade].split(",");
        ArrayList currentUpgradeBonesDelayed;
        int dyingUpgrade = upgrade + 1;
        if (dyingUpgrade < info.levelCount) {
            String[] nextUpgradeBonesActive = info.levelBones[dyingUpgrade].split(",");
            currentUpgradeBonesDelayed = excludeNames(currentUpgradeBonesActive, nextUpgradeBonesActive);
        } else {currentUpgradeBonesDelayed = new ArrayList();}

        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = (ContainerSlot) slots.get(i);
            if (currentUpgradeBonesDelayed.contains(slot.slotBone.getData().getName())) {
                slot.pending = true;

            } else {slot.panelVisible = false;slot.pending = false;}
        }
    }

    /**
     * Example: current [a,b] and future [a,b,c] give [c].
     */
    public final ArrayList excludeNames(String[] current, String[] future) { //names of future that are not in current
        ArrayList result = new ArrayList();
        for (int i = 0; i < future.length; i++) {
            String name = future[i];
            if (!Utility.arrayContains(current, name)) result.add(name);
        }
        return result;
    }

    /**
     * Root scale is animSpeed × info scale × object scaleX, e.g. 1 × 0.8 × 1 = 0.8. It is set
     * before the animation update so the pose uses it, and the collision is updated after so it
     * follows that pose.
     */
    public final void updateAnimation() {
        this.animation.spineSkeleton.skeleton.getRootBone().setScale(this.animSpeed * this.containerInfo.scale * this.getScaleX());
        this.animation.update();
        this.collision.update();
    }

    /**
     * Returns the first container whose id matches, or null; allContainers must already exist,
     * which needs at least one container with an id.
     */
    public static CafeFoodContainer findById(String containerId) {
        for (int i = 0; i < CafeFoodContainer.allContainers.size(); ++i) {
            final CafeFoodContainer cafeFoodContainer = (CafeFoodContainer)CafeFoodContainer.allContainers.get(i);
            if (cafeFoodContainer.containerId.equals(containerId)) {
                return cafeFoodContainer;
            }
        }
        return null;
    }

    /**
     * The first container whose foodName equals the argument.
     */
    public static CafeFoodContainer findByFoodName(String foodName) {
        for (int i = 0; i < CafeFoodContainer.allContainers.size(); ++i) {
            final CafeFoodContainer cafeFoodContainer = (CafeFoodContainer)CafeFoodContainer.allContainers.get(i);
            if(cafeFoodContainer.foodName != null) {
                if (cafeFoodContainer.foodName.equals(foodName)) {
                    return cafeFoodContainer;
                }
            }
        }
        return null;
    }


    @Override
    public void animationEvent(int eventInt, float eventFloat, String eventName) {
    }

    @Override
    public void animationStateComplete(int animId) {
        // The click animation plays once and then hands back to the idle animation.
        if (animId == finishAnim) {
            animation.setAnimation(idleAnim, false, -1);
        }
        // End of a shake: rotation and root scale are reset, and the root bone is moved back to
        // the position saved in captureShakeBone.
        if (animId == Constants.SHAKE_ANIM) {
            rotation = 0;
            boneAttached = false;
            animSpeed=1;
            if (attachedBone != null) {
                attachedBone.setX(savedBoneX);
                attachedBone.setY(savedBoneY);
            }
        }
    }

    @Override
    public boolean isCollisionWithPoint(float x, float y) {
        if (collision == null) return false;
        if(containerInfo != null )
            if(containerInfo.autoFill) return false;
        return collision.collidesWithPoint(x, y);
    }

    public void createAnimation(SkeletonResources skr) {
        // Null resources leave animation untouched; a failure while building is printed and also
        // leaves it untouched.
        if (skr == null) return;
        try {
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, skr));
            animation.spineSkeleton.resourceData = skr.resourceData;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void initSkeleton() {
        BitmapCacher.loadShakeResources();
        shakeSkeleton = new SpineSkeleton(this, BitmapCacher.shakeResources);
        // The shake skeleton is shared with this object as its owner; shakeBone is later read each
        // frame by updateShakeSkeleton.
        shakeSkeleton.playAnimation(Constants.SHAKE_ANIM, 1);
        shakeBone = shakeSkeleton.skeleton.findBone("shake");
        animSpeed = 1.0f;
    }

    /**
     * Returns the first slot that is in use at this upgrade level and holds no order, or null.
     */
    public final ContainerSlot findEmptySlot() {
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = (ContainerSlot) slots.get(i);
            if (slot.occupied && slot.order == null)
                return slot;
        }
        return null;
    }

    /**
     * True when any in-use slot holds an order that is serving or burning; a null slot list counts
     * as nothing cooking.
     */
    public boolean hasCookingFood() {
        if (slots == null) return false;
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = (ContainerSlot) slots.get(i);
            if (slot.occupied   && slot.hasOrder()
                            && (slot.order.isServing() || slot.order.isBurning())) {

                return true;
            }
        }
        return false;
    }

    // returns to the upgrade animation once nothing is cooking any more
    public final void resetCookAnimationIfIdle() {
        // Acts only while the cook animation is current. With linked containers, only the linked
        // containers' slots decide, not this container's own slots.
        if (animation.currentAnimation == cookAnim) {
            if(linkedContainers != null) {
                boolean linksAreCooking = false;
                for( int i =0; i< linkedContainers.size();  i++) {
                    if (((CafeFoodContainer) linkedContainers.get(i)).hasCookingFood()) {
                        linksAreCooking = true;
                        break;
                    }
                }
                if(!linksAreCooking){
                    animation.setAnimation(containerInfo.animationIds[upgradeLevel], false, -1);
                }
            }
            else if (!hasCookingFood()) {
                animation.setAnimation(containerInfo.animationIds[upgradeLevel], false, -1);
            }
        }
    }

    @Override
    public void onClick(float x, float y) {
        // A tap resolved by tryActivateSlot ends the click here, with no shake and no walk.
        if (tryActivateSlot(x, y)) return;
        // A child container wobbles its parent instead of itself.
        if (parentContainer != null) {
            parentContainer.captureShakeBone();
        } else {
            captureShakeBone();
        }
        destX = position.x;
        destY = position.y;

        // Defaults to the container position. copyFrom is only reached on the new Point made for a
        // slot, so position itself is not changed.
        Point slotPosition = position;
        ContainerSlot slot = getSlotAt(x, y);       //OnClick coordinate slot
        if (slot != null) {
            slotPosition = new Point(slot.slotBone.getWorldX(), slot.slotBone.getWorldY());
            if (slot.hasOrder()) {
                slotPosition.copyFrom(slot.order.position);
            }
        }

        // Example: position (400, 300), offsets (0, -50) and a slot bone at x 420 with
        // useSlotXForWaitress give a destination of (420, 250).
        if (slot != null && containerInfo.useSlotXForWaitress) destX = slot.slotBone.getWorldX(); //config to stand at that coordinate
        destX = destX + containerInfo.waitressOffsetX;
        destY = destY + containerInfo.waitressOffsetY;

        ViewGameplay.getPlayer().addDestinationWithOffsets(destX, destY, this, true, slotPosition.x, slotPosition.y, x, y);
        if (containerInfo.clickAnim != null) {
            animation.setAnimation(finishAnim, true, 1);
        }

        // An unhighlighted glow is kept so it can still light up later.
        if (glowEffect != null && highlighted) {
            glowEffect.setRemove(true);
            glowEffect = null;
        }

        if (parentContainer != null) {
            parentContainer.removeGlowEffect();
        }
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public void onCreatedAllObjects() {

        super.onCreatedAllObjects();
        String belongsTo = (String)entityMapInfo.attributes.get("belongsTo");
        if (belongsTo != null) {
            if (linkedContainers == null) linkedContainers = new ArrayList();
            String[] belongIds = belongsTo.split(",");
            for (int i = 0; i < belongIds.length; i++) {
                String belongsToId = belongIds[i];
                Entity parent = (Entity)PolygonMap.entityMap.get(belongsToId);
                if(parent instanceof CafeFoodContainer) {
                    final CafeFoodContainer other = (CafeFoodContainer) parent;
                    other.parentContainer = this;
                    this.linkedContainers.add(other);
                }
            }
        }

        if(foodName != null) {
            // A shared food name is added once per container that has it.
            CafeFoodContainer.baseFoodNames.add(foodName);
        }

        // Children that can still upgrade are set directly to this container's level, without
        // saving, so they match their parent.
        if (linkedContainers != null) {
            for (int i = 0; i < linkedContainers.size(); i++) {
                CafeFoodContainer linkedContainer = (CafeFoodContainer) linkedContainers.get(i);
                if (linkedContainer.canUpgrade()) {
                    linkedContainer.setUpgradeLevel(false, upgradeLevel);
                }
            }
        }
    }

    @Override
    public void onExternalEvent(int eventId, Entity entity) {
        super.onExternalEvent(eventId, entity);
        // Only event 622 is handled: the entity is cast to DestinationPoint, its offsets become
        // the point used to pick a slot, and then the tap action runs. Other events return after
        // the superclass handles them.
        if (eventId == 622) {
            final DestinationPoint p = (DestinationPoint) entity;
            destPointX = p.offsetX;
            destPointY = p.offsetY;
        } else {
            return;
        }
        this.handleInteraction();
    }

    /**
     * Quick-shop containers and child containers never take this path. Otherwise the slot nearest
     * the tap, if it is not in use at the current level, handles the tap itself.
     */
    public final boolean tryActivateSlot(float x, float y) {
        if (containerInfo.showInQuickShop || this.parentContainer != null) {
            return false;
        }
        ContainerSlot slot = this.getSlotAt(x, y);
        if (slot != null && !slot.occupied) {   //slot found
            slot.onTap();
            return true;
        }
        return false;
    }

    /**
     * An order whose collision contains the point wins. Otherwise the slot with the nearest bone
     * is returned, so null comes back only when there are no slots. The 99999 starting distance is
     * beaten by any nearer bone.
     */
    public final ContainerSlot getSlotAt(float x, float y) {
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = (ContainerSlot) slots.get(i);
            if (slot.hasOrder() && slot.order.collision.collidesWithPoint(x, y)) {
                return slot;
            }
        }
        ContainerSlot nearest = null;
        float minDist = 99999f;
        for (int i = 0; i < slots.size(); i++) {                 //slot bone nearest to the point
            ContainerSlot slot = (ContainerSlot) slots.get(i);
            float dist = Utility.getDistance(x, y, slot.slotBone.getWorldX(), slot.slotBone.getWorldY());
            if (dist < minDist) {
                minDist = dist;
                nearest = slot;
            }
        }
        return nearest;
    }

    /**
     * Only wobble containers shake. If a shake is already running, the root bone is first put back
     * to its saved spot, so the displaced position is not saved as the new rest position. The
     * shake animation then restarts from the current pose.
     */
    public void captureShakeBone() {
        if(!containerInfo.wobble){
            return;
        }
        savedBoneRotation = shakeBone.getWorldRotationX();
        Bone bone = animation.spineSkeleton.skeleton.getRootBone();
        if (boneAttached && attachedBone != null) {
            attachedBone.setX(savedBoneX);
            attachedBone.setY(savedBoneY);
        }
        attachedBone = bone;
        savedBoneX = attachedBone.getX();
        savedBoneY = attachedBone.getY();
        shakeSkeleton.playAnimation(Constants.SHAKE_ANIM, 1);
        boneAttached = true;
    }

    /**
     * Keeps the shake skeleton at this object's position and scale with its flip opposite to the
     * main skeleton. While a shake runs, it moves the root bone by the shake bone's offset. update
     * calls this after updateAnimation, so the values take effect on the next frame.
     */
    public final void updateShakeSkeleton() {
        if (animation == null || animation.spineSkeleton == null) return;

        // Mirror the main animation's skeleton structure and position
        shakeSkeleton.skeleton.getRootBone().setScale(getScaleX());
        shakeSkeleton.skeleton.setFlipX(!animation.spineSkeleton.skeleton.getFlipX());
        shakeSkeleton.skeleton.setX(position.x);
        shakeSkeleton.skeleton.setY(position.y);
        shakeSkeleton.updateFrame();

        if (!boneAttached) return;

        // Transfer bone displacement to the attached sprite bone
        float dx = shakeSkeleton.skeleton.getRootBone().getWorldX() - shakeBone.getWorldX();
        float dy = shakeSkeleton.skeleton.getRootBone().getWorldY() - shakeBone.getWorldY();

        float drTotal =  savedBoneRotation - shakeBone.getWorldRotationX();

        Bone target = attachedBone;
        target.setX(savedBoneX + dx);
        target.setY(savedBoneY + dy);

        // The rotation difference is added every frame rather than set, so it builds up until the
        // end of the shake resets rotation to 0.
        rotation = rotation + drTotal;
        animSpeed = shakeBone.getScaleX();
    }

    public final void handleInteraction() {
        // For cook containers, a pickup at the stored point comes first. Placing food from the
        // player's hands is tried only when nothing was picked up, and a successful placement ends
        // the call.
        if ("cook".equals(this.containerInfo.tapActionType)) {
            if (!this.pickUpFoodFromSlot(this.destPointX, this.destPointY)) {
                if (this.tryPlaceFromPlayer(this.destPointX, this.destPointY)) {
                    return;
                }
            }
        }

        if ("modifyFood".equals(this.containerInfo.tapActionType)) {
            this.modifyPlayerFood();
        }

        // These checks call equals on tapActionType itself, so it must not be null by this point.
        if (this.containerInfo.tapActionType.equals("sendFoodToPlayer")) {
            ViewGameplay.getPlayer();
            this.pickUpFoodAtDest();
        }

        // With linked containers, each free linked slot gets a new order until none is left. The
        // loop ends because placeFoodInSlot sets slot.order, which findEmptySlot then rejects.
        // Without links, the food goes straight to the player.
        if (this.containerInfo.tapActionType.equals("createFood")) {
            if(linkedContainers != null) {
                ContainerSlot slot = findFreeSlotInLinked(foodName);
                while (slot != null){
                    final CafeFoodOrder order = CafeFoodOrder.create(foodName, position, 0, 6);
                    if(linkedContainers != null) {
                        final CafeFoodContainer cafeFoodContainer = slot.getContainer();
                        cafeFoodContainer.placeFoodInSlot(order, slot, pickupSound);
                        // Plays this container's own cook animation when a food lands in a cook
                        // container; placeFoodInSlot also plays the target's animation.
                        if (cafeFoodContainer.containerInfo.tapActionType.equals("cook") && cookAnim > 0){
                            animation.setAnimation(cookAnim, true, -1);
                        }
                    }
                    slot = findFreeSlotInLinked(foodName);
                }
            }else{
                createOrderForPlayer();
            }
        }
    }

    /**
     * Draws the skeleton, then every slot, then every order in a second pass, so all orders appear
     * above all slots.
     */
    public void paintSlots(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
        collision.paint(polygonSpriteBatch, point);

        for (int i = 0; i < slots.size(); i++) {
            ((ContainerSlot) slots.get(i)).paint(polygonSpriteBatch, point);
        }
        for (int i = 0; i < slots.size(); i++) {
            ((ContainerSlot) slots.get(i)).paintOrder(polygonSpriteBatch, point);
        }

    }

    public final ContainerSlot findFreeSlotFor(String forFood) {// the food name is not used
        return findEmptySlot();
    }

    //search in all links only checks for emptyOrder
    public final ContainerSlot findFreeSlotInLinked(String forFood) {
        for (int i = 0; i < linkedContainers.size(); i++) {
            CafeFoodContainer linkedContainer = (CafeFoodContainer) linkedContainers.get(i);
            ContainerSlot slot = linkedContainer.findFreeSlotFor(forFood);
            if(slot != null && !slot.hasOrder()) return slot;
        }
        return null;
    }

    @Override
    public void update() {

        // Placeholders without containerInfo do nothing, which also avoids their null slot list.
        if (containerInfo == null)return;
        Iterator iterator = slots.iterator();
        while (iterator.hasNext()) ((ContainerSlot) iterator.next()).update();

        // Auto-fill runs the tap action every frame: with links only while a linked slot is free,
        // and without links unconditionally.
        if (containerInfo.autoFill) {
            if(linkedContainers != null) {
                ContainerSlot slot = findFreeSlotInLinked(null);
                if(slot != null) handleInteraction();

            } else if(linkedContainers == null) {
                handleInteraction();
            }
        }
        if (glowEffect != null && !highlighted) checkOrdersForFood();

        resetCookAnimationIfIdle();
        updateAnimation();

        // Linked containers are hidden so their own paint returns early; this container draws
        // their slots in paint.
        if(linkedContainers != null) {
            for (int i = 0; i < linkedContainers.size(); i++) {
                ((CafeFoodContainer) linkedContainers.get(i)).hide = true;
            }
        }

        updateShakeSkeleton();
    }

    /**
     * Gives the player a fresh order when either hand has room, shown with its "hand" animation. A
     * tutorial step is logged when a customer tutorial is active; with both hands full, the
     * tutorial hand's placeOnBin is called instead.
     */
    public final void createOrderForPlayer() {
        Player player = ViewGameplay.getPlayer();
        if(!(player.leftHand.isFull() && player.rightHand.isFull()))
        {
            final CafeFoodOrder order = CafeFoodOrder.create(foodName, this.position, 100f, 6);
            order.resetAnimation("hand");
            ViewGameplay.getPlayer().addOrder(order);
            if (TutorialHand2.getInstance() !=null && TutorialHand2.getInstance().tutorialInfos != null && TutorialHand2.getInstance().tutorialInfos.containsKey(NewTutorialManager.tutorialCustomerId))
            {
                ((NewTutorialManager.CustomerTutorialInfo) TutorialHand2.getInstance().tutorialInfos.get(NewTutorialManager.tutorialCustomerId)).logTutorialCompleted("foodPicked", order.info.name, "NA");
            }
        }
        else {TutorialHand2.getInstance().placeOnBin();}
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void updateObjectBounds() {
        if (this.collision != null) {
            this.left = position.x - this.collision.getWidth() * this.getScaleX() / 2;
            this.right = position.x + this.collision.getWidth() * this.getScaleX() / 2;
            this.top = position.y - this.collision.getHeight() * this.getScaleY() / 2;
            this.bottom = position.y + this.collision.getHeight() * this.getScaleY() / 2;
        } else if (this.animation != null) {
            this.left = position.x - this.animation.getWidth() * this.getScaleX() / 2;
            this.right = position.x + this.animation.getWidth() * this.getScaleX() / 2;
            this.top = position.y - this.animation.getHeight() * this.getScaleY() / 2;
            this.bottom = position.y + this.animation.getHeight() * this.getScaleY() / 2;
        }
    }

    /**
     * Uses the entity's animToSet attribute, or "default". If that id is rejected with
     * IllegalArgumentException, "default" is tried once; a second rejection is ignored.
     */
    public void playDefaultAnimation(EntityMapInfo eInfo) {
        String animToSet = (String) eInfo.attributes.getOrDefault("animToSet", "default");
        if (this.animation == null) return;
        try {
            this.animation.setAnimation(PlatformService.stringToId(animToSet), false, -1);
        } catch (IllegalArgumentException ex2) {
            try {
                this.animation.setAnimation(PlatformService.stringToId("default"), false, 1);
            } catch (IllegalArgumentException ex3) {
            }
        }
    }

    @Override
    public void parseAnimToSet(String animToSet) {
        if (animToSet == null)
            return;


        if (animToSet.contains("*")) {
            String[] parts = animToSet.split("\\*");
            animation.setAnimation(PlatformService.stringToId(parts[0]), true, Integer.parseInt(parts[1]));
            idleAnim = PlatformService.stringToId(parts[0]);
            animation.setAnimation(idleAnim, true, Integer.parseInt(parts[1]));
        } else {
            idleAnim = PlatformService.stringToId(animToSet);
            animation.setAnimation(idleAnim, true, -1);
        }
    }

    /**
     * The left hand is tried first, and only its first order that accepts this container as the
     * next step is modified before returning. If none does, every accepting order in the right
     * hand gets the ingredient.
     */
    public final void modifyPlayerFood() {
        final Player player = ViewGameplay.getPlayer();
        ArrayList p1Orders = player.leftHand.getOrders();
        for (int j = 0; j < p1Orders.size(); ++j) {
            final CafeFoodOrder p1Order = (CafeFoodOrder) p1Orders.get(j);
            if (p1Order.isAllowedNext(this.containerId)) {
                if (TutorialHand2.getInstance() != null) {
                    if (TutorialHand2.getInstance().tutorialInfos != null && TutorialHand2.getInstance().tutorialInfos.containsKey(NewTutorialManager.tutorialCustomerId)) {
                        ((NewTutorialManager.CustomerTutorialInfo) TutorialHand2.getInstance().tutorialInfos.get(NewTutorialManager.tutorialCustomerId)).logTutorialCompleted("foodPicked", containerInfo.name, "NA");
                    }
                }
                p1Order.addIngredient(containerInfo.name);
                p1Order.resetAnimation(null);

                return;
            }
        }
        ArrayList p2Orders = player.rightHand.getOrders();   //p1 when not modified p2 try modify
        for (int j = 0; j < p2Orders.size(); ++j) {
            final CafeFoodOrder p2Order = (CafeFoodOrder) p2Orders.get(j);
            if (p2Order.isAllowedNext(this.containerId)) {
                if (TutorialHand2.getInstance() != null) {
                    if (TutorialHand2.getInstance().tutorialInfos != null && TutorialHand2.getInstance().tutorialInfos.containsKey(NewTutorialManager.tutorialCustomerId)) {
                        ((NewTutorialManager.CustomerTutorialInfo) TutorialHand2.getInstance().tutorialInfos.get(NewTutorialManager.tutorialCustomerId)).logTutorialCompleted("foodPicked", containerInfo.name, "NA");
                    }
                }
                p2Order.addIngredient(containerInfo.name);
                p2Order.resetAnimation(null);
            }
        }
    }

    /**
     * Uses the offsets stored by event 622 and hides the tutorial only when something was picked
     * up.
     */
    public final void pickUpFoodAtDest() {
        if (pickUpFoodFromSlot(destPointX, destPointY)) {
            if (TutorialHand2.getInstance() != null) {
                TutorialHand2.getInstance().hideTutorial();
            }
        }
    }

    /**
     * Fails when both hands are full. A burned order is handed over with its "burned_hand"
     * animation. An order that is serving and not burned stays in the slot. Any other order is
     * handed over with its "hand" animation and its timers paused, and the slot is cleared in both
     * cases.
     */
    public final boolean pickUpFoodFromSlot(float destX, float destY) {
        Player player = ViewGameplay.getPlayer();
        if (player.leftHand.isFull() && player.rightHand.isFull()) {
            return false;
        }
        ContainerSlot slot = getSlotAt(destX, destY);
        if (slot != null) {
            CafeFoodOrder cookedOrder = slot.order;
            if (cookedOrder != null) {
                if (cookedOrder.isServing() || cookedOrder.isBurned()) {
                    if (cookedOrder.isBurned()) {

                        cookedOrder.breakFromParent();
                        cookedOrder.resetAnimation("burned_hand");
                        player.addOrder(cookedOrder);
                        slot.clearOrder();

                        if (TutorialHand2.getInstance() !=null && TutorialHand2.getInstance().tutorialInfos != null && TutorialHand2.getInstance().tutorialInfos.containsKey(NewTutorialManager.tutorialCustomerId)){
                            ((NewTutorialManager.CustomerTutorialInfo) TutorialHand2.getInstance().tutorialInfos.get(NewTutorialManager.tutorialCustomerId))
                                    .logTutorialCompleted("pickUpCookedFood", cookedOrder.name, "NA");
                        }
                        return true;
                    }
                } else {
                    cookedOrder.breakFromParent();
                    cookedOrder.resetAnimation("hand");
                    player.addOrder(cookedOrder);
                    slot.clearOrder();
                    cookedOrder.pauseTimers();
                    if (TutorialHand2.getInstance() != null){
                        if (TutorialHand2.getInstance().tutorialInfos != null && TutorialHand2.getInstance().tutorialInfos.containsKey(NewTutorialManager.tutorialCustomerId)){
                            if(cookedOrder.info.name.toLowerCase().contains("juice")){
                                ((NewTutorialManager.CustomerTutorialInfo) TutorialHand2.getInstance().tutorialInfos.get(NewTutorialManager.tutorialCustomerId)).logTutorialCompleted("foodPicked", cookedOrder.info.name, "NA");
                            }else {
                                ((NewTutorialManager.CustomerTutorialInfo) TutorialHand2.getInstance().tutorialInfos.get(NewTutorialManager.tutorialCustomerId)).logTutorialCompleted("pickUpCookedFood", cookedOrder.info.name, "NA");
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs a slot without an order at the point. The left hand is searched before the right, and
     * the first order that accepts this container as its next step moves from the player into the
     * slot.
     */
    public final boolean tryPlaceFromPlayer(float destX, float destY) {
        Player player = ViewGameplay.getPlayer();
        ContainerSlot slot = getSlotAt(destX, destY);
        if (slot == null || slot.hasOrder()) return false;
        ArrayList p1Queue = player.leftHand.getOrders();
        for (int i = 0; i < p1Queue.size(); i++) {
            CafeFoodOrder order = (CafeFoodOrder) p1Queue.get(i);
            if (order.isAllowedNext(containerId)) {
                player.removeOrder(order);
                placeFoodInSlot(order, slot, pickupSound);
                return true;
            }
        }
        ArrayList p2Queue = player.rightHand.getOrders();
        for (int i = 0; i < p2Queue.size(); i++) {
            CafeFoodOrder order = (CafeFoodOrder) p2Queue.get(i);
            if (order.isAllowedNext(containerId)) {
                player.removeOrder(order);
                placeFoodInSlot(order, slot, pickupSound);
                return true;
            }
        }
        return false;
    }

    /**
     * Only ever switches highlighted on; nothing here turns it off, and update stops calling this
     * once it is set.
     */
    public final void checkOrdersForFood() {
        //highlight when an active order needs this container
        if (FoodOrderPanel.activePanels == null) return;
        for (int p = 0; p < FoodOrderPanel.activePanels.size(); p++) {
            FoodOrderPanel panel = (FoodOrderPanel) FoodOrderPanel.activePanels.get(p);
            ArrayList orders = panel.orders;
            for (int i = 0; i < orders.size(); i++) {
                CafeFoodOrder order = (CafeFoodOrder) orders.get(i);
                if (order.matchesContainer(this)) {
                    highlighted = true;
                }
            }
        }
    }

    /**
     * Removes the glow only once it has been highlighted, and drops the reference so paint and
     * update skip it.
     */
    public final void removeGlowEffect() {
        if (glowEffect != null && highlighted) {
            glowEffect.setRemove(true);
            glowEffect = null;
        }
    }

    /**
     * The first order in an auto-filled slot, or in a slot whose parent auto-fills, cooks in 0.01
     * instead of cookTime.
     */
    public final void placeFoodInSlot(CafeFoodOrder order, ContainerSlot slot, Sound sound) {
        float cookingTime = cookTime;
        if (containerInfo.autoFill
                || (parentContainer != null && parentContainer.containerInfo.autoFill)) {
            if (!slot.ready) { // first order in an auto-filled slot cooks at once
                slot.ready = true;
                cookingTime = 0.01f;
            }
        }
        slot.order = order;
        addChild(order);
        if (slot.attachedSlot != null) addSlotChild(slot.attachedSlot, order);
        // An order without a slotParent follows the slot bone.
        if (order.slotParent == null) {
            order.parentBone = slot.slotBone;
        }
        order.addIngredient(containerInfo.name);

        order.onContainerChanged(containerInfo);
        // Places the order just above the container, e.g. container 5 and order 3 give 5.3.
        order.drawOrder = this.drawOrder + order.drawOrder / 10.0f;
        // Only cook containers start the cook and burn timers, using cookTime and burnTime.
        if (containerInfo.tapActionType.equals("cook")) {
            order.startServing(this, cookingTime, burnTime, slot.auxBone, sound, slot.extraBone);

            if (cookAnim > 0) animation.setAnimation(cookAnim, true, -1);
        }
        if (TutorialHand2.getInstance() != null){
            if (TutorialHand2.getInstance().tutorialInfos != null && TutorialHand2.getInstance().tutorialInfos.containsKey(NewTutorialManager.tutorialCustomerId)){
                if(!order.info.name.toLowerCase().contains("juice")){
                    ((NewTutorialManager.CustomerTutorialInfo) TutorialHand2.getInstance().tutorialInfos.get(NewTutorialManager.tutorialCustomerId)).logTutorialCompleted("foodCooked", order.info.name, "NA");
                }
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        // Placeholders and hidden containers draw nothing, and the glow goes beneath the skeleton.
        if(containerInfo == null) return;
        if(hide)return;

        if (this.glowEffect != null && highlighted) {
            SpineSkeleton.render(batch, this.glowEffect.animation.spineSkeleton.skeleton, cameraOffset);
        }

        paintSlots(batch, cameraOffset);

        // Linked containers are drawn here, after this container's slots, because update hides
        // them.
        if (linkedContainers == null) return;
        for (int i = 0; i < linkedContainers.size(); i++) {
            ((CafeFoodContainer) linkedContainers.get(i)).paintSlots(batch, cameraOffset);

        }

    }

    /**
     * Moves one level up, saves it, and pushes one step to each linked container that can still
     * upgrade.
     */
    public void upgrade() {
        setUpgradeLevel(true, -999);
    }

    @Override
    public String toString() {
        // Adds the JSON container name when this instance has one.
        if (containerInfo != null) return super.toString() + " " + containerInfo.name;
        return super.toString();
    }
}
