/*
 * Rebuilds the static state of Debris and ShopCategoriesButton by calling their _initStatic hooks
 * in that order.
 */
package com.taltavik.gamemanager;

import com.taltavik.newgameproject.debrisEngine.Debris;
import com.taltavik.newgameproject.menu.buttons.ShopCategoriesButton;

/**
 * Runs the static set-up hooks (_initStatic) again after DeallocateStatic has released the statics.
 */
public class StaticInitializer {
    public static void reinitialize() {
        Debris._initStatic();
        ShopCategoriesButton._initStatic();
    }
}
