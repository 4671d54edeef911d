/*
 * Drives an on-screen pointing hand that guides the player through cafe orders. Each active update
 * picks a target with findTarget, moves the hand onto it, and plays one of three idle animations
 * depending on the kind of container being highlighted. Two timers gate it. timer holds the hand
 * on one target before it may switch. activationTimer uses per-customer intervals from
 * NewTutorialManager.tutorialsByLevel to delay reappearance, and suppresses painting while it
 * runs. The last constructed hand is published through the static instance; create also registers
 * it with the PolygonMap so it gets updated and painted.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class TutorialHand2 extends GameObject {
    /**
     * Becomes the duration of the player's tutorialTimer in resetForNextCustomer, while
     * handShowTime is the default duration of the fresh hold timer there.
     */
    public static float handHoldTime = 250;
    public static float handShowTime = 4f;
    /**
     * Overwritten by every constructor call and cleared by _deallocateStatic, so getInstance can
     * return null.
     */
    public static TutorialHand2 instance;
    /**
     * Entity the hand currently sits on; null until update first picks one. When it is the dust
     * bin, isTargetNotBin and isTargetDifferent treat it specially.
     */
    public Entity target;
    public boolean active;
    /**
     * Set only by showOnBin and placeOnBin; hideTutorial deactivates the hand only while this is
     * true.
     */
    public boolean placing;
    /**
     * Both highlight flags are cleared at the start of every active update and may be set again by
     * findTarget, so they describe only the current frame's target.
     */
    public boolean panHighlight;
    public boolean juiceHighlight;
    /**
     * While enabled, paint draws nothing; when it elapses, update activates and force-shows the
     * hand.
     */
    public Timer activationTimer = new Timer(0.5f);
    /**
     * Hold timer: update only retargets while it is not enabled, so a running timer keeps the hand
     * on its current target.
     */
    public Timer timer;
    /**
     * Gates the pan and juice highlight flags in findTarget.
     */
    public boolean tutorialOn;
    public final static int idleAnimId = PlatformService.stringToId("idle");
    public final static int idle2AnimId = PlatformService.stringToId("idle2");
    public final static int idle3AnimId= PlatformService.stringToId("idle3");
    /**
     * Maps customer ids to CustomerTutorialInfo; stays null when the new tutorial system is off or
     * has no entry for this level.
     */
    public DictionaryKeyValue tutorialInfos;

    public TutorialHand2() {
        super(-1);
        animation = new SkeletonAnimation(this, BitmapCacher.tutorialHandResources);
        instance = this;
        drawOrder = 100;
        baseDrawOrder = 100;
        timer = new Timer(LevelInfo.getCurrentLevel().tutorialAfterClickTime);
        // Has no effect when NewTutorialManager.tutorialEnabled is set, since setActive returns
        // early then.
        setActive(false);
        // Built from the skeleton so isTouching can hit-test the hand's attachments.
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        timer.activate();
        if (LevelInfo.getCurrentLevel().hasTutorialTimers()) {
            tutorialOn = true;
        }
		 // Restarts the customer counter at 1 for each new hand, so tutorialInfos lookups begin
		 // with the first customer.
		 NewTutorialManager.tutorialCustomerId = 1;
        // Entries are keyed by level index plus one, e.g. level index 0 looks up key 1.
        if (NewTutorialManager.tutorialEnabled && NewTutorialManager.tutorialsByLevel.containsKey(LevelInfo.getCurrentLevel().getIndex() + 1)) {
            tutorialInfos = (DictionaryKeyValue) NewTutorialManager.tutorialsByLevel.get(LevelInfo.getCurrentLevel().getIndex() + 1);
        }
    }

    public static TutorialHand2 create() {
        TutorialHand2 tutorialHand = new TutorialHand2();
        PolygonMap.getInstance().addEntity(tutorialHand);
        return tutorialHand;
    }


    public static TutorialHand2 getInstance() {
        return instance;
    }

    public static void _deallocateStatic() {
        instance = null;
    }

    /**
     * Ignored under the new tutorial system; activate is the path that changes active
     * unconditionally.
     */
    public void setActive(boolean active) {
        if (NewTutorialManager.tutorialEnabled) return;
        this.active = active;
    }

    public void activate(boolean on) {
		System.out.println("activating tutorialllll>>>  "+on);
        this.active = on;
    }

    /**
     * Chooses what the hand points at, returning null when there is nothing to show. With orders
     * in hand, it checks in this order: a busy hand gives the bin; a ready order in the left then
     * the right hand is returned itself; then the next-ingredient container is sought for
     * right-hand orders, then left-hand orders; failing all of these, the bin. With empty hands,
     * it points at either a servable order or the container for an unserved panel order.
     */
    public final Entity findTarget() {
        Player player = ViewGameplay.getPlayer();
        if (player.leftHand.getOrderCount() > 0 || player.rightHand.getOrderCount() > 0) { //if player is holding an order
            if (player.isHandBusy()) {
                return CafeDustBin.getInstance();
            }

            CafeFoodOrder currentOrder = player.leftHand.getReadyOrder();
            if (currentOrder != null) {
                return currentOrder;
            }

            currentOrder = player.rightHand.getReadyOrder();
            if (currentOrder != null) {
                return currentOrder;
            }

            if (player.rightHand.getOrderCount() > 0) {
                ArrayList<CafeFoodOrder> orders = player.rightHand.getOrders();
                for (int i = 0; i < orders.size(); i++) {
                    CafeFoodOrder currentBakingOrder = orders.get(i);
                    CafeFoodOrder order = FoodOrderPanel.findServableOrder(currentBakingOrder);
                    if (order != null) {
                        // The next ingredient's index equals the number already added to the held
                        // order, e.g. two ingredients held means order.ingredients.get(2) is
                        // looked up.
                        CafeFoodContainer cafeFoodContainer = CafeFoodContainer.findById(order.ingredients.get(currentBakingOrder.ingredients.size())); //highlight the container of the next ingredient
                        if (cafeFoodContainer != null) {

                            // pan and donutPan both select idle2 in update; juicePan and
                            // freezerPan select idle3. Left-hand targets never set these flags.
                            if (tutorialOn && cafeFoodContainer.containerInfo.name.equals("pan")) {
                                panHighlight = true;
                            } else if (tutorialOn && cafeFoodContainer.containerInfo.name.equals("donutPan")) {
                                panHighlight = true;
                            }
                            else	if (tutorialOn && (cafeFoodContainer.containerInfo.name.equals("juicePan")|| cafeFoodContainer.containerInfo.name.equals("freezerPan")))  {
                                juiceHighlight = true;
                            }

                            return cafeFoodContainer;
                        }
                    } else {
                        // No matching panel order, so the held order's own comma-separated options
                        // are tried in order and the first existing container wins, e.g. "a,b"
                        // tries a then b.
                        String[] ingredientsArr = currentBakingOrder.getNextIngredientOptions().split(",");
                        for (int j = 0; j < ingredientsArr.length; j++) {
                            CafeFoodContainer cafeFoodContainer = CafeFoodContainer.findById(ingredientsArr[j]);
                            if (cafeFoodContainer != null) {
                                return cafeFoodContainer;
                            }
                        }
                    }
                }
            }

            if (player.leftHand.getOrderCount() > 0) {
                ArrayList<CafeFoodOrder> orders = player.leftHand.getOrders();
                for (int i = 0; i < orders.size(); i++) {
                    CafeFoodOrder currentOrder1 = orders.get(i);
                    CafeFoodOrder order = FoodOrderPanel.findServableOrder(currentOrder1);
                    if (order != null) {
                        CafeFoodContainer cafeFoodContainer = CafeFoodContainer.findById(order.ingredients.get(currentOrder1.ingredients.size())); //highlight the container of the next ingredient
                        if (cafeFoodContainer != null) {
                            return cafeFoodContainer;
                        }
                    } else {
                        String[] ingredientsArr = currentOrder1.getNextIngredientOptions().split(",");
                        for (int j = 0; j < ingredientsArr.length; j++) {
                            CafeFoodContainer cafeFoodContainer = CafeFoodContainer.findById(ingredientsArr[j]);
                            if (cafeFoodContainer != null) {
                                return cafeFoodContainer;
                            }
                        }
                    }
                }
            }

            // Orders are held but no container was found for any of them, so the hand points at
            // the bin.
            return CafeDustBin.getInstance();
        } else {
            // A single colaJuice order reverses the usual priority: panel containers are checked
            // before servable orders.
            if (CafeFoodOrder.orders.size()==1&&CafeFoodOrder.orders.get(0).info.name.contains("colaJuice")) {

                if (FoodOrderPanel.activePanels != null) {
                    for (int i = 0; i < FoodOrderPanel.activePanels.size(); i++) {
                        ArrayList<CafeFoodOrder> orders = FoodOrderPanel.activePanels.get(i).orders;
                        for (int j = 0; j < orders.size(); j++) {
                            CafeFoodOrder cafeFoodOrder = orders.get(j);

                            if (!cafeFoodOrder.isServed()) {
                                CafeFoodContainer container = CafeFoodContainer.findByFoodName(cafeFoodOrder.info.name);

                                if (container != null) {
                                    return container;
                                }
                            }
                        }
                    }
                }

                ArrayList<CafeFoodOrder> orders = CafeFoodOrder.orders;
                // Walks from the newest order back. A servable order already being served returns
                // null, which hides the hand rather than pointing at it again.
                for (int i = (orders.size() - 1); i >= 0; i--) {
                    CafeFoodOrder cafeFoodOrder = orders.get(i);
                    CafeFoodOrder servableOrder=FoodOrderPanel.findServableOrder(cafeFoodOrder);
                    if (servableOrder != null) {
                        if(cafeFoodOrder.isServing()){
                            return null;
                        }else {
                            return cafeFoodOrder;
                        }
                    }
                }

            } else {
                ArrayList<CafeFoodOrder> orders = CafeFoodOrder.orders;
                for (int i = (orders.size() - 1); i >= 0; i--) {
                    CafeFoodOrder cafeFoodOrder = orders.get(i);
                    CafeFoodOrder servableOrder=FoodOrderPanel.findServableOrder(cafeFoodOrder);
                    if (servableOrder != null) {
                        if(cafeFoodOrder.isServing()){
                            return null;
                        }else {
                            return cafeFoodOrder;
                        }
                    }
                }

                // Reached only when no order is servable: the container of the first unserved
                // panel order is targeted.
                if (FoodOrderPanel.activePanels != null) {
                    for (int i = 0; i < FoodOrderPanel.activePanels.size(); i++) {
                        ArrayList<CafeFoodOrder> orders1 = FoodOrderPanel.activePanels.get(i).orders;
                        for (int j = 0; j < orders1.size(); j++) {
                            CafeFoodOrder cafeFoodOrder = orders1.get(j);
                            if (!cafeFoodOrder.isServed()) {
                                CafeFoodContainer container = CafeFoodContainer.findByFoodName(cafeFoodOrder.info.name);

                                if (container != null) {
                                    return container;
                                }
                            }
                        }
                    }
                }
            }



            return null;

        }
    }

    public boolean isTutorialOn()
    {
        return tutorialOn;
    }

	
	
    /**
     * Deactivating the hold timer lets the next update retarget at once.
     */
    public void show(float delay) {
		
		if (NewTutorialManager.tutorialEnabled) return;

        setActive(true);
        unhide();
        timer.setDuration(delay);
        timer.deactivate();
        target = null;
        placing = false;
        tutorialOn = true;
    }

    /**
     * Same as show but without the tutorialEnabled guard. update calls it with 0 when
     * activationTimer fires.
     */
    public void forceShow(float delay) {
        setActive(true);
        unhide();
        timer.setDuration(delay);
        timer.deactivate();
        target = null;
        placing = false;
        tutorialOn = true;
    }
    /**
     * Unlike placeOnBin, leaves target and the hold timer alone, so update still chooses the
     * target.
     */
    public void showOnBin() {
        setActive(true);
        placing = true;
        hide = false;
    }

    public void placeOnBin() {
        setActive(true);
        placing = true;
        hide = false;
        target = CafeDustBin.getInstance();
        // Starting the hold timer keeps update from moving the hand off the bin until it elapses.
        timer.activate();
    }

    public void hideHand(float delay) {
        setActive(false);
    }

    public boolean isTouching(float x, float y) {
        // True only with a target and a point over an attachment; an empty attachment name means
        // nothing was hit.
        return target != null && !collision.getTouchedAttachment(x, y).equals("");
    }

    public boolean isPlacing() {
        return placing;
    }

    public void hideTutorial() {
        if (placing) setActive(false);
        target = null;

        // When the current customer has tutorial info, the hold timer reruns with that customer's
        // interval. An interval of 0.5 or more also switches the tutorial off until update
        // restarts activationTimer.
        if(tutorialInfos!=null&&tutorialInfos.get(NewTutorialManager.tutorialCustomerId)!=null) {
            timer.setDuration(((NewTutorialManager.CustomerTutorialInfo) tutorialInfos.get(NewTutorialManager.tutorialCustomerId)).tutorialInterval);
            timer.activate();

            if (timer.getDuration() >= 0.5f) {
                tutorialOn = false;
                activationTimer.deactivate();
                activate(false);
            }
        }else {
            timer.activate();
        }

        hide = true;
        placing = false;

    }

    /**
     * Acts only under the new tutorial system. A null tutorialInfos or missing customer entry
     * throws at the interval lookup, after tutorialOn and the timer were already reset; the
     * exception is caught and printed.
     */
    public void stopTutorial() {
        try {
            if (!NewTutorialManager.tutorialEnabled) {
                return;
            }
            tutorialOn = false;
            timer.deactivate();
            // The duration is stored but the timer left stopped; update restarts it once the hand
            // is inactive.
            activationTimer.setDuration(((NewTutorialManager.CustomerTutorialInfo) tutorialInfos.get(NewTutorialManager.tutorialCustomerId)).tutorialInterval);
            activationTimer.deactivate();
            activate(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // restarts the hand timers, using the next customer's interval when one is configured
    public void resetForNextCustomer() {
        activationTimer.deactivate();
        tutorialOn = false;
        // Replaces both timers with fresh ones. The default hold timer starts only when the next
        // customer has no info; otherwise a new one with that customer's interval is created and
        // not started here.
        timer = new Timer(handShowTime);
        ViewGameplay.getPlayer().tutorialTimer = new Timer(handHoldTime);
        // Looks ahead to id plus one without changing tutorialCustomerId.
        if (tutorialInfos != null && tutorialInfos.get(NewTutorialManager.tutorialCustomerId + 1) != null) {
            timer = new Timer(((NewTutorialManager.CustomerTutorialInfo) tutorialInfos.get(NewTutorialManager.tutorialCustomerId + 1)).tutorialInterval);
        } else {
            timer.activate();
        }
    }

    public final boolean isTargetNotBin() {
        return CafeDustBin.getInstance() != target;
    }

    /**
     * Always false while the current target is the bin, so a placed hand stays on the bin until
     * target is cleared.
     */
    public final boolean isTargetDifferent(Entity newTarget) {
        return CafeDustBin.getInstance() != target && target != newTarget;
    }

    public void unhide() {
        hide = false;
    }

    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Nothing is drawn while hidden, inactive, or waiting on activationTimer.
        if (hide) return;
        if (!active) return;
		if(activationTimer.isEnabled())return;
		

        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
        collision.paint(polygonSpriteBatch, point);
    }

    @Override
    public void update() {
        try {
		
		if(activationTimer.update())
		{
			activate(true);
			forceShow(0);
			activationTimer.deactivate();
		}
		
		
		// Under the new tutorial system: if the current customer has info and the hand is inactive
		// with no countdown running, the countdown starts with that customer's interval; a
		// customer without info switches the hand off.
		if(NewTutorialManager.tutorialEnabled&&tutorialInfos!=null)
		{
			if(tutorialInfos.get(NewTutorialManager.tutorialCustomerId)!=null)
			{
			 if(!active&&!activationTimer.isEnabled())
			{
			activationTimer.setDuration(((NewTutorialManager.CustomerTutorialInfo)tutorialInfos.get(NewTutorialManager.tutorialCustomerId)).tutorialInterval);
				activationTimer.activate();
			}
			}
			else {
				activate(false);
				tutorialOn = false;
			}
		}
		
            // Deactivating the elapsed hold timer opens the window in which a new target may be
            // taken.
            if (timer.update()) timer.deactivate();
            if (!active) return;

            panHighlight = false;
            juiceHighlight = false;

            Entity newTarget = findTarget();
            // A null target hides the hand unless it is on the bin. Otherwise a different target
            // is taken only when the hold timer is idle, and the timer restarts to hold it.
            if (newTarget == null && isTargetNotBin()) {
                hide = true;
            } else if (!timer.isEnabled() && isTargetDifferent(newTarget)) {
                hide = false;
                target = newTarget;
                timer.activate();
            }

            if (target != null) {
                position.x = Utility.lerp(position.x, target.position.x, 1);
                position.y = Utility.lerp(position.y, target.position.y, 1);
                if (juiceHighlight) {
                    animation.setAnimation(idle3AnimId, false, -1);
                } else if (panHighlight) {
                    animation.setAnimation(idle2AnimId, false, -1);
                } else {
                    animation.setAnimation(idleAnimId, false, -1);
                }
            }

            // The root bone is forced to half scale every frame before the animation update.
            animation.spineSkeleton.skeleton.getRootBone().setScale(0.5f);
            animation.update();
            collision.update();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        // The hand is updated whatever the visible rect.
        return true;
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void animationEvent(int id, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int id) {

    }
}
