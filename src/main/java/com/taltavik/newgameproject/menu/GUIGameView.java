/*
 * Turns a layout file into entities and drives them as a view: update and paint pass through to
 * the layout, openCategory hides or shows the entities tagged with a category, and pointerReleased
 * starts a button's click animation. loadLayout must run before any other method, since each of
 * them reads layout. Button actions run later, when the animation completes, not on the tap
 * itself.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAnimated;

/**
 * A view laid out from a GUI layout (a file in the map format, see PolygonMap) whose buttons open
 * categories (the shop). A layout line with the attribute category=N belongs to category N's page:
 * shown while that category is open, hidden otherwise. activeGUI is the GUI view that has the
 * input, if any.
 */
public class GUIGameView extends GameView {
    public static GUIGameView activeGUI;
    // The open category, -1: none
    public int category = -1;
    public PolygonMap layout;

    // Builds the layout's entities through the entity creator; no category is open
    public void loadLayout(String file) {
        layout = PolygonMap.createNew();
        layout.load(0, new String[]{file}, null, null, null, new EntityCreatorAlphaGuns2());
        // Opening -1 hides every category-tagged entity unless its category is "-1".
        openCategory(-1);
    }

    // Shows the category's page, hides the others, and tells the layout to refresh (GUI event 8001)
    public void openCategory(int category) {
        this.category = category;
        for (int i = 0; i < layout.entities.size(); i++) {
            Entity entity = layout.entities.get(i);
            // Entities with no map info or no category attribute are left as they are.
            Object page = entity.entityMapInfo == null ? null : entity.entityMapInfo.attributes.get("category");
            // Compared as text: attribute "2" matches category 2, while "02" would not.
            if (page != null) entity.hide = !page.equals("" + category);
        }
        // Sent after the hide flags change, so the entities see the new page when they refresh.
        sendGUIEvent(8001);
    }

    public void sendGUIEvent(int event) {
        for (int i = 0; i < layout.entities.size(); i++) layout.entities.get(i).onGUIExternalEvent(event);
    }

    @Override
    public void update() {
        layout.update();
    }

    // Paints the shown entities in the layout's line order (some decorations paint even while hidden)
    @Override
    public void paint(PolygonSpriteBatch batch) {
        for (int i = 0; i < layout.entities.size(); i++) {
            // Untagged entities and the open page are drawn, all with the shared camera.
            if (!layout.entities.get(i).hide) layout.entities.get(i).paint(batch, CameraController.camera);
        }
    }

    // A tap on a shown button plays its click animation; the button acts when it has played
    @Override
    public void pointerReleased(int pointer, int x, int y) {
        // Walks from the last entity back, so the one painted on top gets the tap first; only one
        // button reacts.
        for (int i = layout.entities.size() - 1; i >= 0; i--) {
            Entity entity = layout.entities.get(i);
            if (!(entity instanceof GUIButtonAnimated) || entity.hide) continue;
            GUIButtonAnimated button = (GUIButtonAnimated) entity;
            // Buttons without a click animation ignore taps; the bounds come from
            // updateObjectBounds.
            if (button.clickAnimation != -1 && x >= button.left && x <= button.right && y >= button.top && y <= button.bottom) {
                button.playAnimation(button.clickAnimation, 1);
                return;
            }
        }
    }

    @Override
    public void deallocateClass() {
        // Clears every registered static state, not only this view's, before dropping the layout.
        DeallocateStatic.deallocateAll();
        layout = null;
    }

    public static void deallocateStatic() {
        activeGUI = null;
    }
}
