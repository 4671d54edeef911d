/*
 * Sets only the view id; all other behaviour is inherited from the help view.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.platform.FireTV_HelpView;

/**
 * The help view (504): the FireTV help, with its timed route to the menu or level 0.
 */
public class ViewHelp extends FireTV_HelpView {
    public ViewHelp() {
        viewId = 504;
    }
}
