package com.taltavik.ext_gamemanager;

/**
 * Stands in for the extension layer's dialog button: its label and what a press runs.
 */
public class DialogBoxButtonInfo {
    public String text;
    public Runnable action;

    public DialogBoxButtonInfo(String text, Runnable action) {
        this.text = text;
        this.action = action;
    }
}
