/*
 * Reads the tutorial setup from the bundled tuts.json, or from the remote config string "tuts"
 * when that is set and not empty. loadTutorials turns it into a map from level number to a map
 * from customer id to CustomerTutorialInfo. tutorialEnabled ends up true only when the data's
 * enable flag is set and the current level has an entry. Each CustomerTutorialInfo holds that
 * customer's options and logs a tutorialCompleted analytics event, then hides the tutorial hand.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

public class NewTutorialManager {


    /**
     * Filled by loadTutorials and cleared at the start of each successful load.
     */
    public static DictionaryKeyValue tutorialsByLevel = new DictionaryKeyValue();
    public static boolean tutorialEnabled = false;

    public static int tutorialCustomerId = 1;
    public static String tutorialHint = "Click here to put food in dustbin";
    public static float hintDelay = 1.f;

    public static void loadTutorials() {
        JsonValue localJsonValue = new JsonReader().parse(Gdx.files.internal("jsonFiles/tuts.json"));
        JsonValue tutorialData = localJsonValue;
        String remoteTutorialRaw;
        if (RemoteConfigManager.getString("tuts") != null && !RemoteConfigManager.getString("tuts").equals("")) {
            remoteTutorialRaw = RemoteConfigManager.getString("tuts");
            tutorialData = new JsonReader().parse(remoteTutorialRaw);
        }
        if (tutorialData == null || tutorialData.equals("")) {
            tutorialEnabled = false;
            return;
        }
        // Earlier entries are cleared so a reload does not keep levels missing from the new data.
        tutorialsByLevel.clear();
        JsonValue tutorialInfoJson = tutorialData.get("tutorialInfo");
        for (int i = 0; i < tutorialInfoJson.size; i++) 
        {
            // The level number is the part of the key after the first dash, so a key such as "x-3"
            // gives 3.
            int levelNumber = Integer.parseInt(tutorialInfoJson.get(i).name.split("-")[1]);
            DictionaryKeyValue levelTutorials = new DictionaryKeyValue();
            JsonValue levelJson = tutorialInfoJson.get(i);
            for (int j = 0; j < levelJson.size; j++)
            {
                // Each customer key is read as a number once "customer_" is removed, so
                // "customer_2" gives 2.
                Integer customerId = Integer.valueOf(levelJson.get(j).name.replace("customer_", ""));
                CustomerTutorialInfo tutorialInfo = new CustomerTutorialInfo(levelJson.get(j));
                levelTutorials.put(customerId, tutorialInfo);
            }
            tutorialsByLevel.put(levelNumber, levelTutorials);
        }
        if (tutorialData.getBoolean("enable")) {
            // Level indexes start at 0 and the keys start at 1, so index 2 checks key 3.
            tutorialEnabled = tutorialsByLevel.containsKey(LevelInfo.getCurrentLevel().getIndex() + 1);
        }
        else {
            tutorialEnabled = false;
        }
    }

    public static class CustomerTutorialInfo
    {
        public boolean autoSitEnabled;
        public float tutorialInterval;

        /**
         * Options missing from the JSON keep their defaults, false and 0.
         */
        public CustomerTutorialInfo(JsonValue json) {
            if (json.has("autoSit"))
            {
                autoSitEnabled = json.get("autoSit").getBoolean("enable");
            }
            if (json.has("tutorialInterval"))
            {
                tutorialInterval = json.getFloat("tutorialInterval");
            }
        }
        /**
         * Logs nothing when foodName is null, and leaves the tutorial hand shown in that case.
         */
        public void logTutorialCompleted(String tutorialType, String foodName, String isAuto) {
            if (foodName == null) {
                return;
            }
            com.taltavik.riextensions.utilities.collections.DictionaryKeyValue params = new com.taltavik.riextensions.utilities.collections.DictionaryKeyValue();
            params.put("tutorialName", tutorialType);
            params.put("isAuto", isAuto);
            params.put("foodName", foodName);
            AnalyticsManager.logEvent("tutorialCompleted", params, false);
            if (TutorialHand2.getInstance() != null) {
                TutorialHand2.getInstance().hideTutorial();
            }
        }

        /**
         * Same as logTutorialCompleted, with the customer number also sent as "customerNum".
         */
        public void logTutorialCompletedWithCustomer(String tutorialType, String foodName, String isAuto, int customerNumber) {
            if (foodName == null) {
                return;
            }
            com.taltavik.riextensions.utilities.collections.DictionaryKeyValue params = new com.taltavik.riextensions.utilities.collections.DictionaryKeyValue();
            params.put("tutorialName", tutorialType);
            params.put("isAuto", isAuto);
            params.put("foodName", foodName);
            params.put("customerNum", customerNumber);
            AnalyticsManager.logEvent("tutorialCompleted", params, false);
            if (TutorialHand2.getInstance() != null) {
                TutorialHand2.getInstance().hideTutorial();
            }
        }
    }
}
