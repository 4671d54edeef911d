/*
 * Spine button built from a layout entry. It parses its actions once at construction, keeps its
 * tap bounds in step with the skeleton's pose, and when the click animation completes it returns
 * to looping idle and runs the actions against the current map. The owning view's tap handler only
 * starts the click animation.
 */
package com.taltavik.newgameproject.menu.buttons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;

/**
 * A Spine button of a GUI layout. Its layout attributes: "data" (what the button stands for) and
 * "actions" (ButtonActions, comma separated). When its click animation has played, it idles again
 * and runs its actions. Subclasses set the ids of their idle, click and exit animations (-1: none).
 */
public class GUIButtonAnimated extends DecorationAnimation {
    public int idleAnimation = -1, clickAnimation = -1, exitAnimation = -1;
    public ButtonAction[] actions = new ButtonAction[0];
    public String data;

    // id: the entity's ID; the second number is not used by this game's buttons
    public GUIButtonAnimated(SkeletonResources resources, EntityMapInfo info, int id, int parameter) {
        super(resources, info);
        ID = id;
        data = (String) info.attributes.get("data");
        String actionList = (String) info.attributes.get("actions");
        // Without an actions attribute the array stays empty, so completing a click only returns
        // the button to idle.
        if (actionList != null) actions = Utility.parseButtonActions(actionList, null);
    }

    // The bounds are the skeleton's attachments as posed this frame (a tap inside them presses the button)
    @Override
    public void updateObjectBounds() {
        // New vectors on every call; getBounds fills offset with the minimum corner and size with
        // the extent of the posed attachments.
        Vector2 offset = new Vector2(), size = new Vector2();
        animation.spineSkeleton.skeleton.getBounds(offset, size, new FloatArray());
        left = offset.x;
        top = offset.y;
        right = offset.x + size.x;
        bottom = offset.y + size.y;
    }

    // Plays the animation loops times (-1: for ever), from its start
    public void playAnimation(int animId, int loops) {
        animation.setAnimation(animId, true, loops);
    }

    @Override
    public void animationStateComplete(int animId) {
        // Completing any other animation, idle or exit included, does nothing.
        if (animId == clickAnimation) {
            // Idle restarts before the actions run, so an action that hides this button leaves it
            // idling.
            playAnimation(idleAnimation, -1);
            executeActions(actions);
        }
    }

    public void executeActions(ButtonAction[] actions) {
        for (int i = 0; i < actions.length; i++) {
            // Actions run against the map that PolygonMap.getInstance returns.
            actions[i].execute(PolygonMap.getInstance(), this);
        }
    }
}
