/*
 * Holds one level's settings, read from a JSON entry, along with static helpers for level titles,
 * time strings and gun-power checks. create builds a Level, fills it through loadFromJson, and
 * then sets its unlocked state from LevelInfo and the build flags. loadFromJson reads mostly
 * string values with defaults. Customer spawner settings come from a nested "customerSpawner"
 * object through getStringOr, which also works when that object is absent. Each load adds the
 * level's pathMission to the static visitedPaths list, which every Level shares. isGunPowerLow
 * compares the equipped guns with limits taken from the current level or game mode.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.GameMode;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.cafe.TutorialHand2;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class Level {
    public static int levelCounter;
    /**
     * Shared by all levels; loadFromJson adds each distinct pathMission here and skips duplicates.
     */
    public static ArrayList visitedPaths = new ArrayList();
    public MODE mode;
    public int riflePower;
    public int pistolPower;
    public int meleePower;
    public int index;
    public String displayName;
    public String name;
    public boolean lightShadow;
    public float levelTime;
    public String area;
    public String mission;
    public int[] gunSlots = new int[4];
    /**
     * loadFromJson may replace this with "updateRectScale", but create runs afterwards and sets
     * 1.5 for area 2 mission 5 and area 3 mission 1, overriding the JSON value.
     */
    public float rectScale = 2;
    public float rectScaleY = 1;
    /**
     * loadFromJson replaces this default with "staminaRequired" or 0, and demo builds force 0.
     */
    public int staminaRequired = 1;
    public String pathArea;
    public String pathMission;
    public boolean unlocked;
    public String thumbnail;
    public String description;
    public float tutorialIdleTime;
    public float tutorialAfterClickTime;
    public int chefTableSlots;
    public boolean active;
    public String sourceName;
    public String worldId;
    public boolean needsReload;
    public String defaultDisplayName;
    public String musicPath;
    public float waitingTime;
    public int cellWidth;
    public int cellHeight;
    public JsonValue orders;
    public JsonValue bannedOrders;
    public int adInterval = -1;
    public String[] customerFolder;
    /**
     * Kept as the raw spawner string, a range such as the default "1-1"; it is not parsed here.
     */
    public String noOfOrders;
    public String timerForCustomer;
    public String customerStack;
    /**
     * Built by parseCustomerStacks: the stack values joined with a trailing "|", with any "_"
     * customer lists removed.
     */
    public String customerStackKey;
    public boolean isBossLevel;
    public boolean lastMission;
    public String meleeRecommended;
    public String pistolRecommended;
    public String rifleRecommended1;
    public String rifleRecommended2;
    public float dishesToServe;
    public float customersToServe;
    public int areaNumber;
    public float initialTimer;
    public int customerCount;
    /**
     * loadFromJson overwrites this default; with no "objective" key it parses "amount_hide", which
     * gives amount.
     */
    public Objective objectiveType = Objective.amount;
    public boolean hasExtraObjective;
    public String customerStackSeq;
    public String intervalBetweenTwoCustomerSpawn;
    public int limitSpawnedCustomers;
    public String intervalBetweenStack;
    public boolean useRandomSequence;
    public boolean forceNonDuplicateCustomers;
    public String[] customerFolderOrder;
    public int stars;
    public float priceGoal;
    /**
     * Keyed by an entry's position in customerStack, not by its stack value; it holds the customer
     * names listed for that entry.
     */
    public DictionaryKeyValue customerStacks;
    /**
     * Keys are lowercased object names; values are the text before the first "-".
     */
    public DictionaryKeyValue objectProperties;
    public JsonValue tutorialHandTimerOrder;
    public boolean unlockAllStoves;
    public boolean removeDeco;
    public float cookingTimeMultiplier = 1;
    public float burningTimeMultiplier = 1;
    public String missionLabel;
    /**
     * Set for areaNumber 5 and above; setUnlocked then ignores every call for the level.
     */
    public boolean isLateArea;
    public JsonValue assistantProperties;
    public ArrayList glowVfxObjects;
    // Recommended melee weapon, set beside the other recommendations in LevelInfo.setCurrentLevel
    public String notes;
    // Customer move speed multiplier from remote config (CornerCustomer.moveSpeed = customerMoveMultiplier / 100)
    public float customerMoveMultiplier = 1;
    // Below 0 the level has no quick shop; 0 also shows its hint
    public int quickShopIndex;

    public Level(int index) {
        this.index = index;
    }


    /**
     * The JSON must hold "displayName" and "Mission", because libGDX getString without a default
     * throws when a key is missing; "area" and "Mission" must also parse as integers.
     */
    public static Level create(int index, JsonValue jsonValue) {
        Level l = new Level(index);

        // A failure while loading is printed and thrown on, so no half-loaded level is returned.
        try {
            loadFromJson(jsonValue, l);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }


        // Normal builds follow LevelInfo's lock state; any other build unlocks every level.
        l.unlocked = !LevelInfo.isLevelLocked(l.index);

        if (!Game.isNormalBuild) {
            l.unlocked = true;
        }

        // These checks compare strings, so an area written as "02" would not match "2".
        if (l.getArea().equalsIgnoreCase("2") && l.getMission().equalsIgnoreCase("5")) {
            l.rectScale = 1.5f;
        } else if (l.getArea().equalsIgnoreCase("3") && l.getMission().equalsIgnoreCase("1")) {
            l.rectScale = 1.5f;
        }

        return l;
    }


    /**
     * Fills l in place from one level's JSON. The JSON values are read as strings and parsed, so a
     * non-numeric value for a numeric key throws NumberFormatException partway through.
     */
    public static void loadFromJson(JsonValue jsonValue, Level l) {
        l.displayName = jsonValue.getString("displayName");
        l.worldId = "1";
        l.sourceName = jsonValue.name;
        l.area = jsonValue.getString("area", "1");
        l.areaNumber = Integer.parseInt(l.area);
        // Area 5 and later is marked late; setUnlocked checks this flag.
        if (l.areaNumber >= 5) {
            l.isLateArea = true;
        }
        l.mission = jsonValue.getString("Mission");
        l.missionLabel = "Mission " + l.mission;
        // Path fields fall back to the level's own area and mission when they are not given.
        l.pathArea = jsonValue.getString("pathArea", l.area);
        l.pathMission = jsonValue.getString("pathMission", l.mission);
        // The parsed value is discarded, so this line only throws when the mission is not an
        // integer.
        Integer.parseInt(l.mission);

        if (!visitedPaths.contains(l.pathMission)) {
            visitedPaths.add(l.pathMission);
        }

        visitedPaths.size();
        l.mode = MODE.NORMAL;
        // The default here is "0", not the field's initial value of 1.
        l.staminaRequired = Integer.parseInt(jsonValue.getString("staminaRequired", "0"));

        if (Game.isDemoBuild) {
            l.staminaRequired = 0;
        }

        if (jsonValue.has("updateRectScale")) {
            l.rectScale = Float.parseFloat(jsonValue.getString("updateRectScale"));
        }

        l.riflePower = Integer.parseInt(jsonValue.getString("riflePower", "0"));

        // Only the key's presence matters; a value of "false" still turns decoration removal on.
        l.removeDeco = jsonValue.has("removeDeco");
        l.pistolPower = Integer.parseInt(jsonValue.getString("pistolPower", "0"));
        l.meleePower = Integer.parseInt(jsonValue.getString("meleePower", "0"));
        l.meleeRecommended = jsonValue.getString("meleeRecommended", "0");
        l.pistolRecommended = jsonValue.getString("pistolRecommended", "0");
        l.rifleRecommended1 = jsonValue.getString("rifleRecommended1", "0");
        l.rifleRecommended2 = jsonValue.getString("rifleRecommended2", "0");
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other text
        // counts as false.
        l.isBossLevel = Boolean.parseBoolean(jsonValue.getString("isBossLevel", "false"));
        l.lastMission = Boolean.parseBoolean(jsonValue.getString("lastMission", "false"));

        l.dishesToServe = Float.parseFloat(jsonValue.getString("dishesToServe", "0"));
        // "mm:ss" is converted to seconds, for example "02:30" becomes 150; the "00:00" default
        // gives 0.
        l.levelTime = parseTimeSeconds(jsonValue.getString("levelTime", "00:00"));
        l.customersToServe = Float.parseFloat(jsonValue.getString("customersToServe", "0"));

        // Any shadowType other than exactly "light", including a missing key, means a dark shadow.
        l.lightShadow = jsonValue.getString("shadowType", "dark").equals("light");
        // The defaults are the TutorialHand2 constants turned into text and parsed back;
        // hasTutorialTimers compares the stored values with those same constants.
        l.tutorialIdleTime = Float.parseFloat(jsonValue.getString("tutorialIdleTime", TutorialHand2.handHoldTime + ""));
        l.tutorialAfterClickTime = Float.parseFloat(jsonValue.getString("tutorialAfterClickTime", TutorialHand2.handShowTime + ""));
        l.chefTableSlots = Integer.parseInt(jsonValue.getString("chefTableSlots", "2"));
        l.quickShopIndex = Integer.parseInt(jsonValue.getString("quickShopIndex", "0"));

        l.musicPath = jsonValue.getString("musicPath", "");
        l.defaultDisplayName = l.displayName;

        // -1 is the default when "waitingTime" is absent.
        l.waitingTime = Float.parseFloat(jsonValue.getString("waitingTime", "-1"));

        l.cellHeight = Integer.parseInt(jsonValue.getString("cellHeight", "0"));
        l.cellWidth = Integer.parseInt(jsonValue.getString("cellWidth", "0"));

        jsonValue.get("dustBin");

        // libGDX get returns null for missing keys, so orders, bannedOrders and
        // tutorialHandTimerOrder may be null.
        l.orders = jsonValue.get("orders");
        l.bannedOrders = jsonValue.get("bannedOrders");
        l.tutorialHandTimerOrder = jsonValue.get("tutorialHandTimerOrder");

        if (jsonValue.has("customerFolder")) {
            // Stays null when the key is absent; otherwise it is a comma-split list such as "a,b"
            // giving ["a","b"].
            l.customerFolder = jsonValue.get("customerFolder").asString().split(",");
        }

        // The format is "<type>_<suffix>". The first part must match an Objective constant
        // exactly, since valueOf is case-sensitive. "amount_hide" gives amount and sets
        // hasExtraObjective, while a bare "time" gives time with no extra objective.
        String objective = getStringOr(jsonValue, "objective", "amount_hide");
        String[] objectives = objective.split("_");
        l.objectiveType = Objective.valueOf(objectives[0]);

        if (objectives.length > 1) {
            l.hasExtraObjective = true;
        }

        // May be null; getStringOr then returns the defaults that follow.
        JsonValue customerSpawner = jsonValue.get("customerSpawner");
        l.initialTimer = Float.parseFloat(getStringOr(customerSpawner, "initialTimer", "4"));
        l.customerCount = Integer.parseInt(getStringOr(customerSpawner, "customerCount", "50"));
        l.noOfOrders = getStringOr(customerSpawner, "noOfOrders", "1-1");
        l.timerForCustomer = getStringOr(customerSpawner, "timerForCustomer", "10-10");
        l.customerStack = getStringOr(customerSpawner, "customerStack", "1|2|2|3|3");
        // Parsed straight away, so customerStacks and customerStackKey always match the stored
        // customerStack string.
        l.parseCustomerStacks(l.customerStack);
        l.intervalBetweenTwoCustomerSpawn = getStringOr(customerSpawner, "intervalBetweenTwoCustomerSpawn", "3-3");
        l.intervalBetweenStack = getStringOr(customerSpawner, "intervalBetweenStack", "3-3");

        // Set to an empty array first, so getCustomerFolderOrder is not null when the key is
        // missing.
        l.customerFolderOrder = new String[0];
        if (customerSpawner != null) {
            if (customerSpawner.get("customerFolderOrder") != null) {
                l.customerFolderOrder = customerSpawner.get("customerFolderOrder").asStringArray();
            }

        }
        // The percent sign is removed before parsing, so "50%" becomes 50.
        l.priceGoal = Float.parseFloat(getStringOr(customerSpawner, "priceGoal", "50%").replace("%", ""));
        l.useRandomSequence = Boolean.parseBoolean(getStringOr(customerSpawner, "useRandomSequence", "false"));
        l.forceNonDuplicateCustomers = Boolean.parseBoolean(getStringOr(customerSpawner, "forceNonDuplicateCustomers", "true"));
        l.limitSpawnedCustomers = Integer.parseInt(getStringOr(customerSpawner, "limitSpawnedCustomers", "3"));

        l.objectProperties = new DictionaryKeyValue();
        l.glowVfxObjects = new ArrayList();
        if (jsonValue.has("objectProperties")) {
            // Each value is "value" or "value-glowVFX". For example, "on-glowVFX" stores "on" and
            // also adds the key to glowVfxObjects.
            JsonValue.JsonIterator objectProperties = jsonValue.get("objectProperties").iterator();
            while (objectProperties.hasNext()) {
                JsonValue next = objectProperties.next();
                String key = next.name;
                String[] val = next.asString().split("-");
                // Java's split drops trailing empty strings, so "---" splits into an empty array
                // and val[0] would throw; this case keeps the literal "---".
                if (next.asString().equals("---")) {
                    val = new String[1];
                    val[0] = "---";
                }
                l.objectProperties.put(key.toLowerCase(), val[0]);

                // a "-glowVFX" suffix marks objects that get the glow effect
                if (val.length > 1) {
                    if (val[1].equals("glowVFX")) {
                        // The key is added in its original case, while objectProperties stores it
                        // lowercased.
                        l.glowVfxObjects.add(key);
                    }
                }

            }

        }


        l.assistantProperties = jsonValue.get("assistantProperties");
    }

    /**
     * The level select view always shows "LEVEL " plus the last unlocked level. Other views show
     * the current level's display name, and fall back to the same text when no level is current.
     */
    public static String getLevelTitle() {

        String levelName = "";

        if (GameManager.currentView instanceof ViewLevelSelect) {
            levelName = "LEVEL " + LevelInfo.getLastUnlockedLevel();
        } else {
            if (LevelInfo.getCurrentLevel() != null) {
                levelName = "" + LevelInfo.getCurrentLevel().getDisplayName();
            } else {
                levelName = "LEVEL " + LevelInfo.getLastUnlockedLevel();
            }
        }

        return levelName;
    }

    /**
     * Works with a null object, returning def, so callers can pass an optional nested section
     * without checking it first.
     */
    public static String getStringOr(JsonValue jsonValue, String field, String def) {
        if (jsonValue == null) {
            return def;
        }

        if (jsonValue.has(field)) {
            return jsonValue.getString(field);
        } else {
            return def;
        }
    }

    // True when an equipped gun is too weak for the current level or mode (or, in some modes, not usable)
    public static boolean isGunPowerLow() {
        Level level = LevelInfo.getCurrentLevel();
        // With no first primary gun, power counts as low in every mode.
        if (GunSlotAndEquip.getPrimaryGun(0) == null) {
            return true;
        }

        GameMode gameMode = LevelInfo.currentGameMode;
        int modeId = gameMode.id;
        // Modes 1004 and 1008 skip the per-level checks and use the power limits of the game mode
        // itself.
        if (modeId != 1004 && modeId != 1008) {
            // In modes that check gun status, any slot whose status is not "ok" counts as a
            // problem. The second primary slot counts only when it is unlocked and holds a gun.
            if (gameMode.checkGunStatus) {
                return !GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getPrimaryGun(0).id).equals("ok")
                        || (!InformationCenter.isLocked("secondPrimaryGunSlot") && GunSlotAndEquip.getPrimaryGun(1) != null
                        && !GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getPrimaryGun(1).id).equals("ok"))
                        || !GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getSecondaryGun(0).id).equals("ok")
                        || !GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getMeleeGunId()).equals("ok");
            }

            // Without a current level there is nothing to compare against, so power is not low.
            if (level == null) {
                return false;
            }

            // A gun is too weak when its power is at or below the level's value divided by 1.6.
            // For example, riflePower 160 gives a limit of 100, so a rifle of power 100 is low and
            // one of 101 is not.
            return InformationCenter.getGunPower(GunSlotAndEquip.getPrimaryGun(0).id) <= level.riflePower / 1.6f
                    || (!InformationCenter.isLocked("secondPrimaryGunSlot") && GunSlotAndEquip.getPrimaryGun(1) != null
                    && InformationCenter.getGunPower(GunSlotAndEquip.getPrimaryGun(1).id) <= level.riflePower / 1.6f)
                    || InformationCenter.getGunPower(GunSlotAndEquip.getSecondaryGun(0).id) <= level.pistolPower / 1.6f
                    || InformationCenter.getGunPower(GunSlotAndEquip.getMeleeGunId()) <= level.meleePower / 1.6f;
        }

        // Same limit as above, but the divisors come from the current game mode instead of the
        // level.
        return InformationCenter.getGunPower(GunSlotAndEquip.getPrimaryGun(0).id) <= LevelInfo.currentGameMode.riflePower / 1.6f
                || (!InformationCenter.isLocked("secondPrimaryGunSlot") && GunSlotAndEquip.getPrimaryGun(1) != null
                && InformationCenter.getGunPower(GunSlotAndEquip.getPrimaryGun(1).id) <= LevelInfo.currentGameMode.riflePower / 1.6f)
                || InformationCenter.getGunPower(GunSlotAndEquip.getSecondaryGun(0).id) <= LevelInfo.currentGameMode.pistolPower / 1.6f
                || InformationCenter.getGunPower(GunSlotAndEquip.getMeleeGunId()) <= LevelInfo.currentGameMode.meleePower / 1.6f;
    }

    /**
     * Strings without a colon give 0. Only the first two parts are used, so "1:05" gives 65 and
     * "1:02:03" gives 62. Non-numeric parts throw NumberFormatException.
     */
    public static float parseTimeSeconds(String time) {
        if (!time.contains(":")) {
            return 0;
        }

        String[] split = time.split(":");
        String mins = split[0];
        String sec = split[1];

        int seconds = Integer.parseInt(mins) * 60 + Integer.parseInt(sec);
        return seconds;
    }

    public String getTimerForCustomer() {
        return timerForCustomer;
    }

    public boolean isLightShadow() {
        return lightShadow;

    }

    public boolean isForceNonDuplicateCustomers() {
        return forceNonDuplicateCustomers;
    }

    public boolean hasExtraObjective() {
        return hasExtraObjective;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    // Entries are separated by "|"; an entry like "2_a,b" also maps its stack index to the listed customers
    public final void parseCustomerStacks(String stacks) {
        // Builds a new map on each call. For example, "1|2_a,b|3" gives the key "1|2|3|" and maps
        // position 1 to [a, b].
        customerStacks = new DictionaryKeyValue();
        StringBuilder keyBuilder = new StringBuilder("");
        // The bar is escaped because split takes a regex, and an unescaped "|" would split between
        // every character.
        String[] groups = stacks.split("\\|");
        for (int i = 0; i < groups.length; i++) {
            String group = groups[i];
            if (group.contains("_")) {
                String[] group_seq = group.split("_");
                String group_ = group_seq[0];

                // Only the text between the first and second "_" is read as the customer list.
                String[] seq = group_seq[1].split(",");

                ArrayList arrayList = new ArrayList();

                for (int j = 0; j < seq.length; j++) {
                    arrayList.add(seq[j]);
                }


                keyBuilder.append(group_).append("|");
                customerStacks.put(i, arrayList);
            } else {
                keyBuilder.append(group).append("|");
            }
        }

        customerStackKey = keyBuilder.toString();

    }

    /**
     * Restores the name read from JSON and clears needsReload.
     */
    public void resetDisplayName() {
        setDisplayName(defaultDisplayName);
        needsReload = false;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * levelTime is always updated. Only a time other than "00:00" switches the objective to time;
     * otherwise the current objective stays.
     */
    public void setTimeObjective(String time) {
        this.levelTime = parseTimeSeconds(time);
        if (!time.equals("00:00")) {
            objectiveType = Objective.time;
        }

    }

    public void setUnlocked(boolean isUnlocked) {
        // Late-area levels keep the unlocked value that create gave them.
        if (isLateArea) {
            return;
        }
        this.unlocked = isUnlocked;
    }

    public boolean hasTutorialTimers() {
        // True only when both timers differ from the defaults; customizing just one of them gives
        // false.
        return tutorialIdleTime != TutorialHand2.handHoldTime && tutorialAfterClickTime != TutorialHand2.handShowTime;
    }

    public String getArea() {
        return area;
    }

    public JsonValue getBannedOrders() {
        return bannedOrders;
    }

    public ArrayList getGlowVfxObjects() {
        return glowVfxObjects;
    }

    public int getCustomerCount() {
        return customerCount;
    }

    public String getCustomerStackKey() {
        return customerStackKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getWorldId() {
        return worldId;
    }

    public String[] getCustomerFolderOrder() {
        return customerFolderOrder;
    }

    public int getIndex() {
        return index;
    }

    public float getInitialTimer() {
        return initialTimer;
    }

    public String getIntervalBetweenStack() {
        return intervalBetweenStack;
    }

    public String getIntervalBetweenTwoCustomerSpawn() {
        return intervalBetweenTwoCustomerSpawn;
    }

    public float getLevelTime() {
        return levelTime;
    }

    public int getLimitSpawnedCustomers() {
        return limitSpawnedCustomers;
    }

    public String getMission() {
        return mission;
    }

    public String getMissionLabel() {
        return missionLabel;
    }

    public String getNoOfOrders() {
        return noOfOrders;
    }

    public Objective getObjective() {
        return objectiveType;
    }

    public JsonValue getOrders() {
        return orders;
    }

    public String getPathArea() {
        return pathArea;
    }

    public String getPathMission() {
        return pathMission;
    }

    public float getPriceGoal() {
        return priceGoal;
    }

    public int getQuickShopIndex() {
        return quickShopIndex;
    }

    public int getStaminaRequired() {
        return staminaRequired;
    }

    @Override
    public String toString() {
        // worldId is always "1" after loading, so this gives text like "1-<displayName>".
        return this.worldId + "-" + getDisplayName();
    }

    public enum MODE {
        NORMAL;

        /**
         * Returns a new array on each call.
         */
        public static MODE[] all() {
            return new MODE[]{NORMAL};
        }
    }

    /**
     * The constant names are lowercase because valueOf matches them against the text of the
     * "objective" field.
     */
    public enum Objective {
        time, customer, amount;

        public static Objective[] all() {
            return new Objective[]{
                    time, customer, amount
            };
        }
    }


}
