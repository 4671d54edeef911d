/*
 * Builds the shop GUI from its map file after loading the item pictures and registering the
 * current skin's skeleton resources under the skin's name. The category buttons and the hidden
 * flag are static and shared with the buttons' own code. deallocateStatic empties them, so a later
 * shop starts with a fresh list instead of adding to the old one.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.buttons.ShopCategoriesButton;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/**
 * The shop view (515, 517, 518 or 519), laid out from maps/gui/shop.map: the item pictures come from
 * the package Images/GUI/Shop/items, the current skin from Images/GUI/Shop/skins/<skin>. Its category
 * buttons register in categoryButtons and hide when a category is opened; back closes the category
 * and shows them again, or, with the categories showing, returns to the level select.
 */
public class ViewShop extends GUIGameView {
    public static ArrayList<ShopCategoriesButton> categoryButtons = new ArrayList<>();
    public static boolean categoriesHidden;

    public static void onCategoriesHidden() {
        categoriesHidden = true;
    }

    public static void deallocateStatic() {
        categoryButtons.clear();
        categoriesHidden = false;
    }

    public ViewShop(int id) {
        viewId = id;
        Bitmap.loadPackage("Images/GUI/Shop/items");
        String skin = PlayerProfile.getCurrentSkin();
        GUIData.skinResources.put(skin, new SkeletonResources("Images/GUI/Shop/skins/" + skin, 1f));
        loadLayout("maps/gui/shop.map");
    }

    @Override
    public void onBackPressed() {
        // With a category open, back shows every registered button again, clears the flag and
        // calls openCategory(-1); a second back then leaves through view 505.
        if (categoriesHidden) {
            for (int i = 0; i < categoryButtons.size(); i++) {
                categoryButtons.get(i).showChildren();
            }
            categoriesHidden = false;
            openCategory(-1);
        } else {
            Game.restartCurrentView(505);
        }
    }
}
