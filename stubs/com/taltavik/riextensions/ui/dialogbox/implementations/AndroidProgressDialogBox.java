package com.taltavik.riextensions.ui.dialogbox.implementations;

/**
 * Stands in for the extension library's Android progress dialog: off (there is none on desktop);
 * only the listener type the game implements remains.
 */
public class AndroidProgressDialogBox {

    /** What a progress dialog tells its owner; the stand-in never shows one, so nothing. */
    public interface AndroidProgessListener {
    }
}
