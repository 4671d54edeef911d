package com.taltavik.ext_gamemanager;

/**
 * Stands in for the extension layer's handle on an open dialog box (the game's platform makes
 * them; nothing is asked of one).
 */
public interface ExtDialogBoxInterface {
}
