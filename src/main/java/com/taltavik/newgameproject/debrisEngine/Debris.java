/*
 * Pooled falling sprite pieces. initDebrisPool creates one static ObjectPool of 100 Debris once.
 * generate takes a piece, loads its image, copies position, velocity, scale and rotation from a
 * BulletData, and adds it to the map. Each update applies gravity and velocity and snaps the piece
 * onto the collision polygon below it. Once grounded it counts down removeTimer before flagging
 * removal, and onDestroy returns it to the pool.
 */
package com.taltavik.newgameproject.debrisEngine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class Debris extends GameObject {
    public static ObjectPool pool;
    private Bitmap image;
    private Timer removeTimer;

    public Debris() {
        super(555);
        name = getClass().getSimpleName() + getUID();
        // The 2-second default is replaced by 5 seconds in initialize on each reuse.
        removeTimer = new Timer(2.0f);
    }

    /**
     * Releases every pooled piece and empties each list before dropping the pool.
     */
    public static void _deallocateStatic() {
        if (pool != null) {
            Object[] objectArr = pool.objectLists.valuesArray();
            for (int i = 0; i < pool.objectLists.size(); i++) {
                ArrayList<GameObject> gameObjectArrayList = (ArrayList<GameObject>) objectArr[i];

                for (int j = 0; j < gameObjectArrayList.size(); j++) {
                    if (gameObjectArrayList.get(j) != null)
                        ((Debris) gameObjectArrayList.get(j))._deallocateClass();
                }
                gameObjectArrayList.clear();
            }
            pool.clear();
        }

        pool = null;
    }


    public static void _initStatic() {
        pool = null;
    }

    /**
     * Requires initDebrisPool to have run. When the pool is exhausted it only logs and returns
     * null, so callers must check the result.
     */
    public static Debris generate(String spritePath, BulletData debrisData) {
        Debris debris = (Debris) pool.getObject(Debris.class);
        if (debris == null) {
            Debug.print("Debris Pool Empty", (short) 2);
        }
        else {
            debris.initialize(spritePath, debrisData);
            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), debris, debris.name, null);
        }
        return debris;
    }

    public static void initDebrisPool() {
        // Repeated calls keep the existing pool.
        if (pool != null) return;

        try {
            pool = new ObjectPool();
            pool.createPool(Debris.class, 100);
        } catch (Exception e) {
            Debug.log("Error creating Debris Pool");
            e.printStackTrace();
        }
    }

    private void readDebrisData(BulletData debrisData) {
        // Gravity and the vertical speed cap are fixed for every piece; only position, velocity,
        // scale and rotation come from the data.
        maxVelocityY = 10f;
        gravity = 0.2f;

        float startX = debrisData.posX;
        float startY = debrisData.posY;
        position.set(startX, startY);

        float vx = debrisData.velocityX;
        float vy = debrisData.velocityY;
        velocity.set(vx, vy);

        float scaleX = debrisData.scaleX;
        float scaleY = debrisData.scaleY;
        setScale(scaleX, scaleY);

        rotation = debrisData.rotation;
    }

    public void initialize() {
    }

    @Override
    public void onDestroy() {
        pool.returnObject(this);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        Bitmap.drawBitmap(polygonSpriteBatch, image, position.x, position.y, rotation, getScaleX(), getScaleY(), point);
    }

    public void setOnGround() {
        float x = position.x;
        // Samples the ground half an image height from the centre, using belowCollisionPoly as the
        // previous polygon hint.
        float y = position.y + image.getHeight() / 2;
        CollisionPoly cPolygon = PolygonMap.getInstance().getCollisionPoly(x, y, belowCollisionPoly);
        if (cPolygon != null) {
            float idealY = cPolygon.getYAt(x);
            idealY = Utility.resolveGroundY(idealY, y);
            // Places the piece so that edge sits on the ground, e.g. idealY 300 and height 20 give
            // 290, rounded up.
            position.y = (float) Math.ceil(idealY - image.getHeight() / 2);
            isOnGround = true;
            belowCollisionPoly = cPolygon;
        } else {
            isOnGround = false;
        }
    }

    @Override
    public void update() {
        GameObjectUtils.applyGravity(this);
        GameObjectUtils.applyVelocity(this);
        setOnGround();
        // Velocity is zeroed while grounded, and removeTimer advances only on grounded frames, so
        // the countdown measures time spent resting.
        if (isOnGround) {
            velocity.reset();
            if (removeTimer.updateTime(deltaTime)) {
                removeTimer.deactivate();
                setRemove(true);
            }
        }
    }

    @Override
    public void animationEvent(int id, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int id) {

    }

    private void initialize(String spritePath, BulletData debrisData) {
        // Packing is disabled only for this load and then restored, so other bitmaps keep the
        // default.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        image = new Bitmap(spritePath);
        Bitmap.resetPacking();

        removeTimer.setDuration(5.0f);
        removeTimer.activate();
        // Clears state left over from the piece's previous use in the pool.
        isOnGround = false;
        setRemove(false);
        readDebrisData(debrisData);
    }

    public boolean onCollision(GameObject collider) {
        // Collisions never affect debris.
        return false;
    }


    @Override
    public void resetGameObject() {

    }

    @Override
    public void delayedUpdate() {

    }


}
