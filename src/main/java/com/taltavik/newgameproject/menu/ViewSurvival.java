/*
 * A plain view with id 514 and a static survival flag that stays set until deallocateStatic resets
 * it to false.
 */
package com.taltavik.newgameproject.menu;

import com.taltavik.newgameproject.PlainView;

/**
 * The survival-mode view (514); Game sets isSurvivalMode before making it. Back returns to the level select.
 */
public class ViewSurvival extends PlainView {
    public static boolean isSurvivalMode;

    public ViewSurvival() {
        viewId = 514;
    }

    public static void deallocateStatic() {
        isSurvivalMode = false;
    }
}
