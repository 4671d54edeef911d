/*
 * Animated GUI button that also holds an item name and a slot; setItem changes the item, and the
 * constructor sets neither field, so both stay null until assigned.
 */
package com.taltavik.newgameproject.menu.multiStateButtons;

import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAnimated;

/**
 * A GUI button (ID 1008) that equips an item into a slot: itemName (null: none) into slot
 * ("0", "1", ...).
 */
public class EquipButton extends GUIButtonAnimated {
    public String itemName;
    public String slot;

    public EquipButton(SkeletonResources resources, EntityMapInfo info, int id, int parameter) {
        super(resources, info, id, parameter);
    }

    public void setItem(String itemName) {
        this.itemName = itemName;
    }

    // Equip buttons keep no static state
    public static void _deallocateStatic() {
    }
}
