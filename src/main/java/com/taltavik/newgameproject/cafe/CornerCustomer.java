/*
 * Runs one cafe customer through its visit: it reserves a queue slot, walks in from the left of
 * the camera, waits while its order panel is served, reacts, then walks back off the left side.
 * The state field drives update(): 2 walks toward the slot, 3 waits, and 4 leaves. Animation
 * completion callbacks chain the stand loops and turn the end of a happy or angry reaction into
 * leave(). The patience timer ticks in states 2 and 3, and when it runs out it forces an angry
 * reaction. The customer reports to CustomerSpawner.instance when it reacts and when it leaves.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class CornerCustomer extends GameObject {

    /**
     * Created lazily by the first constructor call and appended to by each one; nothing in this
     * class removes entries from it.
     */
    public static ArrayList allCustomers;
    /**
     * Filled by the constructor and emptied by onDestroy(); isResourcesInUse() scans it.
     */
    public static ArrayList liveCustomers;

    /**
     * Ids are hashed from the Spine animation names so they can be compared with
     * animation.currentAnimation and with the ids passed to animationStateComplete().
     */
    public static final int entryAnim = PlatformService.stringToId("entry");
    public static final int exitAnim = PlatformService.stringToId("exit");
    public static final int waitingAngryAnim = PlatformService.stringToId("waiting_angry");
    public static final int waitingHappyAnim = PlatformService.stringToId("waiting_happy");
    public static final int waitingOrderCallAnim = PlatformService.stringToId("waiting_orderCall");

    /**
     * update() multiplies this by 500, so walking and leaving move 5 units per update.
     */
    public static float moveSpeed = 0.01f;


    /**
     * Integer ids of every skeleton animation whose name contains "waiting_stand", collected in
     * the constructor.
     */
    public ArrayList standAnimations;
    public FoodOrderPanel orderPanel;            // Floating order panel shown above the customer
    public CafeCornerCustomerQueue.QueueSlot queueSlot;  // Wait queue slot customer is positioned at
    public int state;                      // Active state: 2 walking to the slot, 3 waiting, 4 leaving
    public Timer patienceTimer;                // How long the customer waits before leaving angry
    public boolean orderFinished;//if Order is done ... angry or happy reaction
    /**
     * Snapshot of NewTutorialManager.tutorialCustomerId, taken on each setState() call;
     * reactToOrder() advances that counter.
     */
    public int tutorialState;

    // Whether a live customer already uses skeleton resources with the same name
    public static boolean isResourcesInUse(SkeletonResources resources) {
        if (resources == null) return false;

        // Matching is by resource name, so a different resource object with the same name still
        // counts as in use.
        for (int i = 0; i < CornerCustomer.liveCustomers.size(); i++) {
            CornerCustomer customer = (CornerCustomer) CornerCustomer.liveCustomers.get(i);
            if (customer.animation.spineSkeleton.resources.name.equals(resources.name))
                return true;
        }
        return false;
    }

    public static void spawn(CafeCornerCustomerQueue targetQueue, SkeletonResources resources, int spawnIndex) {
        CornerCustomer customer = new CornerCustomer(resources, targetQueue, spawnIndex);
        // The customer is registered under a unique name built from "customer" plus
        // PlatformService.nextId().
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), customer, "customer" + PlatformService.nextId(), null);
    }

    public CornerCustomer(SkeletonResources resources, CafeCornerCustomerQueue targetQueue, int spawnIndex) {
        super(367);

        if (allCustomers == null) allCustomers = new ArrayList();
        if (liveCustomers == null) liveCustomers = new ArrayList();

        if (resources == null) {
            // No resources provided — take one from the pool, once more if it is already in use
            resources = (SkeletonResources) BitmapCacher.customerResourcePool.obtain();
            if (isResourcesInUse(resources))
                resources = (SkeletonResources) BitmapCacher.customerResourcePool.obtain();
            // If the pool returned null, release() is called and obtain() is tried once more; that
            // second result is used even if it is also in use.
            if (resources == null) {
                BitmapCacher.customerResourcePool.release();
                resources = (SkeletonResources) BitmapCacher.customerResourcePool.obtain();
            }
        } else
            BitmapCacher.customerResourcePool.release();

        // The collision wraps the skeleton held by the animation, so these three lines must run in
        // this order.
        SpineSkeleton spineSkeleton = new SpineSkeleton(this, resources);
        this.animation = new SkeletonAnimation(this, spineSkeleton);
        this.collision = new CollisionSpine(this.animation.spineSkeleton.skeleton);

        allCustomers.add(this);
        liveCustomers.add(this);

        standAnimations = new ArrayList();
        Array<Animation> animations = this.animation.spineSkeleton.skeleton.getData().getAnimations();
        for (int i = 0; i < animations.size; i++) {
            Animation a = animations.get(i);
            if (a.getName().contains("waiting_stand"))
                standAnimations.add(PlatformService.stringToId(a.getName()));
        }

        this.animation.spineSkeleton.setMix("entry", "waiting_orderCall", 0.5f);

        this.orderPanel = new FoodOrderPanel(this, spawnIndex); // Create the floating order panel above the customer
        // A panel with exactly four orders sends the customer to the overflow queue for spawnIndex
        // instead of targetQueue.
        CafeCornerCustomerQueue queue = this.orderPanel.getOrderCount() == 4 ? CafeCornerCustomerQueue.getOverflowQueue(spawnIndex) : (targetQueue);

        // Reserve a slot in the appropriate queue and set customer state to walking
        CafeCornerCustomerQueue.QueueSlot slot = queue.getAvailableSlot();
        // With no free slot, queueSlot stays null and state keeps its default 0, which matches no
        // case in update().
        if (slot != null) {
            slot.assign(this);
            this.queueSlot = slot;
            this.state = 2;
            this.animation.setAnimation(entryAnim, false, -1);
            this.position.y = ((Point) slot.points.get(0)).y;
            // oldX gets the same value, so the first facing check in update() sees a zero move.
            this.position.x = this.oldX = CameraController.getX() - 500;
        }

        this.isClickable = true;
        // The level gives patience as "min-max"; each part is parsed as a float and truncated, so
        // "10.5-20" gives min 10, max 20 and a draw of getRandomInt(10, 21).
        String[] range = LevelInfo.getCurrentLevel().getTimerForCustomer().split("-");
        int min = (int) Float.parseFloat(range[0]);
        int max = (int) Float.parseFloat(range[1]);
        float duration = PlatformService.getRandomInt(min, max + 1);
        this.patienceTimer = new Timer(duration);
        this.patienceTimer.activate();
        this.orderFinished = false;
    }

    public void setState(int state) {
        this.state = state;
        // Entering the waiting state plays the order call once; its completion moves on to a stand
        // loop.
        if (state == 3)
            this.animation.setAnimation(waitingOrderCallAnim, false, 1);
        tutorialState = NewTutorialManager.tutorialCustomerId;

    }

    public final boolean isStandAnimation(int animId) {
        for (int j = 0; j < standAnimations.size(); j++)
            if (animId == (Integer) standAnimations.get(j)) return true;
        return false;
    }

    /**
     * The effect id is the prefix plus a random suffix, for example "happy" with 7 draws
     * getRandomInt(1, 8). The effect is attached to the "vfx" bone, drawn one step above the
     * customer and scaled to 0.3.
     */
    public void playReactionEffect(String prefix, int maxIds) {
        int vfxId = PlatformService.stringToId(prefix + PlatformService.getRandomInt(1, maxIds + 1));
        Entity vfx = VFX.createVFX(vfxId, this.animation.spineSkeleton.skeleton.findBone("vfx"), false, 1, this);
        if (vfx != null) {
            vfx.baseDrawOrder = this.baseDrawOrder + 1;
            vfx.setScale(0.3f);
        }
    }


    @Override
    public void delayedUpdate() {
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        // Always true, so the customer still counts as inside while it walks in from off-screen,
        // 500 units left of the camera.
        return true;
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        return true;
    }

    public boolean isAtPoint(Point p) {
        // Allows one unit of tolerance on each axis.
        return (Math.abs(this.position.x - p.x) <= 1.0f && Math.abs(this.position.y - p.y) <= 1.0f);
    }

    public void leave() {
        // The spawner checks level completion before the exit walk starts; state 4 then moves the
        // customer off and removes it.
        CustomerSpawner.instance.checkLevelComplete();
        this.animation.setAnimation(exitAnim, false, -1);
        this.state = 4;
    }

    @Override
    public void resetGameObject() {
    }

    public void reactToOrder(boolean correct) {
        // The spawner is told first, which lowers its active count and raises its exited count.
        // orderFinished then blocks clicks and any further patience-driven reaction.
        CustomerSpawner.instance.onCustomerExited();
        NewTutorialManager.tutorialCustomerId++;
        orderFinished = true;
        if (correct) {
            ScoreManager.addHappyBonus();
            animation.setAnimation(waitingHappyAnim, false, 1);
            playReactionEffect("happy", 7);
            // Coins are flagged only for a correct order.
            orderPanel.shouldGiveCoins = true;
        } else {
            animation.setAnimation(waitingAngryAnim, false, 1);
            playReactionEffect("angry", 8);
        }
    }

    public final void playRandomStandAnimation() {
        int index = PlatformService.getRandomInt(standAnimations.size());
        Integer standId = (Integer) standAnimations.get(index);
        this.animation.setAnimation(standId, true, 1);
    }

    public final void updatePatience() {
        // With the double-wait shop item done, the timer advances at 0.5 instead of 1.
        float speedMultiplier = QuickShop.isItemDone(QuickShop.doubleWaitAnim) ? 0.5f : 1f;
        boolean isDepleted = patienceTimer.advance(speedMultiplier);

        // This runs at most once, because reactToOrder() sets orderFinished and the timer is also
        // deactivated.
        if (isDepleted && !orderFinished) {
            reactToOrder(false);
            this.orderPanel.exitPanel();
            patienceTimer.deactivate();
        }
    }

    @Override
    public boolean isCollisionWithPoint(float x, float y) {
        // Once the order is finished, clicks are ignored. Before that, either the skeleton or the
        // order panel counts as a hit.
        if (orderFinished) return false;
        return (this.collision.collidesWithPoint(x, y) || this.orderPanel.isCollisionWithPoint(x, y));
    }

    @Override
    public void onClick(float x, float y) {
        this.orderPanel.onClick(x, y);
    }

    @Override
    public void update() {
        CafeCornerCustomerQueue.QueueSlot slot;
        switch (this.state) {
            case 2: // walking to the slot
                slot = this.queueSlot;
                if (slot != null) {
                    Point target = slot.getTargetPoint(this);
                    // Only x moves, 5 units per update; y is snapped to the target.
                    this.position.x = Utility.moveTowards(this.position.x, target.x, moveSpeed * 500f);
                    this.position.y = target.y;

                    // On arrival the entry walk is swapped once for a stand loop; until then the
                    // entry animation is set again on every update.
                    if (isAtPoint(target)) {
                        if (animation.currentAnimation == entryAnim)
                            playRandomStandAnimation();
                    } else
                        this.animation.setAnimation(entryAnim, false, -1);

                    // Waiting starts only when the slot reports arrived and the customer is within
                    // one unit of the target. The customer then faces right if it stands right of
                    // the camera X, otherwise left.
                    if (this.queueSlot.arrived && isAtPoint(target)) {
                        this.facingDirection = (this.position.x > CameraController.getX()) ? 1 : -1;
                        setState(3);
                    } else {
                        // Otherwise facing follows the x movement since oldX; a zero move keeps
                        // the previous direction.
                        float deltaX = this.position.x - this.oldX;
                        if (deltaX > 0.0F) this.facingDirection = 1;
                        else if (deltaX < 0.0F) this.facingDirection = -1;
                    }
                }
                // Patience keeps running during the walk-in.
                updatePatience();
                break;
            case 3: // waiting
                updatePatience();
                break;
            case 4: // leaving
                // The exit target is the camera X minus a tenth of the zoom. Within one step of
                // it, the resources go back through preloadResources(), the object is flagged for
                // removal and the slot is released.
                float targetX = CameraController.getX() - (CameraController.getZoom() * 0.1f);
                float step = moveSpeed * 500f;
                this.position.x = Utility.moveTowards(this.position.x, targetX, step);
                if (Math.abs(this.position.x - targetX) <= step) {
                    CustomerSpawner.preloadResources(this.animation.spineSkeleton.resources);
                    setRemove(true);
                    this.queueSlot.release(this, false);
                }
                break;
        }

        // The panel follows the customer every frame, offset 50 units in x and -350 in y.
        this.orderPanel.position.x = this.position.x + 50.0f;
        this.orderPanel.position.y = this.position.y - 350.0f;
        this.orderPanel.update();

        this.animation.spineSkeleton.skeleton.setFlipX(this.facingDirection == -1);
        this.animation.update();
        this.collision.update();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping out of liveCustomers frees this customer's resource name for
        // isResourcesInUse().
        liveCustomers.remove(this);
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraPos) {
        SpineSkeleton.render(batch, this.animation.spineSkeleton.skeleton, cameraPos);
        orderPanel.paint(batch, cameraPos);
        this.collision.paint(batch, cameraPos);
        // The order-name overlay is drawn only in debug, non-normal builds and only for the entity
        // selected in the editor.
        if (PlatformService.isDebugEnabled() && !Game.isNormalBuild && DebugEntityEditor.getInstance().isSelected(this))
            orderPanel.drawOrderNames(batch, cameraPos);
    }

    @Override
    public void setDrawOrderAccToBottom() {
        // The slot bone's draw order is used unless it holds -999.
        if (this.queueSlot != null) {
            float bottomOrder = this.queueSlot.bone.drawOrder;
            if (bottomOrder != -999.0f)
                this.baseDrawOrder = bottomOrder;
        }
        super.setDrawOrderAccToBottom();
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        // An "orderCall" event at time 0 on track 0 lays out the panel's orders.
        if (trackIndex == 0 && time == 0.0f) {
            if ("orderCall".equals(eventName))
                this.orderPanel.layoutOrders();
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
        // Stand loops and the order call roll into another random stand animation, and the end of
        // a happy or angry reaction starts leave().
        if (isStandAnimation(animationId))
            playRandomStandAnimation();
        else if (animationId == waitingOrderCallAnim)
            playRandomStandAnimation();
        else if (animationId == waitingHappyAnim || animationId == waitingAngryAnim)
            leave();
    }
}
