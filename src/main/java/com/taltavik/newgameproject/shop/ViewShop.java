package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.buttons.ShopCategoriesButton;
import com.taltavik.platform.ArrayList;

/**
 * The shop view (515, 517, 518 or 519). Its category buttons register in categoryButtons and hide
 * when a category is opened; back closes the category and shows them again, or, with the categories
 * showing, returns to the level select.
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
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        Game.whiteFont.drawStringCentered(batch, name, GameManager.screenWidth / 2f, GameManager.screenHeight / 2f, 1f);
    }

    @Override
    public void onBackPressed() {
        if (categoriesHidden) {
            for (int i = 0; i < categoryButtons.size(); i++) {
                categoryButtons.get(i).showChildren();
            }
            categoriesHidden = false;
            category = -1;
        } else {
            Game.restartCurrentView(505);
        }
    }
}
