/*
 * Base class for everything a map or GUI layout places: it holds position, scale, axis-aligned
 * bounds and a parent/child tree, and defines empty hooks for subclasses to override. Each
 * instance takes a UID from a static counter, which _deallocateStatic resets to 0. Removal takes
 * two steps: setRemove only sets a flag, and the owner later drops the entity and calls onDestroy,
 * which unlinks it from its parent. Spine callbacks arrive through the AnimationEventListener
 * methods and are forwarded to animationEvent and animationStateComplete.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;

/**
 * Anything placed in a map or a GUI layout: its id, name, position, scale, bounds, draw order and
 * children, and the hooks the map runs on it each frame (update, paint) and on events.
 */
public class Entity implements AnimationEventListener {
    /**
     * Only ever incremented, so UIDs are unique only between resets: after _deallocateStatic, new
     * entities can get UIDs that older live entities already hold.
     */
    private static int nextUID;

    public int ID;
    public String name;
    public EntityMapInfo entityMapInfo;
    public Point position = new Point();
    public float rotation;
    public boolean hide;
    public float drawOrder;
    public float baseDrawOrder;
    // Bounds in map coordinates, kept by updateObjectBounds
    public float left, top, right, bottom;
    public ArrayList<Entity> childrenList;
    public Entity parent;

    /**
     * Assigned once at construction, in creation order starting from 0.
     */
    private final int UID = nextUID++;
    private float scaleX = 1, scaleY = 1;
    private boolean remove;

    public static void _deallocateStatic() {
        nextUID = 0;
    }

    public int getUID() {
        return UID;
    }

    // Takes its map or layout entry: its name, position and scale
    public void placeFromMapInfo(EntityMapInfo info) {
        entityMapInfo = info;
        name = info.name;
        // info.position needs at least three entries and info.scale at least two, or the indexing
        // throws ArrayIndexOutOfBoundsException.
        position.x = info.position[0];
        position.y = info.position[1];
        position.z = info.position[2];
        setScale(info.scale[0], info.scale[1]);
    }

    public void setScale(float scale) {
        setScale(scale, scale);
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    // Flags the entity; the map drops it after the frame's updates and calls onDestroy
    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    public boolean shouldRemove() {
        return remove;
    }

    public void addChild(Entity child) {
        // The list is created on the first add. Adding the same child twice puts it in the list
        // twice, and parent is overwritten even if the child is still in another parent's list.
        if (childrenList == null) childrenList = new ArrayList<Entity>();
        childrenList.add(child);
        child.parent = this;
    }

    public void update() {
    }

    // Called before the frame's updates, ahead of any cinematic timeline
    public void updateBeforeCinematicTimeLineUpdate() {
    }

    // Called after every entity of the map has updated
    public void delayedUpdate() {
    }

    public void paint(PolygonSpriteBatch batch, Point cameraPosition) {
        // Hidden entities skip paintEntity, so subclasses override paintEntity rather than paint
        // to keep this check.
        if (hide) return;
        paintEntity(batch, cameraPosition);
    }

    // Draws the entity itself; cameraPosition is the map point at the screen's top-left corner
    public void paintEntity(PolygonSpriteBatch batch, Point cameraPosition) {
    }

    // Draws the entity in screen coordinates
    public void paintOnGUI(PolygonSpriteBatch batch) {
        // Point.ZERO as the camera leaves coordinates unshifted, so position is read as screen
        // pixels.
        paint(batch, Point.ZERO);
    }

    public void updateObjectBounds() {
        // The base bounds collapse to the single position point; subclasses that have a size widen
        // them.
        left = right = position.x;
        top = bottom = position.y;
    }

    public boolean areObjectBoundsInsideRect(Rect rect) {
        // An overlap test with inclusive edges and y pointing down: the entity counts as inside
        // when any part of it touches the rect. Example: for a rect with left 0 and width 100, an
        // entity spanning x 100 to 120 still overlaps.
        return right >= rect.left && left <= rect.left + rect.width
                && bottom >= rect.top && top <= rect.top + rect.height;
    }

    public boolean shouldUpdateObject(Rect rect) {
        // By default only entities whose bounds meet the rect are updated.
        return areObjectBoundsInsideRect(rect);
    }

    // Once every entity of the map exists
    public void onCreatedAllObjects() {
    }

    // When the map is initialized, after onCreatedAllObjects has run on every entity
    public void onAwake() {
    }

    // Puts the entity back to its starting state when the map is initialized
    public void resetEntity() {
    }

    // When the map drops the entity
    public void onDestroy() {
        // parent.childrenList is non-null whenever the link was made by addChild, which creates
        // the list before setting parent.
        if (parent != null) parent.childrenList.remove(this);
        parent = null;
    }

    public void onExternalEvent(int eventId, Entity sender) {
    }

    public void onGUIExternalEvent(int event) {
    }

    public void onVFXEvent(VFX vfx, int trackIndex, float time, String eventName) {
    }

    public void onVFXComplete(VFX vfx, int trackIndex) {
    }

    // A Spine event of the entity's skeleton
    public void animationEvent(int eventInt, float eventFloat, String eventName) {
    }

    // The animation animId played all its loops
    public void animationStateComplete(int animId) {
    }

    @Override
    public void animationEventOfSkeleton(int eventInt, float eventFloat, String eventName) {
        // Forwards to the overridable hook, so subclasses override animationEvent rather than this
        // method.
        animationEvent(eventInt, eventFloat, eventName);
    }

    @Override
    public void animationInterruptedOfSkeleton(int animId, int newAnimId) {
    }

    @Override
    public void animationStateCompleteOfSkeleton(int animId) {
        animationStateComplete(animId);
    }

    public void _deallocateClass() {
        // Drops the tree and map-entry references; UID, position and scale are kept.
        childrenList = null;
        parent = null;
        entityMapInfo = null;
    }
}
