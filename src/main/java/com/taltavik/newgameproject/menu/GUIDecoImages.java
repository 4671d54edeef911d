/*
 * Image decoration for GUI layouts built from map info; it adds nothing to DecorationImage and
 * gives the GUI decorations a common type to extend.
 */
package com.taltavik.newgameproject.menu;

import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * An image of a GUI layout: the base of the GUI's own image decorations, which choose their
 * image themselves.
 */
public class GUIDecoImages extends DecorationImage {

    public GUIDecoImages(EntityMapInfo info) {
        super(info);
    }
}
