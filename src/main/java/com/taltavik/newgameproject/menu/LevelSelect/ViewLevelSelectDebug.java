package com.taltavik.newgameproject.menu.LevelSelect;

import com.taltavik.newgameproject.views.ViewLevelSelectDynamic;

/**
 * The level select (505) of debug-mode builds: the dynamic level select.
 */
public class ViewLevelSelectDebug extends ViewLevelSelectDynamic {
}
