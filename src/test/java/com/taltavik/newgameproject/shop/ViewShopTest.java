/*
 * Walks from a running level into the shop and back out. The test taps pause and then Quit, whose
 * confirmation leads to shop view 517. It checks the shop's named decorations, read through
 * PolygonMap's entity map. It then opens the crates category and checks which buttons and pages
 * are visible. Two back presses first close the category and then leave for view 505. Taps go
 * through screen coordinates, and back presses run on the GL thread.
 */
package com.taltavik.newgameproject.shop;

import static org.junit.Assert.*;

import com.taltavik.GameRunner;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.buttons.ShopCategoriesButton;
import com.taltavik.newgameproject.menu.customDecorations.DecoAnimCharacterSkin;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import java.util.concurrent.Callable;
import org.junit.Test;

/** The shop reached from the pause screen's Quit: its layout's buttons and decorations, a category opened and closed. */
public class ViewShopTest {

    /**
     * Looks up a layout entity by its name in the shared entity map and casts it to Entity.
     */
    private static Entity get(String name) {
        return (Entity) PolygonMap.entityMap.get(name);
    }

    @Test(timeout = 180000)
    public void quitDialogOpensShopWhoseCategoryButtonsOpenPages() throws Throwable {
        GameRunner.run("shop", new GameRunner.Steps() {
            public void run() throws Exception {
                // Waits for the gameplay view with its HUD enabled and no screen open, so the
                // pause button can be tapped.
                GameRunner.waitFor("the level's HUD", () -> GameManager.currentView instanceof ViewGameplay && HUDManager.enabled && ViewGameplay.currentScreen == null, 60000);
                GameRunner.frames(5); // the pause button settles on its HUD bone
                // The pause screen's Quit asks "Quit?"; the dialog stand-in answers "Yes", which leads to the shop 517
                GameRunner.tap((int) HUDManager.pauseButton.x, (int) HUDManager.pauseButton.y);
                GameRunner.frames(3);
                GUIObject quit = ((ScreenPause) ViewGameplay.pauseMenuScreen).quitButton;
                GameRunner.tap((int) quit.x, (int) quit.y);
                GameRunner.waitForView(517, 10000);
                GameRunner.frames(5);
                final ViewShop shop = (ViewShop) GameManager.currentView;
                // The shop layout's three category buttons are gathered into ViewShop's static
                // list.
                assertEquals(3, ViewShop.categoryButtons.size());
                // No rewarded video is ever ready: the "downloading" image shows
                assertTrue(get("adDownloaded").hide);
                assertFalse(get("adDownloading").hide);
                assertEquals("Time 60:00", ((DecorationText) get("rareCrateTime")).text);
                assertSame(GUIData.getImage("waiter"), ((DecorationImage) get("skinPicture")).image);
                // The skin preview plays the animation whose id stringToId gives for
                // "heavyGunStand".
                assertEquals(PlatformService.stringToId("heavyGunStand"), ((DecoAnimCharacterSkin) get("characterSkin")).animation.currentAnimation);
                assertTrue("pages stay hidden until opened", get("commonCrateCost").hide && get("characterSkin").hide);

                ShopCategoriesButton crates = (ShopCategoriesButton) get("cratesButton");
                // Taps the centre of the button's bounds. Opening a category sets category to 0,
                // the crates page.
                GameRunner.tap((int) (crates.left + crates.right) / 2, (int) (crates.top + crates.bottom) / 2);
                GameRunner.waitFor("the category", () -> shop.category == 0, 5000);
                GameRunner.frames(2);
                // Once a category is open, every category button and its first child are hidden.
                for (int i = 0; i < ViewShop.categoryButtons.size(); i++) {
                    assertTrue(ViewShop.categoryButtons.get(i).hide);
                    assertTrue(ViewShop.categoryButtons.get(i).childrenList.get(0).hide);
                }
                assertFalse(get("commonCrateCost").hide);
                // Same text as the crate-cost rule: the catalogue price with a leading space, and
                // nothing for a locked crate.
                assertEquals("the catalogue's price", " 100", ((DecorationText) get("commonCrateCost")).text);
                assertEquals("a locked crate", "", ((DecorationText) get("rareCrateCost")).text);
                assertTrue(get("characterSkin").hide);

                GameRunner.onGL(new Callable<Object>() {
                    public Object call() {
                        // The first back press closes the category: category returns to −1, the
                        // buttons show again and the page hides. The checks can follow at once
                        // because onGL returns only after the call has run.
                        GameManager.backPressed();
                        return null;
                    }
                });
                assertEquals(-1, shop.category);
                assertFalse(crates.hide);
                assertTrue(get("commonCrateCost").hide);
                GameRunner.onGL(new Callable<Object>() {
                    public Object call() {
                        // With no category open, back leaves the shop for view 505.
                        GameManager.backPressed();
                        return null;
                    }
                });
                GameRunner.waitForView(505, 10000);
            }
        });
    }
}
