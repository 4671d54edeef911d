/*
 * Keeps the food orders one hand carries, places each at a bone of the player's Spine skeleton
 * every frame, and draws them. The constructor resolves one bone per slot name. Orders stay in
 * pickup order, and update puts order i at bones[i], so the number of slot names caps how many
 * items can be placed. isFull sets the capacity from the quick shop's purchase state, and
 * getReadyOrder matches held items against the open order panels.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.cafe.CafeFoodOrder;
import com.taltavik.newgameproject.cafe.FoodOrderPanel;
import com.taltavik.newgameproject.cafe.QuickShop;
import com.taltavik.platform.ArrayList;

/**
 * One of the waiter's hands: the food it holds, each item at the bone of the next hand slot of the
 * player's skeleton. A hand holds one item, two once the quick shop's player4Food booster is bought.
 */
public class PlayerHand {
    public Player player;
    public Bone[] bones;
    public ArrayList<CafeFoodOrder> orders = new ArrayList<CafeFoodOrder>();

    public PlayerHand(Player player, String... slotNames) {
        this.player = player;
        bones = new Bone[slotNames.length];
        for (int i = 0; i < slotNames.length; i++) {
            // Spine's findSlot returns null for an unknown name, so every slot name must exist in
            // the skeleton or construction throws.
            bones[i] = player.animation.spineSkeleton.skeleton.findSlot(slotNames[i]).getBone();
        }
    }

    public boolean isFull() {
        // Without the QuickShop.player4Anim item, one held order fills the hand; with it, two do.
        return orders.size() >= (QuickShop.isItemDone(QuickShop.player4Anim) ? 2 : 1);
    }

    // Burned food can't be served; the hand is busy with it until it goes to the bin
    public boolean isBusy() {
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).isBurned()) return true;
        }
        return false;
    }

    public int getOrderCount() {
        return orders.size();
    }

    public void addOrder(CafeFoodOrder order) {
        orders.add(order);
    }

    public boolean hasOrder(CafeFoodOrder order) {
        return orders.contains(order);
    }

    public void removeOrder(CafeFoodOrder order) {
        orders.remove(order);
    }

    // A copy, so callers may remove orders while they walk it
    public ArrayList<CafeFoodOrder> getOrders() {
        return new ArrayList<CafeFoodOrder>(orders);
    }

    // The waiting customer's order that a held item completes, or null: the tutorial hand points
    // there, since tapping that customer serves the item
    public CafeFoodOrder getReadyOrder() {
        for (int i = 0; i < orders.size(); i++) {
            // A held item counts only if findServableOrder hands back that same item.
            if (FoodOrderPanel.findServableOrder(orders.get(i)) != orders.get(i)) continue;
            for (int j = 0; j < FoodOrderPanel.activePanels.size(); j++) {
                ArrayList panelOrders = FoodOrderPanel.activePanels.get(j).orders;
                for (int k = 0; k < panelOrders.size(); k++) {
                    CafeFoodOrder wanted = (CafeFoodOrder) panelOrders.get(k);
                    // Returns the panel's order, not the held item: the first unserved match,
                    // scanning panels and then their orders in list order.
                    if (!wanted.isServed() && orders.get(i).isSameAs(wanted)) return wanted;
                }
            }
        }
        return null;
    }

    // Held items stand at their slot bones, moved by the food's hand offset
    public void update() {
        for (int i = 0; i < orders.size(); i++) {
            CafeFoodOrder order = orders.get(i);
            // Positions follow list order, so removing the first item moves the second onto the
            // first slot's bone.
            order.position.x = bones[i].getWorldX();
            order.position.y = bones[i].getWorldY();
            order.applyHandOffset();
        }
    }

    public void paint(PolygonSpriteBatch batch, Point cameraPosition) {
        for (int i = 0; i < orders.size(); i++) {
            orders.get(i).renderStatic(batch, cameraPosition);
        }
    }
}
