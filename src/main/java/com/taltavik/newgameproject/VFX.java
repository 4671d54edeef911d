/*
 * Spine-based visual effects that are pooled and reused. Every createVFX overload fills in
 * defaults and hands off to one full overload, which takes an instance from a static pool created
 * with size 20, re-initializes it and adds it to PolygonMap. Each update can follow a bone,
 * applies velocity and world scroll, then advances the animation. When a track completes, the
 * caller is notified and the effect is flagged for removal, and onDestroy returns it to the pool.
 * initVFXPool must run before any createVFX, because the pool is used without a null check; the
 * not-enough-money effect is limited to one live instance.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class VFX extends GameObject {

    /**
     * Names are hashed to ids. The id passed to createVFX becomes both the object's type and the
     * animation that is played.
     */
    public static final int CUSTOMER_ENTRY_1 = PlatformService.stringToId("_customerEntry1");
    public static final int CUSTOMER_ENTRY_2 = PlatformService.stringToId("_customerEntry2");
    public static final int CUSTOMER_EXIT_1 = PlatformService.stringToId("_customerExit1");
    public static final int CUSTOMER_EXIT_2 = PlatformService.stringToId("_customerExit2");
    public static final int POWER_UP_TAKEN = PlatformService.stringToId("_powerupTaken");
    public static final int FIRST_ORDER_TAKEN = PlatformService.stringToId("_firstOrderTaken");
    public static final int PLAYER_FAST_RUN_1 = PlatformService.stringToId("_fastServeTrail1");
    public static final int PLAYER_FAST_RUN_2 = PlatformService.stringToId("_fastServeTrail2");
    public static final int PLAYER_FAST_RUN_3 = PlatformService.stringToId("_fastServeTrail3");
    public static final int PLAYER_FAST_RUN_4 = PlatformService.stringToId("_fastServeTrail4");
    public static final int PLAYER_FAST_RUN_5 = PlatformService.stringToId("_fastServeTrail5");

    public static final int UNLOCK = PlatformService.stringToId("unlock");
    public static final int NOT_ENOUGH_MONEY = PlatformService.stringToId("noMoney");
    public static final int FOOD_SERVED = PlatformService.stringToId("_foodServed");
    public static final int SMALL_BLAST = PlatformService.stringToId("smallBlast");

    public static final int PLAYER_IN = PlatformService.stringToId("in");
    public static final int PLAYER_OUT = PlatformService.stringToId("out");
    public static final int GO = PlatformService.stringToId("go");
    public static final int GLOW = PlatformService.stringToId("glowVfx");
    public static final int HUD_STAR = PlatformService.stringToId("star_hud");

    /**
     * These two are not final, so they can be reassigned at runtime.
     */
    public static int SPAWN_EFFECT_X = PlatformService.stringToId("ray_vertical") ;
    public static int SPAWN_EFFECT_Y =  PlatformService.stringToId("ray_horizontal");


    /**
     * Null until initVFXPool runs, and again after either deallocation method.
     */
    public static ObjectPool pool;
    public boolean isImpVFX = false;

    /**
     * createVFX sets this, and onDestroy, initVFXPool and _deallocateStatic clear it.
     */
    private static VFX notEnoughMoneyVFX;	//Only one of this should be active at a time

    private float offset;
    /**
     * Built once per instance in the constructor and kept across pool reuses; each initialize
     * points animation at it.
     */
    private SkeletonAnimation vfxAnimation;

    /**
     * Receives animation events and completion, and sets this effect's draw order.
     */
    private Entity caller;
    private Bone bone;
    private boolean moveWithBone;
    private boolean flipX;

    /**
     * Bone named "coin", found once; its world position and X scale place the money text.
     */
    private Bone coinBone;
    private String coinsStr;
    /**
     * Re-entrancy guard, because _deallocateClass also deallocates the caller, which may reach
     * back here.
     */
    boolean blockDeallocation = false;
    /**
     * Set when the caller's ID is 377.
     */
    private  boolean shouldAddToAboveGUIDrawList = false;

    public VFX()
    {
        super(422);
        initialize();
    }
    /**
     * Calls _deallocateClass on every non-null instance in every pool list, clears the lists and
     * the pool, and resets both statics so a later initVFXPool starts fresh.
     */
    public static void _deallocateStatic()
    {
        if (pool != null) {
            Object[] poolContainer = pool.objectLists.valuesArray();
            for (int i = 0; i < pool.objectLists.size(); i++) {
                ArrayList poolObjects = (ArrayList) poolContainer[i];
                for (int pObj = 0; pObj < poolObjects.size(); pObj++) {
                    if (poolObjects.get(pObj) != null) {
                        ((VFX) poolObjects.get(pObj))._deallocateClass();
                    }
                }
                poolObjects.clear();
            }
            pool.clear();
        }
        pool = null;
        notEnoughMoneyVFX = null;
    }
    /**
     * Returns null when a money effect is already live or the pool has no free instance, so
     * callers must check the result.
     */
    public static VFX createVFX(int id, float x, float y, boolean moveWithBone, int trackIndex,
                                float rotation, float scale, boolean flip, float red, float green, float blue,
                                float alpha, Bone bone,  Entity caller, boolean shouldRemoveOnAnimComplete, boolean getEventCallBackForRemoval)
    {
        if(id == NOT_ENOUGH_MONEY && notEnoughMoneyVFX != null)
        {
            return null;
        }
        VFX vfx = (VFX) pool.getObject(VFX.class);
        if (vfx == null)
        {
            Debug.log("VFX Pool Empty");
            return null;
        }

        vfx.initialize(id, x, y, moveWithBone, trackIndex, rotation, scale, flip, red, green, blue, alpha, bone, caller, shouldRemoveOnAnimComplete, getEventCallBackForRemoval);
        vfx.gameObject = null;
        PolygonMap.getInstance().addEntity(vfx);

        // Recorded only after a successful fetch, so an empty pool never blocks later money
        // effects.
        if (id == NOT_ENOUGH_MONEY)
        {
            notEnoughMoneyVFX = vfx;
        }
        return vfx;
    }

    /**
     * Overloads without a bone pass a null bone, and a tint of 1,1,1,1 leaves the skeleton's
     * colors unchanged.
     */
    public static VFX createVFX(int id, float x, float y, boolean moveWithBone, int trackIndex, float rotation, float scale, boolean flip, float red, float green, float blue, float alpha, Entity caller)
    {
        return createVFX(id, x,  y, moveWithBone, trackIndex,
                 rotation, scale, flip,  red,  green, blue,
                 alpha, null,  caller,true, false);
    }
    public static VFX createVFX(int id, float x, float y, int trackIndex, Entity caller)
    {
        return createVFX(id, x,  y, false, trackIndex,
                 0,  1, false,  1, 1, 1,
                 1, caller);
    }
    public static VFX createVFX(int id, float x, float y, int trackIndex, float scale, Entity caller)
    {
        return createVFX(id, x,  y, false, trackIndex,
                 0,  scale, false,  1, 1, 1,
                 1, caller);
    }
    public static VFX createVFX(int id, Point pos, boolean moveWithBone, int trackIndex, Entity caller)
    {
        return createVFX(id, pos.x, pos.y, moveWithBone, trackIndex,
                0, 1, false, 1, 1, 1,
                1, caller);
    }
    public static VFX createVFX(int id, Point pos, boolean moveWithBone, int trackIndex, float rotation, float scale, Entity caller)
    {
        return createVFX(id, pos.x, pos.y, moveWithBone, trackIndex,
                 rotation, scale, false, 1, 1, 1,
                 1, caller);
    }
    public static VFX createVFX(int id, Point pos, boolean moveWithBone, int trackIndex, float rotation, float scale, boolean flip, Entity caller)
    {
        return createVFX(id, pos.x, pos.y, moveWithBone, trackIndex,
                 rotation, scale, flip, 1, 1, 1,
                 1, caller);
    }
    public static VFX createVFX(int id, float x, float y, boolean moveWithBone, int trackIndex, float rotation, float scale, boolean flip, Entity caller)
    {
        return createVFX(id, x,y,moveWithBone, trackIndex, rotation, scale,flip,1,1,1,1,caller);
    }
    public static VFX createVFX(int id, float x, float y, boolean moveWithBone, int trackIndex, Entity caller)
    {
        return createVFX(id, x,  y, moveWithBone, trackIndex,
                0,  1, false,  1, 1, 1,
                1, caller);
    }
    public static VFX createVFX(int id, float x, float y, boolean moveWithBone, int trackIndex, float rotation, float scale, Entity caller)
    {
        return createVFX(id, x,  y, moveWithBone, trackIndex,
                 rotation, scale, false,  1, 1, 1,
                 1, caller);
    }
    /**
     * Integer channels 0 to 255 are scaled to 0 to 1, for example red 128 gives about 0.502.
     */
    public static VFX createVFX(int id, float x, float y, boolean moveWithBone, int trackIndex, float rotation, float scale, int red, int green, int blue, int alpha, Entity caller) {
        return createVFX(id, x,  y, moveWithBone, trackIndex,
                 rotation, scale, false,  (float)red/255, (float)green/255, (float)blue/255,
                 (float)alpha/255, caller);
    }
    public static VFX createVFX(int id, float x, float y, boolean moveWithBone, int trackIndex, float rotation, float scale, Color tint, Entity caller) {
        return createVFX(id, x,  y, moveWithBone, trackIndex,
                 rotation, scale, false,  tint.r, tint.g, tint.b,
                 tint.a, caller);
    }

    /**
     * The 0,0 position is ignored, because initialize places the effect at the bone's world
     * position.
     */
    public static VFX createVFX(int id, Bone bone, boolean moveWithBone, int trackIndex, Entity caller)
    {
        return createVFX(id, 0, 0 ,moveWithBone, trackIndex, 0, 1, false, 1,1,1,1, bone, caller,true, false);
    }
    public static VFX createVFX(int id, Bone bone, boolean moveWithBone, int trackIndex, boolean flip, Entity caller)
    {
        return createVFX(id, 0, 0 ,moveWithBone, trackIndex, 0, 1, flip, 1,1,1,1, bone, caller,true, false);
    }
    public static VFX createVFX(int id, Bone bone, boolean moveWithBone, int trackIndex, float scale, Entity caller)
    {
        return createVFX(id, 0, 0 ,moveWithBone, trackIndex, 0, scale, false, 1,1,1,1, bone, caller,true, false);
    }
    public static VFX createVFX(int id, Bone bone, boolean moveWithBone, int trackIndex, Entity caller, boolean getEventCallBackForRemoval)
    {
        return createVFX(id, 0, 0 ,moveWithBone, trackIndex, 0, 1, false, 1,1,1,1, bone, caller, true, getEventCallBackForRemoval);
    }

    /**
     * Pool teardown goes through Bullet.deallocatePool; initVFXPool must run again before the next
     * createVFX.
     */
    public static void deallocateVFXPool() {
        Bullet.deallocatePool(pool, VFX.class);
        pool = null;
    }
    /**
     * A failure is only logged, so pool may be left null or unfilled.
     */
    public static void initVFXPool()
    {
        try{
        {
            notEnoughMoneyVFX = null;
            pool = new ObjectPool();
            pool.createPool(VFX.class, 20);
        }
        }
        catch (Exception e)
        {
            Debug.log("Error creating VFX Pool");
            e.printStackTrace();
        }
    }

    /**
     * Runs once per instance from the constructor, building the skeleton from the shared VFX
     * resources.
     */
    public void initialize()
    {
        vfxAnimation = new SkeletonAnimation(this, BitmapCacher.vfxSkeletonResources);
        coinBone = vfxAnimation.spineSkeleton.skeleton.findBone("coin");
    }

    /**
     * Re-arms a recycled instance. When a bone is given, its world position is used and x and y
     * are ignored.
     */
    private void initialize(int id, float x, float y, boolean moveWithBone, int trackIndex, float rotation, float scale, boolean flip, float red, float green, float blue, float alpha, Bone bone, Entity caller, boolean shouldRemoveOnAnimComplete, boolean getEventCallBackForRemoval)
    {
        if(bone!=null)
        {
            position.x = bone.getWorldX();
            position.y = bone.getWorldY();
        }
        else
        {
            position.x = x;
            position.y = y;
        }
        velocity.set(0,0);
        this.moveWithBone = moveWithBone;
        this.bone		  = bone;
        this.type   	  = id;
        this.setScale(scale);
        this.rotation 	  = rotation;
        this.flipX		  = flip;
        this.caller		  = caller;

        // One above the caller so the effect draws over it; without a caller both orders stay as
        // they were.
        if(caller != null)
            this.baseDrawOrder	   = caller.baseDrawOrder+1;
        if(caller != null)
            this.drawOrder = caller.drawOrder + 1;

        animation = vfxAnimation;
        // Resets the pose before starting the new animation, so bone transforms from the previous
        // use don't carry over.
        animation.spineSkeleton.skeleton.setToSetupPose();
        animation.setAnimation(id, true, trackIndex);
        tintColor.set(red,green,blue,alpha);
        // The tint applies to the whole skeleton.
        animation.spineSkeleton.skeleton.setColor(tintColor);
        updateObjectBounds();
        setVolume();
        animation.update();
        animation.update();
        // Clears the removal flag left by the last use; otherwise the reused effect would still be
        // flagged for removal.
        setRemove(false);
        // Nor is it hidden: the hide that a container sets on the glow it draws itself ends with that use.
        hide = false;
        // The effect counts as a GUI entity in every view except ids 500 and 524.
        isGUIEntity = GameManager.currentView.viewId != 500 && GameManager.currentView.viewId != 524;
        shouldAddToAboveGUIDrawList = caller != null && caller.ID == 377;
    }

    /**
     * Only sets the flag; the pool return happens in onDestroy.
     */
    private void removeVFX()
    {
        setRemove(true);
    }

    /**
     * The flag stops recursion while the caller is being deallocated. It is reset at the end so
     * the instance can be deallocated again later.
     */
    @Override
    public void _deallocateClass() {
        if (blockDeallocation) return;
        blockDeallocation = true;
        if(caller != null)caller._deallocateClass();
        caller = null;
        bone = null;
        if(vfxAnimation != null) vfxAnimation.deallocate();
        vfxAnimation = null;
        super._deallocateClass();
        blockDeallocation = false;
    }

    /**
     * Passes this effect along so the caller can tell which of its effects fired.
     */
    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        if(caller != null)  caller.onVFXEvent(this, trackIndex, time, eventName);
    }

    /**
     * Completion on any track removes the whole effect; the caller hears about it before the
     * removal flag is set.
     */
    @Override
    public void animationStateComplete(int trackIndex) {
        if(caller != null)  caller.onVFXComplete(this, trackIndex);
        removeVFX();
    }
    public void setVelocity(float x, float y)
    {
        velocity.x = x;
        velocity.y = y;
    }
    /**
     * Always updated, whatever the camera.
     */
    @Override
    public boolean shouldUpdateObject(Rect camera)
    {
        return true;
    }

    /**
     * Never culled by a bounds test.
     */
    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        return true;
    }

    @Override
    public void delayedUpdate() {}

    @Override
    public boolean shouldAddGameObjectToCell() {
        return false;
    }
    /**
     * Sound checks only the position point, unlike the always-true bounds test.
     */
    @Override
    public boolean areObjectBoundsInsideRect_forSound(Rect rect)
    {
        return rect.containsPoint(position);
    }

    public boolean onCollision(GameObject collider)
    {
        return false;
    }

    /**
     * Drops the caller without deallocating it, unlike _deallocateClass.
     */
    @Override
    public void deallocateGameObject()
    {
        caller = null;
    }
    /**
     * Clearing the static here lets the next money effect be created.
     */
    @Override
    public void onDestroy() {
        pool.returnObject(this);
        if(this == notEnoughMoneyVFX) notEnoughMoneyVFX = null;
    }

    /**
     * When the above-GUI flag is set, the first paint only queues the effect and draws nothing.
     * The next paint finds ignoreGUIListFlagAfterAdding set, clears it and renders, so the two
     * calls alternate.
     */
    @Override
    public void paint(PolygonSpriteBatch polySpriteBatch, Point cameraPos)
    {
        if (hide) return;
        if(shouldAddToAboveGUIDrawList && !ignoreGUIListFlagAfterAdding)
        {
            PolygonMap.getInstance().addToAboveGUIDrawList(this);
            ignoreGUIListFlagAfterAdding = true;
        }
        else
        {
            ignoreGUIListFlagAfterAdding = false;
            SpineSkeleton.render(polySpriteBatch, animation.spineSkeleton.skeleton, cameraPos);
        }

        // Draws coinsStr, set by setCoinBoneText, at the coin bone in camera space, scaled by the
        // bone's X scale.
        if(animation.currentAnimation == NOT_ENOUGH_MONEY)
        {
            Game.goldenNumberFont.drawString(polySpriteBatch, coinsStr, coinBone.getWorldX() - cameraPos.x , coinBone.getWorldY() - cameraPos.y, coinBone.getScaleX() );
        }
    }

    @Override
    public void resetGameObject()
    {
        velocity.set(0,0);
    }
    public void setCoinBoneText(String text)
    {
        coinsStr = text;
    }
    @Override
    public boolean shouldRemove() {
        return super.shouldRemove();
    }
    @Override
    public void update()
    {
        // Following a bone overwrites the position, so velocity only adds one frame's step on top
        // of it. For example, velocity.x 100 at deltaTime 0.016 adds 1.6.
        if(moveWithBone)
        {
            position.x = bone.getWorldX();
            position.y = bone.getWorldY();
        }
        position.x += velocity.x*deltaTime;
        position.y += velocity.y*deltaTime;
        // Flip and scale are applied to the root bone again every frame.
        animation.spineSkeleton.skeleton.setFlipX(flipX);
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(),getScaleY());
        animation.update();
        // Takes off the current scroll, so a scroll velocity x of 50 at deltaTime 0.02 moves the
        // effect back by 1.
        if(SimpleObject.getCurrent() != null)
        {
            position.x -= SimpleObject.getCurrent().scrollVelocity.x * deltaTime;
            position.y -= SimpleObject.getCurrent().scrollVelocity.y * deltaTime;
        }
    }
    /**
     * A fixed 20 by 20 box centered on the position, whatever the scale.
     */
    @Override
    public void updateObjectBounds()
    {
        left = position.x - 10;
        right = position.x + 10;
        top = position.y - 10;
        bottom = position.y + 10;
    }
}
