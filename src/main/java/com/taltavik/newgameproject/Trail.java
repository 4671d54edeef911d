/*
 * getState loads a trail sprite once and returns its id, and createTrail turns that id into a
 * GameObject added to the PolygonMap with fixed-size arrays of past positions. Each update shifts
 * the arrays by one and puts the current position at the front. paint draws the stored points from
 * oldest to newest, each scaled and faded by its age. The trail removes itself as soon as its
 * caller is null or flagged for removal.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

/**
 * A trail behind a moving bone: the sprite drawn at the last positions, smaller and fainter
 * towards the oldest. The state is the id of the trail's sprite, Images/Sprites/trails/<name>.png.
 * It ends with its caller.
 */
public class Trail extends GameObject {
    // Trail settings by id; nothing fills it unless a trail file is read
    public static DictionaryKeyValue<Integer, TrailJsonData> trailJsonDataTable;
    // Sprite id -> Bitmap
    public static DictionaryKeyValue trailBitmaps = new DictionaryKeyValue();

    public Bitmap bitmap;
    public float[] pointsX, pointsY;
    public int count;
    public Bone bone;
    public boolean moveWithBone;
    public Entity caller;

    public Trail() {
        super(426);
    }

    // Loads the sprite once; its id is the state
    public static int getState(String name) {
        // The id comes from the name, so calls with the same name share one Bitmap. A missing file
        // leaves no entry, and createTrail with that id returns null.
        int id = PlatformService.stringToId(name);
        String path = "Images/Sprites/trails/" + name + ".png";
        if (trailBitmaps.get(id) == null && !AssetsBundleManager.isMissing(path)) {
            trailBitmaps.put(id, new Bitmap(path));
        }
        return id;
    }

    // Null when the sprite is not loaded
    public static Trail createTrail(int state, int length, float x, float y, boolean moveWithBone, float scale, Bone bone, Entity caller) {
        Bitmap bitmap = (Bitmap) trailBitmaps.get(state);
        if (bitmap == null) return null;
        Trail trail = new Trail();
        trail.bitmap = bitmap;
        // length sets how many past positions are kept; the arrays never grow.
        trail.pointsX = new float[length];
        trail.pointsY = new float[length];
        trail.bone = bone;
        trail.moveWithBone = moveWithBone && bone != null;
        trail.position.x = bone != null ? bone.getWorldX() : x;
        trail.position.y = bone != null ? bone.getWorldY() : y;
        trail.setScale(scale);
        trail.caller = caller;
        // Ordered one step before its caller. Without a caller, the constructor's drawOrder stays.
        if (caller != null) trail.drawOrder = caller.drawOrder - 1;
        PolygonMap.getInstance().addEntity(trail);
        return trail;
    }

    public static Trail createSingleTrail(TrailJsonData data, float x, float y, boolean moveWithBone, Bone bone, Entity caller) {
        return createTrail(data.state, data.length, x, y, moveWithBone, data.scale, bone, caller);
    }

    @Override
    public void update() {
        // Checked before moving, so a trail whose caller is gone is removed without advancing. A
        // trail created with a null caller ends on its first update.
        if (caller == null || caller.shouldRemove()) {
            setRemove(true);
            return;
        }
        // Following needs a bone; createTrail turns it off when none is given.
        if (moveWithBone) {
            position.x = bone.getWorldX();
            position.y = bone.getWorldY();
        }
        // Newest point first
        System.arraycopy(pointsX, 0, pointsX, 1, pointsX.length - 1);
        System.arraycopy(pointsY, 0, pointsY, 1, pointsY.length - 1);
        pointsX[0] = position.x;
        pointsY[0] = position.y;
        // count grows by one per update until the arrays are full. With length 5 it reads 1, 2, up
        // to 5, then stays 5 as the oldest point falls off the end.
        count = Math.min(count + 1, pointsX.length);
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        return true;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        return true;
    }

    @Override
    public boolean shouldAddGameObjectToCell() {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraPosition) {
        if (hide) return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Drawn from oldest to newest, so the newest point ends up on top.
        for (int i = count - 1; i >= 0; i--) {
            // Fade depends on a point's age against the array length, not against count. With
            // length 5, point 0 draws at full size and alpha, and point 4 at 1 - 4/5 = 0.2 of
            // both.
            float fade = 1 - i / (float) pointsX.length;
            Bitmap.drawTinted(batch, bitmap, pointsX[i] - cameraPosition.x - w / 2, pointsY[i] - cameraPosition.y - h / 2, w / 2, h / 2, 0,
                    getScaleX() * fade, getScaleY() * fade, 255, 255, 255, (int) (255 * fade));
        }
    }

    @Override
    public void _deallocateClass() {
        // Only references are dropped; the Bitmap stays in trailBitmaps, shared with other trails.
        caller = null;
        bone = null;
        super._deallocateClass();
    }
}
