/*
 * Keeps the game's level list and mode state in static fields, and loads, selects and saves them.
 * initWithMode builds the game modes. For start mode 1 it reads levels from the bundled
 * levelInfo.json and then restores unlock progress and per-level ranks from Storage.
 * loadRemoteLevels later merges remote-config level data and per-level tuning tables whose keys
 * name ranges of levels. Selecting a level sets mode 1001 and the current level, whose fields then
 * decide the map path, ad interval, customer speed and stove unlocks.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.GameMode;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.cafe.CafeJsonInfo;
import com.taltavik.newgameproject.cafe.CornerCustomer;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.menu.SideMissionSpots;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

/**
 * Every member is static, so there is one shared state for the whole game; resetState returns most
 * of it to defaults.
 */
public class LevelInfo {
    /**
     * Level objects in load order; a level's list position and its getIndex value are separate
     * things, and unlockNextLevel turns one into the other directly, so they must match.
     */
    public static ArrayList levels;
    public static boolean isDisabled;
    public static NumberPool numberPool;
    public static int mode;
    public static GameMode currentGameMode;
    public static int startMode;
    public static Level currentLevel;
    public static int lastUnlockedLevel;
    public static int gameState;
    public static StringBuffer inGameRankBuffer;
    public static JsonValue pendingStoryJson;
    public static Integer[] levelIdsToReset;

    /**
     * Set to levels.size() - 1 after the bundled levels load; levels added later by
     * loadRemoteLevels do not update it.
     */
    public static int lastLevelIndex;
    public static int pendingCount;
    public static boolean initialized=false;
    public static ArrayList gameModes=new ArrayList();
    /**
     * Stored stars keyed by 1-based level number (getIndex + 1), filled by loadLevelStars and
     * saveLevelStars; separate from Level.stars, which comes from the rank string.
     */
    public static DictionaryKeyValue levelStars=new DictionaryKeyValue();
    /**
     * Maps "AREA<area>_MISSION<mission>" to a list position; getLevelIndex builds the key with a
     * two-digit mission, so lookups match only keys stored in that form.
     */
    public static DictionaryKeyValue levelIndexByKey=new DictionaryKeyValue();

    public static void applyPendingStory(){
        // The story JSON is applied once: it is cleared after loading, so later calls do nothing
        // until a new one is set.
        if (pendingStoryJson == null) return;
        CafeJsonInfo.loadFoodInfos(pendingStoryJson);
        pendingStoryJson = null;
    }

    public static void clearCurrentLevel() {
        currentLevel = null;
    }

    /**
     * Stores the count on the level's stars, which getLevelStars reads back.
     */
    public static void setStarsForLevel(Level levelGet, int starsCount) {
        levels.indexOf(levelGet);
        levelGet.stars = starsCount;
    }

    public static void loadAdIntervals() {
        // Remote value is a JSON object whose entry names are level ranges: "4" means level 4
        // only, "2-6" means levels 2 to 6 inclusive, and "3-max" runs to levels.size(). Each entry
        // holds an "interval".
        JsonValue preLevelJsonArray = null;
        if (RemoteConfigManager.getString("adIntervals") != null && !RemoteConfigManager.getString("adIntervals").equals("")) {
            preLevelJsonArray = new JsonReader().parse(RemoteConfigManager.getString("adIntervals"));
        }
        if (preLevelJsonArray == null) {
            return;
        }

        for (int i = 0; i < preLevelJsonArray.size; i++) {
            String preLevelJson = preLevelJsonArray.get(i).name;
            // The start is parsed outside the try, so an entry name whose first part is not a
            // number throws out of the method and the later entries are skipped.
            int preLevelLevelId = Integer.parseInt(preLevelJson.split("-")[0]);
            int postLevelLevelId = preLevelJson.contains("-") ? preLevelJson.contains("max") ? levels.size() : Integer.parseInt(preLevelJson.split("-")[1]) : preLevelLevelId;

            // Range
            for (int j = preLevelLevelId; j <= postLevelLevelId; j++) {
                try {
                    // The float is truncated to int, so an interval of 30.9 becomes 30.
                    LevelInfo.getLevelById(j - 1).adInterval = (int) preLevelJsonArray.get(i).getFloat("interval");
                } catch (Exception e) {
                    // A failure for one level, such as a missing level making getLevelById return
                    // null, is printed and the loop moves on to the next level.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same key format as loadAdIntervals; writes the multiplier into burningTimeMultiplier.
     */
    public static void loadBurnTimeMultipliers() {
        JsonValue preLevelJsonArray = null;
        if (RemoteConfigManager.getString("burnTimeMultiplier") != null && !RemoteConfigManager.getString("burnTimeMultiplier").equals("")) {
            preLevelJsonArray = new JsonReader().parse(RemoteConfigManager.getString("burnTimeMultiplier"));
        }
        if (preLevelJsonArray == null) {
            return;
        }

        for (int i = 0; i < preLevelJsonArray.size; i++) {
            String preLevelJson = preLevelJsonArray.get(i).name;
            int preLevelLevelId = Integer.parseInt(preLevelJson.split("-")[0]);
            int postLevelLevelId = preLevelJson.contains("-") ? preLevelJson.contains("max") ? levels.size() : Integer.parseInt(preLevelJson.split("-")[1]) : preLevelLevelId;

            // Range
            for (int j = preLevelLevelId; j <= postLevelLevelId; j++) {
                try {
                    // As in loadAdIntervals, each level in the range is written separately, and a
                    // missing level is skipped through the catch.
                    LevelInfo.getLevelById(j - 1).burningTimeMultiplier = preLevelJsonArray.get(i).getFloat("multiplier");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same key format as loadAdIntervals; writes the multiplier into cookingTimeMultiplier.
     */
    public static void loadCookTimeMultipliers() {
        JsonValue preLevelJsonArray = null;
        if (RemoteConfigManager.getString("cookTimeMultiplier") != null && !RemoteConfigManager.getString("cookTimeMultiplier").equals("")) {
            preLevelJsonArray = new JsonReader().parse(RemoteConfigManager.getString("cookTimeMultiplier"));
        }
        if (preLevelJsonArray == null) {
            return;
        }

        for (int i = 0; i < preLevelJsonArray.size; i++) {
            String preLevelJson = preLevelJsonArray.get(i).name;
            int preLevelLevelId = Integer.parseInt(preLevelJson.split("-")[0]);
            int postLevelLevelId;
            if (preLevelJson.contains("-")) {
                Game.isAdBlocked = true;
                if(preLevelJson.contains("max")){
                    postLevelLevelId = levels.size();
                }else{
                    postLevelLevelId = Integer.parseInt(preLevelJson.split("-")[1]);
                }

            } else {
                postLevelLevelId = preLevelLevelId;
            }

            // Range
            for (int j = preLevelLevelId; j <= postLevelLevelId; j++) {
                try {
                    // Levels outside every listed range keep whatever multiplier they already had.
                    LevelInfo.getLevelById(j - 1).cookingTimeMultiplier = preLevelJsonArray.get(i).getFloat("multiplier");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setStartMode(int startMode) {
        LevelInfo.startMode = startMode;
    }

    /**
     * Each of the four display fields takes InformationCenter's pick for the level's pistol, rifle
     * or melee power and falls back to the level's own stored value when that pick is null.
     */
    public static void setCurrentLevel(Level levelGet) {
        currentLevel = levelGet;
        currentLevel.name = InformationCenter.getRecommendedPistol(currentLevel.pistolPower);
        if(currentLevel.name==null){
            currentLevel.name=currentLevel.pistolRecommended;
        }
        // The first and second rifle picks come from separate calls with the same riflePower and
        // go into separate fields.
        currentLevel.thumbnail = InformationCenter.getFirstRecommendedRifle(currentLevel.riflePower);
        if(currentLevel.thumbnail==null){
            currentLevel.thumbnail=currentLevel.rifleRecommended1;
        }
        currentLevel.description = InformationCenter.getSecondRecommendedRifle(currentLevel.riflePower);
        if(currentLevel.description==null){
            currentLevel.description=currentLevel.rifleRecommended2;
        }
        currentLevel.notes = InformationCenter.getRecommendedMelee(currentLevel.meleePower);
        if(currentLevel.notes==null){
            currentLevel.notes=currentLevel.meleeRecommended;
        }
    }

    /**
     * Same key format as loadAdIntervals; writes into customerMoveMultiplier, which loadRemoteLevels turns
     * into CornerCustomer.moveSpeed.
     */
    public static void loadCustomerMoveMultipliers() {
        JsonValue preLevelJsonArray = null;
        if (RemoteConfigManager.getString("customerMoveMultiplier") != null && !RemoteConfigManager.getString("customerMoveMultiplier").equals("")) {
            preLevelJsonArray = new JsonReader().parse(RemoteConfigManager.getString("customerMoveMultiplier"));
        }
        if (preLevelJsonArray == null) {
            return;
        }

        for (int i = 0; i < preLevelJsonArray.size; i++) {
            String preLevelJson = preLevelJsonArray.get(i).name;
            int preLevelLevelId = Integer.parseInt(preLevelJson.split("-")[0]);
            int postLevelLevelId = preLevelJson.contains("-") ? preLevelJson.contains("max") ? levels.size() : Integer.parseInt(preLevelJson.split("-")[1]) : preLevelLevelId;

            // Range
            for (int j = preLevelLevelId; j <= postLevelLevelId; j++) {
                try {
                    // loadRemoteLevels reads this value only for the current level, after all the
                    // range tables have loaded.
                    LevelInfo.getLevelById(j - 1).customerMoveMultiplier = preLevelJsonArray.get(i).getFloat("multiplier");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setGameModeById(int id) {
        // The loop has no break, so with duplicate ids the last match wins and onSelect runs once
        // per match; an unknown id leaves currentGameMode unchanged.
        for (int i = 0; i < gameModes.size(); i++) {
            if (((GameMode)gameModes.get(i)).id == id) {
                currentGameMode = ((GameMode)gameModes.get(i));
                currentGameMode.onSelect();
            }
        }
    }

    public static void setGameModeByName(String name) {
        for (int i = 0; i < gameModes.size(); i++) {
            if (((GameMode)gameModes.get(i)).name.equals(name)) {
                currentGameMode = ((GameMode)gameModes.get(i));
                currentGameMode.onSelect();
                // The gun-slot state is told about the mode here but not in setGameModeById.
                GunSlotAndEquip.setGameMode(currentGameMode.id);
                // For every mode except 1001, the action string is parsed and each action runs
                // against the shared PolygonMap instance.
                if(currentGameMode.id != 1001) {
                    ButtonAction[] ba = Utility.parseButtonActions("unhide>s_GUNS.048,unhide>s_GUNS.043", null);
                    for (int j = 0; j < ba.length; j++) {
                        ba[j].execute(PolygonMap.getInstance(), null);
                    }
                }
            }
        }
    }

    public static void loadInGameRanks() {

        String inGameRankBufferString = null;

        // The legacy key wins whenever it is present; expandRankKey removes it after converting,
        // so later loads use the _NEW key.
        if (Storage.get("InGameRankKeyEpisode1",null) != null) {
            inGameRankBufferString = Storage.get("InGameRankKeyEpisode1","");
            inGameRankBuffer = new StringBuffer(inGameRankBufferString);
        } else {
            inGameRankBufferString = Storage.get("InGameRankKeyEpisode1_NEW","");
            inGameRankBuffer = new StringBuffer(inGameRankBufferString);
        }

        // With no saved ranks, one "00" pair per level gives every level rank 0.
        if (inGameRankBuffer.toString().equals("")) {
            for (int i = 0; i < LevelInfo.levels.size(); i++) {
                inGameRankBuffer.append("00");
            }
        } else if (inGameRankBuffer.length() < LevelInfo.levels.size() - 4) {
            inGameRankBuffer = new StringBuffer(expandRankKey(inGameRankBuffer));
        }

        // Level i reads the pair starting at 2*(i-1), and level 0 gets no rank. For "0312", level
        // 1 gets 3 and level 2 gets 12; any rank above 0 marks that level active.
        // Levels past the end of a value saved when fewer levels existed keep rank 0.
        int c = 0;
        for (int i = 1; i < LevelInfo.levels.size() && c + 1 < inGameRankBuffer.length(); i++) {
            char c1 = inGameRankBuffer.charAt(c);
            char c2 = inGameRankBuffer.charAt(c +1);
            String score12 = "" + c1 + c2;
            ((Level) levels.get(i)).stars = Integer.parseInt(score12);
            if(((Level) levels.get(i)).stars > 0){
                ((Level) levels.get(i)).setActive(true);
            }
            c += 2;
        }
    }

    public static void loadLastUnlockedLevel() {
        // The default of "1" means only index 0 is unlocked on a first run; saving it back makes
        // sure the key exists from then on.
        lastUnlockedLevel=Integer.parseInt(Storage.get("lastLevelUnlocked_NEW","1"));
        Storage.save("lastLevelUnlocked_NEW",lastUnlockedLevel+"");
    }

    public static void unlockSecondLevel(){
        // Unlocks index 1 for this session only; lastUnlockedLevel and Storage are not changed.
        getLevelById(1).setUnlocked(true);
    }

    public static void saveLastUnlockedLevel(int indexUnlocked) {
        // Stores index + 1 because isLevelLocked treats every index below lastUnlockedLevel as
        // unlocked; saving index 4 gives 5, which unlocks indexes 0 to 4.
        lastUnlockedLevel=indexUnlocked+1;

        Storage.save("lastLevelUnlocked_NEW",lastUnlockedLevel+"");
    }

    public static void selectLevelById(int id) {

        // While disabled, nothing is selected and no error is reported.
        if(isDisabled){
            return;
        }

        boolean levelFound = false;
        for (int i = 0; i < levels.size(); i++) {
            Level level = ((Level) levels.get(i));
            if (id == level.getIndex()) {
                // The mode is set to 1001 before the level, so getMapPath goes down the
                // level-based path for this selection.
                LevelInfo.setGameModeById(1001);
                LevelInfo.setCurrentLevel(level);
                levelFound = true;
                break;
            }
        }
        if(!levelFound){
            GameError.report("Level not found in list: " + id);
        }
    }

    public static void selectLevelByMission(String areaNo, String missionNo) {
        boolean levelFound = false;
        for (int i = 0; i < levels.size(); i++) {
            Level level = ((Level) levels.get(i));
            // Area and mission are compared as strings, so "3" does not match "03".
            if (missionNo.equals(level.getMission()) && areaNo.equals(level.getArea())) {
                // Delegates to selectLevelById, so when isDisabled is set the level counts as
                // found but is not selected.
                LevelInfo.selectLevelById(level.getIndex());
                levelFound = true;
                break;
            }
        }
        if(!levelFound){
            GameError.report("Level not found in list: " + areaNo + "mission " + missionNo);
        }
    }

    public static void loadLevelTimers(){
        JsonValue preLevelJsonArray = null;
        if (RemoteConfigManager.getString("levelTimerJSON") != null && !RemoteConfigManager.getString("levelTimerJSON").equals("")) {
            preLevelJsonArray = new JsonReader().parse(RemoteConfigManager.getString("levelTimerJSON"));
        }
        if (preLevelJsonArray == null) {
            return;
        }
        for (int i = 0; i < preLevelJsonArray.size; i++) {
            String preLevelJson = preLevelJsonArray.get(i).name;
            int preLevelLevelId = Integer.parseInt(preLevelJson.split("-")[0]);
            int postLevelLevelId;
            if (preLevelJson.contains("-")) {
                Game.isAdBlocked = true;

                if(preLevelJson.contains("max")){
                    postLevelLevelId = levels.size();
                }else{
                    postLevelLevelId = Integer.parseInt(preLevelJson.split("-")[1]);
                }
            } else {
                postLevelLevelId = preLevelLevelId;
            }

            // Range
            for (int j = preLevelLevelId; j <= postLevelLevelId; j++) {
                try {
                    // The timer is passed to setTimeObjective as a string, unparsed.
                    getLevelById(j - 1).setTimeObjective(preLevelJsonArray.get(i).getString("timer"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void loadSnacksRandom(){
        JsonValue preLevelJsonArray = null;
        if (RemoteConfigManager.getString("snacksRandom") != null && !RemoteConfigManager.getString("snacksRandom").equals("")) {
            preLevelJsonArray = new JsonReader().parse(RemoteConfigManager.getString("snacksRandom"));
        }
        if (preLevelJsonArray == null) {
            return;
        }
        for (int i = 0; i < preLevelJsonArray.size; i++) {
            String preLevelJson = preLevelJsonArray.get(i).name;
            int preLevelLevelId = Integer.parseInt(preLevelJson.split("-")[0]);
            int postLevelLevelId = preLevelJson.contains("-") ? preLevelJson.contains("max") ? levels.size() : Integer.parseInt(preLevelJson.split("-")[1]) : preLevelLevelId;

            // Range
            for (int j = preLevelLevelId; j <= postLevelLevelId; j++) {
                try {
                    JsonValue value =preLevelJsonArray.get(i);
                    String[] items = value.get("snacksRandom").asStringArray();
                    ArrayList<String> selectList = new ArrayList<>(items);

                    int noOfItemsToChoose = value.getInt("noOfItemsToChoose");

                    Level level = getLevelById(j - 1);
                    // Clears the level's glow objects before the snack slots are refilled.
                    level.glowVfxObjects.clear();
                    // Fills up to four snack slots; slots above noOfItemsToChoose have their
                    // property removed, so a lower count also clears slots filled on earlier
                    // loads.
                    for (int k = 1; k <= 4; k++) {
                        if (k <= noOfItemsToChoose) {
                            // Each pick is removed from selectList, so one level never gets the
                            // same item twice; with three items and noOfItemsToChoose 2, slots 1
                            // and 2 get two different items and slots 3 and 4 are cleared.
                            int selectedIndex = PlatformService.getRandomInt(0, selectList.size());

                            // Property keys are lowercased, so the level's objects are looked up
                            // as "cafefoodcontainer_snacks1" and so on.
                            getLevelById(j - 1).objectProperties.put(("cafeFoodContainer_snacks"+ k).toLowerCase(), (selectList.get(selectedIndex)));

                            selectList.removeAt(selectedIndex);
                        }else{
                            getLevelById(j - 1).objectProperties.remove(("cafeFoodContainer_snacks"+ k).toLowerCase());
                        }
                    }

                } catch (Exception e) {
                    // A failure partway through a level leaves the slots written before it in
                    // place.
                    e.printStackTrace();
                }
            }
        }
    }

    public static void saveLevelStars(int levelScore) {
        // Keys are 1-based: the level with getIndex 0 is stored as level 1.
        levelStars.put(currentLevel.getIndex() + 1, levelScore);

        // The latest score is always saved under the _LevelCurrent key, even when it is lower than
        // the best.
        Storage.save("LevelStarInfo_LevelCurrent" + (currentLevel.getIndex() + 1), "" +  levelStars.get(currentLevel.getIndex() + 1));

        // Keep the best stored score
        if(Storage.get("LevelStarInfo_Level" + (currentLevel.getIndex() + 1), "0") != null && Integer.parseInt(Storage.get("LevelStarInfo_Level" + (currentLevel.getIndex() + 1), "0")) > (Integer) levelStars.get(currentLevel.getIndex() + 1)){
            return;
        }
        Storage.save("LevelStarInfo_Level" + (currentLevel.getIndex() + 1),"" +  levelStars.get(currentLevel.getIndex() + 1));
    }

    public static void loadLevelStars() {
        for (int i = 1; i <= levels.size(); i++) {
            // Levels with nothing saved load as 0.
            levelStars.put(i, Integer.parseInt(Storage.get("LevelStarInfo_Level" + i, "0")));
        }
    }

    public static void initLevels() {
        CafeJsonInfo.initialize();
        CafeJsonInfo.loadFoodData();

        // Both collections are rebuilt, so calling this again drops any levels loadRemoteLevels
        // added before.
        levelIndexByKey=new DictionaryKeyValue();
        levels = new ArrayList();
        JsonValue locationInfoJson = new JsonReader().parse(Gdx.files.internal("jsonFiles/levelInfo.json"));

        // Levels come from the first child of the bundled JSON, and each one's list position
        // doubles as its creation index.
        for (int i = 0; i < locationInfoJson.get(0).size; i++) {
            Level level=Level.create(i, locationInfoJson.get(0).get(i));
            levelIndexByKey.put("AREA"+level.getArea()+"_MISSION"+level.getMission(), i);
            levels.add(level);
        }

        lastLevelIndex = levels.size() - 1;
            // Progress must load before the unlock loop, because isLevelLocked compares against
            // lastUnlockedLevel; the rank string needs the filled level list.
            loadLastUnlockedLevel();
        loadInGameRanks();
        // Indexes below lastUnlockedLevel become unlocked and the rest locked; any level that
        // loadInGameRanks marked active stays active.
        for (int i = 0; i < levels.size(); i++) {
            ((Level) levels.get(i)).setUnlocked(!isLevelLocked(((Level) levels.get(i)).getIndex()));
        }

        LevelGoldValue.load();
    }

    public static Level findLevelById(int id) {
        for (int i = 0; i < levels.size(); i++) {
            if (id == ((Level) levels.get(i)).getIndex()) {
                return ((Level) levels.get(i));
            }
        }
        return null;
    }

    public static boolean isLevelLocked(int gameIndex) {
        // Indexes are 0-based against a count, so lastUnlockedLevel 3 leaves indexes 0, 1 and 2
        // open.
        return gameIndex >= lastUnlockedLevel;
    }

    public static void initGameModes() {
        // Creates a new list of eight modes; any previously selected GameMode object is no longer
        // in it.
        gameModes=new ArrayList();
        gameModes.add(new GameMode(1001));
        gameModes.add(new GameMode(1002));
        gameModes.add(new GameMode(1004));
        gameModes.add(new GameMode(1005));
        gameModes.add(new GameMode(1007));
        gameModes.add(new GameMode(1006));
        gameModes.add(new GameMode(1008));
        gameModes.add(new GameMode(1009));
    }

    public static void initWithMode(int mode) {
        initGameModes();
        setStartMode(mode);
        // Only start mode 1 loads levels; mode 2 and any other value leave the level list as it
        // was.
        switch (mode) {
            case 1: initLevels();break;
            case 2: initEmptyMode();break;
        }
        initialized=true;
        isDisabled=false;
        AreaInfo.initialize();
    }

    public static void initEmptyMode() {
    }

    public static void startLevelGame() {
        // Mode 1001 restarts with view 506 and every other mode with view 500; currentGameMode
        // must be set first.
        if(currentGameMode.id==1001) {
            Game.restartCurrentView(506);
            return;
        }
                else Game.restartCurrentView(500);
    }

    public static void unlockNextLevel() {
        // Takes the level at list position currentLevel.getIndex() + 1, which is the next level
        // only while positions and indexes agree.
        Level levelGet = (Level) levels.get(currentLevel.getIndex() + 1);
        // Progress is saved only if that level was still locked, so replaying an old level never
        // lowers lastUnlockedLevel.
        if (isLevelLocked(levelGet.getIndex())) {
            saveLastUnlockedLevel(levelGet.getIndex());
        }

        ((Level) levels.get(currentLevel.getIndex() + 1)).setUnlocked(true);
        levelGet.setUnlocked(true);
    }

    public static boolean isPreGameState() {
        return (gameState == 11);
    }

    public static boolean isPostGameState() {
        return (gameState == 33);
    }

    public static void resetPendingLevels(){
        if(levelIdsToReset == null){
            return;
        }

        for (int i = 0; i < levelIdsToReset.length; i++) {
            // Entries are unboxed to int for the lookup, and ids with no matching level are
            // skipped.
            Level level = getLevelById(levelIdsToReset[i]);
            if(level == null) continue;
            level.resetDisplayName();
        }
    }

    public static void loadRemoteLevels(){

        try {
            // The flag is cleared before parsing, so a remote payload is processed only once even
            // when parsing fails.
            if (Game.isLevelInfoLoaded) {
                Game.isLevelInfoLoaded = false;

                JsonValue storyJson = new JsonReader().parse(RemoteConfigManager.getString("levelInfo")).get("story");

                int length = storyJson.size;

                for (int i = 0; i < length; i++) {

                    JsonValue json = storyJson.get(i);

                    // Remote entries are matched to existing levels by sourceName, ignoring case;
                    // a match is updated in place.
                    Level levelLocal = getLevelByName(json.name);

                    if(levelLocal != null) {
                        Level.loadFromJson(json, levelLocal);
                    } else {
                        // An unmatched entry becomes a new level whose index is its "Mission"
                        // value minus one.
                        Level levelNew = Level.create(json.getInt("Mission") - 1, json);

                        // The stored value is the level's position in the list.
                        levelIndexByKey.put("AREA" + levelNew.getArea() + "_MISSION" + levelNew.getMission(), levels.size());

                        levels.add(levelNew);
                    }
                }
            }
        } catch (Throwable e) {
        }

        // The range tables need the full level list, so they load after the merge above and only
        // once for each remote fetch.
        if(Game.isRemoteConfigFetched) {
            loadLevelTimers();
            loadCookTimeMultipliers();
            loadBurnTimeMultipliers();
            loadStoveUnlocks();
            loadCustomerMoveMultipliers();
            loadSnacksRandom();
            loadAdIntervals();
            Game.isRemoteConfigFetched = false;
        }


        // An interval of -1 keeps the ad manager's interval unchanged. Move speed is customerMoveMultiplier /
        // 100; a customerMoveMultiplier of 150 gives 1.5.
        if(LevelInfo.getCurrentLevel() != null) {
            if (LevelInfo.currentLevel.adInterval != -1) {
                AdManager.setAdInterval(LevelInfo.currentLevel.adInterval);
            }

            //Customer move speed
            CornerCustomer.moveSpeed = (LevelInfo.getCurrentLevel().customerMoveMultiplier * 0.01f);

            Game.unlockAllStoves = LevelInfo.getCurrentLevel().unlockAllStoves;
        }
    }

    public static int getLastUnlockedLevel() {
        return lastUnlockedLevel;
    }

    public static void loadStoveUnlocks(){
        JsonValue preLevelJsonArray = null;
        if (RemoteConfigManager.getString("unlockAllStoves") != null && !RemoteConfigManager.getString("unlockAllStoves").equals("")) {
            preLevelJsonArray = new JsonReader().parse(RemoteConfigManager.getString("unlockAllStoves"));
        }
        if (preLevelJsonArray == null) {
            return;
        }

        for (int i = 0; i < preLevelJsonArray.size; i++) {
            String preLevelJson = preLevelJsonArray.get(i).name;
            int preLevelLevelId = Integer.parseInt(preLevelJson.split("-")[0]);
            int postLevelLevelId = preLevelJson.contains("-") ? preLevelJson.contains("max") ? levels.size() : Integer.parseInt(preLevelJson.split("-")[1]) : preLevelLevelId;

            // Range
            for (int j = preLevelLevelId; j <= postLevelLevelId; j++) {
                try {
                    // Sets the flag on each level in the range; loadRemoteLevels copies the
                    // current level's flag into Game.unlockAllStoves.
                    getLevelById(j - 1).unlockAllStoves = preLevelJsonArray.get(i).getBoolean("unlock");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void resetState() {
        // gameModes, levelStars, levelIndexByKey, pendingStoryJson and levelIdsToReset keep their
        // contents.
        levels = new ArrayList();
        isDisabled=false;
        numberPool = null;
        mode = 0;
        currentGameMode = null;
        startMode = 0;
        currentLevel = null;
        initialized=false;
        lastUnlockedLevel = 0;

        pendingCount = 0;
        gameState = 0;
        lastLevelIndex = 0;

        inGameRankBuffer = null;
    }

    public static String getMapPath(Level levelGet) {

        // Any mode other than 1001 uses a fixed map for that mode, whatever level is passed.
        if (currentGameMode != null && currentGameMode.id != 1001) {
            return getGameModeMapPath();
        }

        if (currentGameMode != null && currentGameMode.id != 1001) {
            return getGameModeMapPath();
        }

        if (levelGet.getMissionLabel().equalsIgnoreCase("prologue")) {
            return "maps/episode1/prologue/prologue.map";
        }

        // With world 1, path area 2 and path mission 3 this gives
        // "maps/episode1/area02/mission3/mission3.map"; the area part always has a "0" in front.
        return getMapFolder(levelGet) + "/mission" + levelGet.getPathMission() + ".map";
    }

    public static String getGameModeMapPath() {
        // With no mode or mode 1001 this goes back to getMapPath for the current level. That call
        // takes the level branch and does not call back, so the two methods do not loop.
        if(currentGameMode==null || currentGameMode.id == 1001){
            return getMapPath(getCurrentLevel());
        } else if (currentGameMode.id == 1002) {

            // Low-memory devices get a separate folder for these two modes.
            if (PlatformService.isLowMemoryDevice()) {
                return "maps/survival/saviour_1GB/saviour.map";
            } else {
                return "maps/survival/saviour/saviour.map";
            }
        } else if (currentGameMode.id == 1004) {

            if (PlatformService.isLowMemoryDevice()) {
                return "maps/survival/mercenary_1GB/mercenary.map";
            } else {
                return "maps/survival/mercenary/mercenary.map";
            }
        } else if (currentGameMode.id == 1008) {
            return "maps/survival/bossRush/bossRush.map";
        }
        else if (currentGameMode.id == 1009) {
            return "maps/survival/timeTrial/timeTrial.map";
        }
        else if (currentGameMode.id == 1005) {
            return "maps/survival/bossAreas/bossAreas.map";
        }else if (currentGameMode.id == 1007 || currentGameMode.id == 1006) {
            // For modes 1006 and 1007 the map comes from the selected area, which must be a
            // SideMissionSpots; an unknown mode id gives null.
            return ((SideMissionSpots)AreaInfo.selectedArea).mapPath;
        }
        return null;
    }

    public static Level getCurrentLevel() {
        return currentLevel;
    }

    public static int getLevelStars(Level levelGet) {
        return levelGet.stars;
    }

    public static int getLevelStarsById(int index) {
        // Reads the stored-best dictionary, not Level.stars, and uses the same 1-based key as
        // saveLevelStars.
        return (Integer) levelStars.get(index);
    }

    /**
     * Matches getIndex, not list position, and returns null when no level matches.
     */
    public static Level getLevelById(int id) {
        for (int i = 0; i < levels.size(); i++) {
            Level level = ((Level) levels.get(i));
            if (id == level.getIndex()) {
                return level;
            }
        }
        return null;
    }

    public static int getLevelIndex(int area, int mission) {
        // The mission is padded to two digits to match the keys stored by initLevels, so area 2,
        // mission 3 looks up "AREA2_MISSION03".
        return (Integer) levelIndexByKey.get("AREA"+area+"_MISSION"+ padTwoDigits(mission));
    }

    public static String padTwoDigits(int d) {
        // Only single digits are padded; negative numbers also take the "0" prefix.
        if (d < 10) {
            return "0" + d;
        }
        return "" + d;
    }

    public static Level getNextLevel() {
        if(isDisabled){
            return null;
        }

        // Moves to the next list position, not the next getIndex, and returns null after the last
        // level.
        int index=levels.indexOf(currentLevel);
        if(index == levels.size() - 1){
            return null;
        }
        return ((Level) levels.get(index + 1));
    }

    public static String getMapFolder(Level levelGet) {
        return "maps/episode" + levelGet.getWorldId() + "/area0" + levelGet.getPathArea() + "/mission" + levelGet.getPathMission();
    }

    public static String getAreaName(int levelId) {
        Level levelGet = findLevelById(levelId);
        return levelGet.getArea();
    }

    public static GameMode getGameModeById(int gameModeId) {
        for (int i = 0; i < gameModes.size(); i++) {
            if (gameModeId == ((GameMode)gameModes.get(i)).id)
                return ((GameMode)gameModes.get(i));
        }
        return null;
    }

    public static String getGameModeName(int gameModeId) {
        for (int i = 0; i < gameModes.size(); i++) {
            if (gameModeId == ((GameMode)gameModes.get(i)).id)
                return ((GameMode)gameModes.get(i)).name;
        }
        return "";
    }

    public static Level getLevelByName(String key) {
        for (int i = 0; i < levels.size(); i++) {
            Level level = ((Level) levels.get(i));
            if (level.sourceName.equalsIgnoreCase(key)) {
                return level;
            }
        }
        return null;
    }

    public static void resetGadgets() {
        GunSlotAndEquip.resetGunSlots();

        GunSlotAndEquip.resetEquippedGuns();

        if(PlayerProfile.getAmmo() <= 0) {
            PlayerProfile.refillAmmo();
        }

        InformationCenter.setItemTimer("adrenaline", 0f);
        InformationCenter.setItemTimer(StoreConstants.Gadgets.PRIMARY, 0f);
        InformationCenter.setItemTimer(StoreConstants.Gadgets.SECONDARY, 0f);
    }

    public static void resetGadgetsAndInventory() {

        GunSlotAndEquip.resetGunSlots();

        GunSlotAndEquip.resetEquippedGuns();

        if(PlayerProfile.getAmmo() <= 0) {
            PlayerProfile.refillAmmo();
        }

        // Beyond resetGadgets, this also resets the inventory and the "airstrike" timer.
        PlayerInventory.reset(null);

        InformationCenter.setItemTimer("airstrike", 0f);
        InformationCenter.setItemTimer("adrenaline", 0f);
        InformationCenter.setItemTimer(StoreConstants.Gadgets.PRIMARY, 0f);
        InformationCenter.setItemTimer(StoreConstants.Gadgets.SECONDARY, 0f);
    }

    // Converts the old per-area rank key into one two-digit entry per level
    public static String expandRankKey(StringBuffer inGameRankBuffer) {

        // The first four characters are dropped; each two-character pair after them is one area's
        // rank.
        String key = inGameRankBuffer.substring(4);

        int levelStart = 0;

        String name = "";

        // levelSplit.json lists one "area-mission" string per area, giving the area's last
        // mission; pairs are matched to these ranges in order.
        JsonValue jv = new JsonReader().parse(Gdx.files.internal("jsonFiles/levelSplit.json"));

        int rangeIndex = 0;

        for (int i = 0; i < key.length(); i += 2) {

            String range = jv.getString(rangeIndex);
            String[] splt = Utility.splitString(range, "-");
            int start = Integer.parseInt(splt[0]);
            int end = Integer.parseInt(splt[1]);

            rangeIndex++;

            // The number of levels in this area is the list position of its last mission minus the
            // levels already written; this local count shadows the static list.
            int levels = getLevelIndex(start,end) - levelStart;

            String c1 = key.substring(i, i + 2);

            // The area's rank is repeated once per level: for the pairs "03" and "12", if the
            // first area's lookup returns 4 and the second's returns 6, the result is "0303030312
            // 12" without the space.
            for (int j = 0; j < levels; j++) {
                name += c1+"";
            }
            levelStart = levelStart+levels;
        }
        // Removing the legacy key makes the next loadInGameRanks read the converted _NEW value.
        Storage.remove("InGameRankKeyEpisode1");
        Storage.save("InGameRankKeyEpisode1_NEW", name);
        return name;
    }
}
