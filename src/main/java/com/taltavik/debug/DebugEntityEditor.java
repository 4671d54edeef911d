/*
 * Keeps one lazily created editor whose selected field marks a single entity. isSelected compares
 * by identity, so only that exact object matches.
 */
package com.taltavik.debug;

import com.taltavik.gamemanager.Entity;

/**
 * The debug editor's choice of one map entity.
 */
public class DebugEntityEditor {
    private static DebugEntityEditor instance;

    public Entity selected;

    public static DebugEntityEditor getInstance() {
        if (instance == null) instance = new DebugEntityEditor();
        return instance;
    }

    public boolean isSelected(Entity entity) {
        return selected == entity;
    }
}
