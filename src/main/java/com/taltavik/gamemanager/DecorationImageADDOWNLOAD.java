/*
 * A map decoration whose visibility tracks video-ad availability, decided on each update from the
 * "data" attribute read from its map info. Demo and no-ads builds hide it on every update.
 */
package com.taltavik.gamemanager;

import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;

class DecorationImageADDOWNLOAD extends DecorationImage {
    public boolean isDeallocating = false;

    public String dataTag;
    public DecorationImageADDOWNLOAD(EntityMapInfo info) {
        super(info);

        this.dataTag = (String) info.attributes.get("data");
    }

    /**
     * The flag makes a nested call during super._deallocateClass return at once. It is reset
     * afterward so that a later call runs the full teardown.
     */
    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        super._deallocateClass();

        isDeallocating = false;
    }

    @Override
    public void update() {
        super.update();
        if (Game.isDemoBuild || Game.isNoAdsBuild) {
            hide = true;
            setVisibility(!hide);
            return;
        }
        // Tags are matched by substring. An "adDownloaded" tag shows while a video is available,
        // and an "adDownloading" tag shows only while none is. Any other tag leaves visibility
        // untouched.
        if (dataTag.contains("adDownloaded") ) {
            if (Game.isAnyVideoAvailable()) {
                hide = false;
            } else {
                hide = true;
            }
            setVisibility(!hide);
        } else if (dataTag.contains("adDownloading") ) {
            if (!Game.isAnyVideoAvailable()) {
                hide = false;
            } else {
                hide = true;
            }
            setVisibility(!hide);
        }
    }

}
