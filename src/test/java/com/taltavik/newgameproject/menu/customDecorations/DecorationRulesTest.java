/*
 * Tests three shop decorations without a running game. Each decoration is built from an
 * EntityMapInfo holding one attribute. Static state is set first: the catalogue in
 * InformationCenter, PlayerProfile counters, GUIData images and Storage preferences. The test then
 * reads back the text, image or scale the decoration picks. Because that state is static and
 * shared across tests, each test sets everything it reads. A headless libGDX application is
 * started once, so that Storage works.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;
import java.io.File;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the shop's decorations: crate cost text, player-info data keys, selection panel scale. */
public class DecorationRulesTest {

    /**
     * Runs once before any test in the class, because Storage needs a libGDX application to exist.
     */
    @BeforeClass
    public static void startGdx() {
        // Preferences (Storage) go under target: the headless backend keeps them below user.home
        File home = new File("target/test-home/decorations");
        // Removes preferences saved by earlier runs, so a stale value such as itemLevel_tray
        // cannot change the results.
        new FileHandle(home).deleteDirectory();
        // user.home is set before the headless application is created, because the backend places
        // its preferences below user.home.
        System.setProperty("user.home", home.getAbsolutePath());
        new HeadlessApplication(new ApplicationAdapter() {});
    }

    /**
     * Every decoration here gets the name deco, scale 1×1 and only the attribute under test.
     */
    private static EntityMapInfo info(String key, String value) {
        EntityMapInfo info = new EntityMapInfo();
        info.name = "deco";
        info.scale[0] = info.scale[1] = 1;
        info.attributes.put(key, value);
        return info;
    }

    /**
     * refdata holds three |-separated fields: the crate id, a number and a currency name. The
     * returned text is the label after one updateText.
     */
    private static String cost(String refdata) {
        DecorationTextCrateCost label = new DecorationTextCrateCost(info("refdata", refdata));
        label.updateText();
        return label.text;
    }

    @Test
    public void crateCostShowsFreeBlankOrPrice() {
        // Catalogue prices keyed by crate id. unlockedItems is a comma list with a comma at each
        // end.
        InformationCenter.items = new JsonReader().parse("{commonCrate:{price:100},rareCrate:{price:250.9},legendaryCrate:{price:500}}");
        InformationCenter.unlockedItems = ",rareCrate,";
        PlayerProfile.freeCommonCrates = 0;
        PlayerProfile.freeRareCrates = 0;
        PlayerProfile.freeLegendaryCrates = 2;
        // commonCrate is absent from unlockedItems yet still shows its price, while legendaryCrate
        // shows nothing until it is listed, even with 2 free crates.
        assertEquals("price in coins, no prefix", " 100", cost("commonCrate|100|coins"));
        // 250.9 becomes "$ 250": the price is cut to a whole number, not rounded, and money adds
        // the "$" prefix.
        assertEquals("money gets the currency prefix, price truncated", "$ 250", cost("rareCrate|250|money"));
        assertEquals("a locked crate shows nothing, even when free", "", cost("legendaryCrate|500|gems"));
        InformationCenter.unlockedItems = ",rareCrate,legendaryCrate,";
        assertEquals("FREE", cost("legendaryCrate|500|gems"));
        // One free common crate is enough to turn its text into FREE.
        PlayerProfile.freeCommonCrates = 1;
        assertEquals("FREE", cost("commonCrate|100|coins"));
    }

    @Test
    public void playerInfoPicksImageByDataKeyAndRefreshesOn8001() {
        // The bitmaps are distinct instances, so assertSame shows exactly which one each data key
        // chose.
        Bitmap waiter = new Bitmap(), chef = new Bitmap(), gun2 = new Bitmap(), knife = new Bitmap(), rc = new Bitmap(), crown = new Bitmap();
        GUIData.images.put("waiter", waiter);
        GUIData.images.put("chef", chef);
        GUIData.images.put("knife", knife);
        GUIData.images.put("rc", rc);
        GUIData.images.put("crown", crown);
        // The key currentPrimaryGun2 reads primaryGuns[1], so the trailing 2 selects index 1.
        GunSlotAndEquip.primaryGuns[1] = new GunSlotAndEquip.Gun();
        GunSlotAndEquip.primaryGuns[1].image = gun2;
        GunSlotAndEquip.meleeGunId = "knife";
        PlayerProfile.currentSkin = "waiter";
        // playerSkinIcon resolves through currentSkin, here "waiter", to that image.
        DecorationImagePlayerInfo skin = new DecorationImagePlayerInfo(info("data", "info>playerSkinIcon"));
        assertSame("skin keys match by substring", waiter, skin.image);
        assertSame(gun2, new DecorationImagePlayerInfo(info("data", "info>currentPrimaryGun2")).image);
        assertSame(knife, new DecorationImagePlayerInfo(info("data", "info>currentMelee")).image);
        assertSame(rc, new DecorationImagePlayerInfo(info("data", "info>rc")).image);
        assertSame("any other key names the image", crown, new DecorationImagePlayerInfo(info("data", "info>crown")).image);

        // Changing the skin does not change the image by itself. Event 8000 is ignored, and only
        // 8001 re-reads the skin and picks chef.
        PlayerProfile.currentSkin = "chef";
        skin.onGUIExternalEvent(8000);
        assertSame(waiter, skin.image);
        skin.onGUIExternalEvent(8001);
        assertSame(chef, skin.image);
        // Without a data attribute there is no key to resolve, so the 8001 refresh leaves image
        // null.
        DecorationImagePlayerInfo noData = new DecorationImagePlayerInfo(info("name", "blank"));
        noData.onGUIExternalEvent(8001);
        assertNull("no data: the refresh leaves it without an image", noData.image);
    }

    @Test
    public void selectionPanelScalesWithItemLevel() {
        DecorationImageSelectionPanel panel = new DecorationImageSelectionPanel(info("data", "panel"));
        // A saved level of 5 for the selected item gives scaleX 1.02 and leaves scaleY at 1. Both
        // update paths are exercised.
        Storage.save("itemLevel_tray", "5");
        GUIData.selectedItem = "tray";
        panel.update();
        assertEquals(1.02f, panel.getScaleX(), 1e-6);
        assertEquals(1f, panel.getScaleY(), 1e-6);
        // cup has no saved level, so it counts as level 0 and gets scaleY 2/7, about 0.2857.
        GUIData.selectedItem = "cup";
        panel.updateBeforeCinematicTimeLineUpdate();
        assertEquals("level 0", 2 / 7f, panel.getScaleY(), 1e-6);
        GUIData.selectedItem = null;
        // Resets the scale to 1×1 first, so an unchanged scale can be told apart from the previous
        // 2/7.
        panel.setScale(1, 1);
        panel.updateBeforeCinematicTimeLineUpdate();
        assertEquals("nothing selected keeps the scale", 1f, panel.getScaleY(), 1e-6);
    }
}
