/*
 * Extends Entity with what a level object needs: a SkeletonAnimation, a CollisionSpine, velocity
 * and ground state, health, a NodeV2 path, and links to a parent bone, slot or game object. Most
 * behaviour methods are empty hooks for subclasses: onClick, onCollision, takeDamage, and the
 * cinematic and switch events. resetEntity leads to resetGameObject, and _deallocateClass clears
 * this class's references before Entity's. A subclass therefore overrides resetGameObject and
 * deallocateGameObject rather than the Entity methods.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.Pathfinding.NodeV2;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.HealthBar;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * An entity that plays in the level: a Spine animation, a collision, movement (velocity, the
 * previous frame's position, the frame time), taps, and attachment to a parent's bone or slot.
 */
public class GameObject extends Entity {
    public int type;
    public SkeletonAnimation animation;
    public CollisionSpine collision;
    public Point velocity = new Point();
    public float gravity, maxVelocityY;
    public boolean isOnGround;
    // The ground polygon the object last stood on
    public CollisionPoly belowCollisionPoly;
    // Position at the start of the frame, set by the map before update
    public float oldX, oldY;
    // Seconds since the last frame, set by the map before update
    public float deltaTime;
    public int facingDirection = 1;
    public Color tintColor = new Color(1, 1, 1, 1);
    public float currentHP, maxHP;
    public HealthBar healthBar;
    public Bone feetBone;
    public ArrayList<NodeV2> currentPathV2;
    // While set, the object follows this bone's world position
    public Bone parentBone;
    // While set, the object is drawn as part of its parent's slot
    public Slot slotParent;
    public boolean isClickable;
    // The game object this one is attached to, if any
    public GameObject gameObject;
    // Drawn in the map's GUI pass instead of with the level
    public boolean isGUIEntity;
    public boolean ignoreGUIListFlagAfterAdding;
    public float volume = 1;
    public int cinematicUpdateType;
    public ArrayList<String> entityProperiesDebug = new ArrayList<String>();

    public GameObject(int ID) {
        // Leaves name null, position at the origin and scale at 1 until placeFromMapInfo runs.
        this.ID = ID;
    }

    public GameObject(int ID, EntityMapInfo info) {
        this(ID);
        // Takes name, position and scale from the map entry right after the ID is set.
        placeFromMapInfo(info);
    }

    // A tap the map found on this object; only clickable objects handle it
    public void clickGameObject(float x, float y) {
        // Taps on objects that aren't clickable are dropped without any effect.
        if (isClickable) onClick(x, y);
    }

    public void onClick(float x, float y) {
    }

    public boolean isCollisionWithPoint(float x, float y) {
        // With this default, no point ever hits a plain GameObject; subclasses override it to be
        // tappable.
        return false;
    }

    public boolean onCollision(GameObject collider) {
        return false;
    }

    public void takeDamage(Entity attacker, float damage) {
    }

    public void onCinematicEvent(String event, String[] params, Cinematic cinematic) {
    }

    public void onSwitchEvent(Switch_v2 switchObject, String event, float value) {
    }

    public void onSwitchEvent(Switch_v2 switchObject, String event, String value) {
    }

    // The child is drawn as part of the given slot of this object's skeleton
    public void addSlotChild(Slot slot, GameObject child) {
        // Only the child's slotParent is set; the child is not put into this object's
        // childrenList.
        child.slotParent = slot;
    }

    public void breakFromParent() {
        // Clears the tree link, the slot and the bone together.
        if (parent != null) parent.childrenList.remove(this);
        parent = null;
        slotParent = null;
        parentBone = null;
    }

    public void searchForFootBone() {
        // animation and its skeleton must be set. If no bone is named feet, feetBone becomes null
        // and setDrawOrderAccToBottom falls back to bottom.
        feetBone = animation.spineSkeleton.skeleton.findBone("feet");
    }

    // Things lower on the screen are drawn over those above them in the same layer
    public void setDrawOrderAccToBottom() {
        float bottomY = feetBone != null ? feetBone.getWorldY() : bottom;
        // Adds a small fraction of the bottom y to the layer's base, and a bottomY below 10000
        // adds less than 1. Example: base 5 and bottom 3000 give 5.3.
        drawOrder = baseDrawOrder + bottomY / 10000f;
    }

    // Plays the named animation in a loop
    public void parseAnimToSet(String animToSet) {
        animation.setAnimation(PlatformService.stringToId(animToSet), false, -1);
    }

    public void setCinematicUpdateType(EntityMapInfo info) {
        // A missing attribute gives 0, a value that isn't an integer throws NumberFormatException,
        // and a value that isn't a String throws ClassCastException.
        String value = (String) info.attributes.get("cinematicUpdateType");
        cinematicUpdateType = value == null ? 0 : Integer.parseInt(value);
    }

    public boolean isPositionInsideRect(Rect rect) {
        // Tests only the position point, whereas areObjectBoundsInsideRect uses the full bounds.
        return rect.containsPoint(position);
    }

    // Whether the object goes into the map's list of tappable game objects
    public boolean shouldAddGameObjectToCell() {
        return true;
    }

    public boolean areObjectBoundsInsideRect_forSound(Rect rect) {
        return areObjectBoundsInsideRect(rect);
    }

    // Objects out of the camera's view are silent
    public void setVolume() {
        // All or nothing: 1 when any part of the bounds overlaps the view, otherwise 0, with no
        // fading by distance.
        volume = areObjectBoundsInsideRect_forSound(CameraController.getViewRect()) ? 1 : 0;
    }

    public void giveHealthBar(String type, Bone bone) {
        healthBar = new HealthBar(this, type, bone);
    }

    public void paintHealthBar(PolygonSpriteBatch batch, Point cameraPosition) {
        // healthBar must first be set by giveHealthBar, or this throws NullPointerException.
        healthBar.paint(batch, cameraPosition);
    }

    public void paintDebug(PolygonSpriteBatch batch, Point cameraPosition) {
        drawPosition(batch, cameraPosition);
    }

    // A cross at the position
    public void drawPosition(PolygonSpriteBatch batch, Point cameraPosition) {
        // Subtracting the camera position turns map coordinates into screen coordinates, so the
        // lines get Point.ZERO and are not shifted again.
        float x = position.x - cameraPosition.x;
        float y = position.y - cameraPosition.y;
        // Two 20 px lines, horizontal and then vertical, drawn in red at full alpha.
        Bitmap.drawLine(batch, x - 10, y, x + 10, y, 2, 255, 0, 0, 255, Point.ZERO);
        Bitmap.drawLine(batch, x, y - 10, x, y + 10, 2, 255, 0, 0, 255, Point.ZERO);
    }

    @Override
    public void resetEntity() {
        resetGameObject();
    }

    public void resetGameObject() {
    }

    // Drops the animation, collision and attachments
    public void deallocateGameObject() {
        // Only the references are dropped; the skeleton and collision themselves are not disposed
        // here.
        animation = null;
        collision = null;
        parentBone = null;
        slotParent = null;
        healthBar = null;
    }

    @Override
    public void _deallocateClass() {
        // This class's fields are cleared before Entity's.
        deallocateGameObject();
        super._deallocateClass();
    }
}
