/*
 * Builds one container's settings from its JSON entry. The entry's key becomes the name. The
 * "info" child supplies bones, path, the first upgrade level and the tap action. Optional
 * top-level keys fall back to fixed defaults. The "levels" child fills one slot of parallel
 * per-level arrays per level. Equality and hashing use the name alone.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.platform.PlatformService;

public class ContainerInfo {
    public String name;
    public String createFoodName;
    public String tapActionType;
    public String[] totalBones;
    public String path;
    public String idleAnim;
    public String clickAnim;
    public boolean autoFill;
    public boolean useSlotXForWaitress;
    public boolean showInQuickShop;
    public float waitressOffsetY;
    public float waitressOffsetX;
    public float scale;
    public float glowVfxScale;
    public String cookingSound;
    public boolean wobble;
    public int levelCount;
    public int startUpgradeLevel;
    public int[] slotIndexes;
    public String[] levelBones;
    public String[] timerBones;
    public String[] readyBones;
    public int[] animationIds;
    public int[] makingAnimIds;
    public float[] cookingTimes;
    public float[] burningTimes;
    public String[] drawOrderSlots;
    public int[] levelToUnlockAt;
    public int[] prices;

    public ContainerInfo(JsonValue value) {
        this.name = value.name();
        // Requires an "info" child; it is read again below without a null check.
        JsonValue bones = value.get("info").get("totalBones");

        // Comma-split, e.g. "a,b" becomes ["a","b"]; stays null when absent.
        if (bones != null)
            totalBones = bones.asString().split(",");

        if (value.get("info").get("path") != null) {
            this.path = value.get("info").get("path").asString();
        }

        if (value.get("info").get("startUpgradeAt") != null) {
            // The data is 1-based and the stored value is 0-based, e.g. startUpgradeAt 3 gives 2;
            // absent gives 0.
            this.startUpgradeLevel = value.get("info").get("startUpgradeAt").asInt() - 1;
        } else {
            this.startUpgradeLevel = 0;
        }


        if (value.get("idleAnim") != null) {
            this.idleAnim = value.get("idleAnim").asString();
        }

        if (value.get("clickAnim") != null) {
            this.clickAnim = value.get("clickAnim").asString();
        }

        if (value.get("autoFill") != null) {
            this.autoFill = value.get("autoFill").asBoolean();
        } else {
            this.autoFill = false;
        }

        if (value.get("useSlotXForWaitressDestination") != null) {
            this.useSlotXForWaitress = value.get("useSlotXForWaitressDestination").asBoolean();
        } else {
            this.useSlotXForWaitress = false;
        }

        if (value.get("showInQuickShop") != null) {
            this.showInQuickShop = value.get("showInQuickShop").asBoolean();
        } else {
            this.showInQuickShop = false;
        }

        if (value.get("waitressDestinationOffsetY") != null) {
            this.waitressOffsetY = value.get("waitressDestinationOffsetY").asFloat();
        } else {
            this.waitressOffsetY = 0;
        }

        if (value.get("waitressDestinationOffsetX") != null) {
            this.waitressOffsetX = value.get("waitressDestinationOffsetX").asFloat();
        } else {
            this.waitressOffsetX = 0;
        }

        // Scale, glow VFX scale and wobble are given their defaults (1, 1 and true) before any
        // JSON value overrides them.
        this.scale = 1;
        if (value.get("scale") != null) {
            this.scale = value.get("scale").asFloat();
        }


        glowVfxScale = 1;
        if (value.get("glowVFXScale") != null) {
            glowVfxScale = value.get("glowVFXScale").asFloat();
        }


        this.cookingSound = null;

        if (value.get("cookingSound") != null) {
            this.cookingSound = value.get("cookingSound").asString();
        }

        this.wobble = true;
        if (value.get("wobble") != null) {
            this.wobble = value.get("wobble").asBoolean();
        }

        // Only the first child of tapAction is read, and its key is matched by substring. The
        // checks run in order, so a later match overwrites tapActionType. Only createFood also
        // stores the value as createFoodName. With no match, tapActionType stays null.
        JsonValue action = value.get("info").get("tapAction");
        if (action != null) {
            action = action.get(0);
            if (action.name.contains("createFood")) {
                createFoodName = action.asString();
                tapActionType = "createFood";
            }
            if (action.name.contains("sendFoodToPlayer")) {
                tapActionType = "sendFoodToPlayer";
            }
            if (action.name.contains("cook")) {
                tapActionType = "cook";
            }
            if (action.name.contains("modifyFood")) {
                tapActionType = "modifyFood";
            }
        }

        // Without "levels", levelCount stays 0 and every per-level array stays null.
        JsonValue levels = value.get("levels");

        if (levels != null) {
            this.levelCount = levels.size;
            this.slotIndexes = new int[levelCount];
            this.levelBones = new String[levelCount];
            this.timerBones = new String[levelCount];
            this.readyBones = new String[levelCount];
            this.animationIds = new int[levelCount];
            this.makingAnimIds = new int[levelCount];
            this.cookingTimes = new float[levelCount];
            this.burningTimes = new float[levelCount];
            this.drawOrderSlots = new String[levelCount];
            this.levelToUnlockAt = new int[levelCount];
            this.prices = new int[levelCount];

            for (int i = 0; i < levelCount; i++) {
                // Levels are fetched by the keys "1", "2", … rather than by position, so index 0
                // reads "1". The keys must run from 1 to levelCount with no gaps, since level is
                // used without a null check.
                JsonValue level = levels.get(i + 1 + "");
                JsonValue slots = level.get("slots");

                if (slots != null) {
                    // The slots value must be a single integer string; a non-numeric value makes
                    // parseInt throw. When absent, the entry stays 0.
                    slotIndexes[i] = Integer.parseInt(slots.asString());
                }

                if (level.get("bones") != null) {
                    levelBones[i] = level.get("bones").asString();
                }

                // "animation" is required for every level.
                animationIds[i] = PlatformService.stringToId(level.get("animation").asString());

                if (level.get("makingAnimation") != null) {
                    makingAnimIds[i] = PlatformService.stringToId(level.get("makingAnimation").asString());
                } else {
                    // -1 marks a level with no making animation.
                    makingAnimIds[i] = -1;
                }

                JsonValue cookingTime = level.get("cookingTime");
                if (cookingTime != null) {
                    // Cooking and burning times are parsed from their string form; when absent,
                    // they stay 0.
                    cookingTimes[i] = Float.parseFloat(cookingTime.asString());
                }

                JsonValue timers = level.get("timerBones");
                if (timers != null) {
                    timerBones[i] = timers.asString();
                }

                JsonValue readyBone = level.get("readyBones");
                if (readyBone != null) {
                    readyBones[i] = readyBone.asString();
                }

                JsonValue burnTime = level.get("burningTime");
                if (burnTime != null) {
                    burningTimes[i] = Float.parseFloat(burnTime.asString());
                }

                JsonValue levelToUnlock = level.get("levelToUnlockAt");
                if (levelToUnlock != null) {
                    levelToUnlockAt[i] = levelToUnlock.asInt();
                } else {
                    // A level without an unlock level is available from level 1; a level without a
                    // price costs 0.
                    levelToUnlockAt[i] = 1;
                }

                JsonValue price = level.get("price");
                if (price != null) {
                    prices[i] = price.asInt();
                } else {
                    prices[i] = 0;
                }

                JsonValue drawOrderSlot = level.get("drawOrderSlot");
                if (drawOrderSlot != null) {
                    drawOrderSlots[i] = drawOrderSlot.asString();
                }
            }
        }
    }

    /**
     * Two infos are equal when their names match, which keeps equals and hashCode consistent for
     * hashed collections.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ContainerInfo) {
            ContainerInfo test = (ContainerInfo) obj;
            return name.equals(test.name);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
