/*
 * Reuses the level select unchanged except for its view id, 505.
 */
package com.taltavik.newgameproject.menu.LevelSelect;

import com.taltavik.newgameproject.views.ViewLevelSelect;

/**
 * The level select (505) of debug-mode builds: the spine level select.
 */
public class ViewLevelSelectDebug extends ViewLevelSelect {
    public ViewLevelSelectDebug() {
        viewId = 505;
    }
}
