/*
 * Tests level data and progress without a window. A headless libGDX application gives Storage its
 * preferences, and the ranks are saved before LevelInfo.initWithMode(1) reads them. Each test then
 * works on LevelInfo's shared statics, which carry over between the tests of this class.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.JsonReader;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.cloudsync2.CloudSyncManager;
import java.io.File;
import org.junit.BeforeClass;
import org.junit.Test;

/** Level data, stars and ranks through Storage, and the save-progress button's cloud-sync condition. */
public class LevelProgressTest {

    @BeforeClass
    public static void startGdx() {
        // The headless backend keeps preferences below user.home: a fresh one under target/
        File home = new File("target/test-prefs/levelprogress");
        new com.badlogic.gdx.files.FileHandle(home).deleteDirectory();
        // Set before the headless application starts, so its preferences are written under
        // target/.
        System.setProperty("user.home", home.getAbsolutePath());
        new HeadlessApplication(new ApplicationAdapter() {});
        // Ranks saved by an earlier run: two digits per level from the second level on
        Storage.save("InGameRankKeyEpisode1_NEW", "0203000000");
        LevelInfo.initWithMode(1);
    }

    @Test
    public void levelsAndRanksLoad() {
        assertEquals(6, LevelInfo.levels.size());
        assertEquals(2, LevelInfo.getLevelStars(LevelInfo.getLevelById(1)));
        assertEquals(3, LevelInfo.getLevelStars(LevelInfo.getLevelById(2)));
        assertEquals("the timed level: 01:30", 90f, LevelInfo.getLevelById(2).levelTime, 0.01f);

        // Ranks saved when there were fewer levels: the saved ones are read, the rest stay 0
        Storage.save("InGameRankKeyEpisode1_NEW", "0307");
        // Re-reading the shorter string: id 1 gets 3 and id 2 gets 7, while ids 3 and up find
        // nothing and keep 0.
        LevelInfo.loadInGameRanks();
        assertEquals(7, LevelInfo.getLevelStars(LevelInfo.getLevelById(2)));
        assertEquals(0, LevelInfo.getLevelStars(LevelInfo.getLevelById(3)));

        // A level without its mission is not loaded half-way
        try {
            // It has a display name and an area but no mission key, so create throws
            // IllegalArgumentException instead of returning a partly filled level.
            Level.create(6, new JsonReader().parse("{\"displayName\": \"Level 7\", \"area\": \"1\"}"));
            fail("a level with no mission");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void bestStarsKeptAndReadBack() {
        LevelInfo.currentLevel = LevelInfo.getLevelById(1);
        LevelInfo.saveLevelStars(3);
        // Saving 1 after 3 leaves the best at 3, while the latest-stars key holds 1.
        LevelInfo.saveLevelStars(1);
        // Spoils the in-memory value, so the check below can only pass if loadLevelStars read
        // storage.
        LevelInfo.levelStars.put(2, -1);
        LevelInfo.loadLevelStars();
        assertEquals("the best stars stay", 3, LevelInfo.getLevelStarsById(2));
        assertEquals("the latest stars", "1", Storage.get("LevelStarInfo_LevelCurrent2", null));
        assertEquals("never played", 0, LevelInfo.getLevelStarsById(1));
    }

    @Test
    public void noSaveProgressButtonWithCloudSyncOff() {
        Game.saveProgressRange.loadValues(new JsonReader().parse("{\"level1-max\": true}"));
        LevelInfo.lastUnlockedLevel = 4;
        CloudSyncManager.isEnabled = false;
        // The range makes level 1 onward eligible and four levels are unlocked, yet with sync off
        // the check is false.
        assertFalse(Game.isCloudSyncEnabled());
    }
}
