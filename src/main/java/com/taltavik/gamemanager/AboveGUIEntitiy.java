/*
 * A lazily created single instance whose private constructor sets the fixed ID, so every caller
 * shares the same entity.
 */
package com.taltavik.gamemanager;

/**
 * The one entity (ID 377) that stands for the space above the GUI: effects it calls are drawn
 * over the HUD in screen-fixed places.
 */
public class AboveGUIEntitiy extends Entity {
    private static AboveGUIEntitiy instance;

    private AboveGUIEntitiy() {
        ID = 377;
    }

    public static AboveGUIEntitiy getInstance() {
        if (instance == null) instance = new AboveGUIEntitiy();
        return instance;
    }
}
