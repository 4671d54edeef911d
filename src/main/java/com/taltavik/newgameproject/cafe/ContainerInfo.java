package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.platform.PlatformService;

/**
 * Configuration for one food container, read from JSON. Equality and hashing use name alone.
 */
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
        this.name = value.R();
        JsonValue bones = value.q("info").q("totalBones");

        // totalBones holds a comma-separated list and is left null when the key is absent.
        if (bones != null)
            totalBones = bones.l().split(",");

        if (value.q("info").q("path") != null) {
            this.path = value.q("info").q("path").l();
        }

        if (value.q("info").q("startUpgradeAt") != null) {
            // startUpgradeAt is 1-based in the data and stored 0-based. For example, 3 becomes 2,
            // and a missing key gives 0.
            this.startUpgradeLevel = value.q("info").q("startUpgradeAt").g() - 1;
        } else {
            this.startUpgradeLevel = 0;
        }


        if (value.q("idleAnim") != null) {
            this.idleAnim = value.q("idleAnim").l();
        }

        if (value.q("clickAnim") != null) {
            this.clickAnim = value.q("clickAnim").l();
        }

        if (value.q("autoFill") != null) {
            this.autoFill = value.q("autoFill").a();
        } else {
            this.autoFill = false;
        }

        if (value.q("useSlotXForWaitressDestination") != null) {
            this.useSlotXForWaitress = value.q("useSlotXForWaitressDestination").a();
        } else {
            this.useSlotXForWaitress = false;
        }

        if (value.q("showInQuickShop") != null) {
            this.showInQuickShop = value.q("showInQuickShop").a();
        } else {
            this.showInQuickShop = false;
        }

        if (value.q("waitressDestinationOffsetY") != null) {
            this.waitressOffsetY = value.q("waitressDestinationOffsetY").d();
        } else {
            this.waitressOffsetY = 0;
        }

        if (value.q("waitressDestinationOffsetX") != null) {
            this.waitressOffsetX = value.q("waitressDestinationOffsetX").d();
        } else {
            this.waitressOffsetX = 0;
        }

        // scale, glowVfxScale and wobble default to 1, 1 and true. The other optional flags and
        // offsets default to false or 0.
        this.scale = 1;
        if (value.q("scale") != null) {
            this.scale = value.q("scale").d();
        }


        glowVfxScale = 1;
        if (value.q("glowVFXScale") != null) {
            glowVfxScale = value.q("glowVFXScale").d();
        }


        this.cookingSound = null;

        if (value.q("cookingSound") != null) {
            this.cookingSound = value.q("cookingSound").l();
        }

        this.wobble = true;
        if (value.q("wobble") != null) {
            this.wobble = value.q("wobble").a();
        }

        // Only the first child of tapAction is read. The checks run in order, so when several
        // match, the last one wins. createFoodName is set only for createFood.
        JsonValue action = value.q("info").q("tapAction");
        if (action != null) {
            action = action.p(0);
            if (action.e.contains("createFood")) {
                createFoodName = action.l();
                tapActionType = "createFood";
            }
            if (action.e.contains("sendFoodToPlayer")) {
                tapActionType = "sendFoodToPlayer";
            }
            if (action.e.contains("cook")) {
                tapActionType = "cook";
            }
            if (action.e.contains("modifyFood")) {
                tapActionType = "modifyFood";
            }
        }

        // When levels is missing, levelCount stays 0 and every per-level array stays null.
        JsonValue levels = value.q("levels");

        if (levels != null) {
            this.levelCount = levels.j;
            // All per-level arrays share the length levelCount, and array index i holds level i +
            // 1.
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
                // Level keys are 1-based strings, so index 0 reads "1" and index 2 reads "3".
                JsonValue level = levels.q(i + 1 + "");
                JsonValue slots = level.q("slots");

                if (slots != null) {
                    // slots, cookingTime and burningTime are parsed from string values. When they
                    // are absent, the entry stays 0.
                    slotIndexes[i] = Integer.parseInt(slots.l());
                }

                if (level.q("bones") != null) {
                    levelBones[i] = level.q("bones").l();
                }

                // animation is read without a null check, so every level must define it.
                animationIds[i] = PlatformService.stringToId(level.q("animation").l());

                if (level.q("makingAnimation") != null) {
                    makingAnimIds[i] = PlatformService.stringToId(level.q("makingAnimation").l());
                } else {
                    // -1 marks a level without a making animation.
                    makingAnimIds[i] = -1;
                }

                JsonValue cookingTime = level.q("cookingTime");
                if (cookingTime != null) {
                    cookingTimes[i] = Float.parseFloat(cookingTime.l());
                }

                JsonValue timers = level.q("timerBones");
                if (timers != null) {
                    timerBones[i] = timers.l();
                }

                JsonValue readyBone = level.q("readyBones");
                if (readyBone != null) {
                    readyBones[i] = readyBone.l();
                }

                JsonValue burnTime = level.q("burningTime");
                if (burnTime != null) {
                    burningTimes[i] = Float.parseFloat(burnTime.l());
                }

                JsonValue levelToUnlock = level.q("levelToUnlockAt");
                if (levelToUnlock != null) {
                    levelToUnlockAt[i] = levelToUnlock.g();
                } else {
                    // A missing unlock level defaults to 1, and a missing price defaults to 0.
                    levelToUnlockAt[i] = 1;
                }

                JsonValue price = level.q("price");
                if (price != null) {
                    prices[i] = price.g();
                } else {
                    prices[i] = 0;
                }

                JsonValue drawOrderSlot = level.q("drawOrderSlot");
                if (drawOrderSlot != null) {
                    drawOrderSlots[i] = drawOrderSlot.l();
                }
            }
        }
    }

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
