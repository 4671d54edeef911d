/*
 * Shows one corner customer's food orders on a Spine panel and takes served items from the
 * player's hands against them. The constructor loads the skeleton, keeps the panel hidden and
 * binds it to one order list from CafeFoodOrder.orderQueues. layoutOrders then shows it, plays the
 * entry animation and adds it to the static activePanels list that the static lookups search. Each
 * update places the orders along the food bones, stretches the panel end behind the last one and
 * turns the customer's patience into the health bar. When an idle loop ends with no orders left,
 * the panel exits, pays out if shouldGiveCoins is set, and hides once the exit animation ends.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.CoinStack;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FoodOrderPanel extends GameObject {

    /**
     * Shared by every panel, so the serve sound cycle carries on from one customer to the next.
     */
    public static int soundIndex;
    /**
     * Static list of shown panels; layoutOrders adds a panel and exitPanel removes it, so only
     * panels between those two calls take part in matching.
     */
    public static ArrayList<FoodOrderPanel> activePanels;
    public Bone panelEndBone,barBone;
    public Bone []foodBones;
    public float boneOffsetX;
    public float clickX,clickY;
    /**
     * All four entry constants are built from the same name, so they hold one id and any of them
     * matches an entry animation.
     */
    public static final int entryOneFood = PlatformService.stringToId("entry");
    public static final int entryTwoFood = PlatformService.stringToId("entry");
    public static final int entryThreeFood = PlatformService.stringToId("entry");
    public static final int entryFourFood = PlatformService.stringToId("entry");
    public static final int idleOneFood = PlatformService.stringToId("1food");
    public static final int idleTwoFood = PlatformService.stringToId("2food");
    public static final int idleThreeFood = PlatformService.stringToId("3food");
    public static final int idleFourFood = PlatformService.stringToId("4food");
    public static final int exitAnim = PlatformService.stringToId("exit");
    public static final int blankAnim = PlatformService.stringToId("blank");
    public Bone coinBone;
    public CornerCustomer cornerCustomer;
    public Timer comboTimer;

    public ArrayList orders;
    public int totalScore;
    public boolean shouldGiveCoins;
    public ComboText lastComboText;

    /**
     * The order list comes from CafeFoodOrder.orderQueues at orderIndex; the panel stays hidden
     * until layoutOrders is called.
     */
    public FoodOrderPanel(CornerCustomer cornerCustomer,int orderIndex)
    {
        super(-1);
        boneOffsetX=10;
        comboTimer=new Timer(0.1f);
        BitmapCacher.loadFoodOrderPanel();
        animation=new SkeletonAnimation(this, BitmapCacher.foodOrderPanelData);
        animation.spineSkeleton.skeleton.findBone("bar");
        setTransitionDurations(.5f);
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        foodBones=new Bone[4];
        for (int i = 0; i < foodBones.length; i++)
        {
            foodBones[i]=animation.spineSkeleton.skeleton.findBone(((i + 1) + "food"));
        }
        barBone = animation.spineSkeleton.skeleton.findBone(("bar"));
        coinBone = animation.spineSkeleton.skeleton.findBone(("coin"));
        panelEndBone = animation.spineSkeleton.skeleton.findBone("panelEnd");

        // Setting the blank animation and updating twice, then updating the collision, gives the
        // bones and collision shape world positions before layoutOrders reads them.
        animation.setAnimation(blankAnim, false, -1);
        animation.update();
        animation.update();
        collision.update();
        hide = true;

        this.cornerCustomer=cornerCustomer;
        orders=new ArrayList();
        setOrdersFromQueue(orderIndex);
        giveHealthBar("small", this.animation.spineSkeleton.skeleton.getRootBone());
        healthBar.hidden = true;

        // Created lazily by the first panel; findMatchingOrderInPanels relies on this having
        // happened.
        if(activePanels==null)
            activePanels=new ArrayList();
    }

    /**
     * Only mixes from a larger food count to a smaller one, or to exit, are set, since the panel
     * only moves from more orders to fewer.
     */
    public final void setTransitionDurations(float time) {
        animation.spineSkeleton.setMix("4food","3food",time);
        animation.spineSkeleton.setMix("4food","2food",time);
        animation.spineSkeleton.setMix("4food","1food",time);
        animation.spineSkeleton.setMix("4food","exit",time);

        animation.spineSkeleton.setMix("3food","2food",time);
        animation.spineSkeleton.setMix("3food","1food",time);
        animation.spineSkeleton.setMix("3food","exit",time);

        animation.spineSkeleton.setMix("2food","1food",time);
        animation.spineSkeleton.setMix("2food","exit",time);

        animation.spineSkeleton.setMix("1food","exit",time);
    }

    private void onServeEvent() {

        serveMatchingOrders();
    }
    /**
     * Does nothing once the customer's order is finished; otherwise offers each left-hand item,
     * then each right-hand item, to serveOrder, skipping items already in the middle of being
     * served.
     */
    public final void serveMatchingOrders() {

        if(cornerCustomer.orderFinished)
            return;

        {
            ArrayList foodItems=ViewGameplay.getPlayer().leftHand.getOrders();
            for(int i = 0; i< foodItems.size(); i++)
            {
                CafeFoodOrder orderToMatch=(CafeFoodOrder) foodItems.get(i);
                if(orderToMatch.isServing())
                    continue;
                serveOrder(orderToMatch);
            }
        }

        {
            ArrayList drinkItems=ViewGameplay.getPlayer().rightHand.getOrders();
            for(int i = 0; i< drinkItems.size(); i++)
            {
                CafeFoodOrder orderToMatch=(CafeFoodOrder) drinkItems.get(i);
                if(orderToMatch.isServing())
                    continue;

                serveOrder(orderToMatch);
            }
        }

    }


    /**
     * Leaves activePanels at once so no new serves match this panel while the exit animation
     * plays.
     */
    public void exitPanel()
    {
        animation.setAnimation(exitAnim, false, 1);
        activePanels.remove(this);
        if (shouldGiveCoins)
            giveReward();
    }

    public void giveReward() {
        CoinStack.spawnCoins(coinBone.getWorldX(), coinBone.getWorldY(), false);
        ScoreManager.addScore(totalScore);

    }

    /**
     * The panel shares the list object held in the queue, so orders removed by completeOrder also
     * leave that queue entry.
     */
    public final void setOrdersFromQueue(int queueIndex) {

        orders=(ArrayList) CafeFoodOrder.orderQueues.get(queueIndex);
    }

    /**
     * Returns the first queued order that is not yet served and isSameAs the target, or null.
     */
    public CafeFoodOrder findMatchingOrder(CafeFoodOrder targetOrder) {
        int ordersSize = orders.size();
        for (int i = 0; i < ordersSize; i++) {
            CafeFoodOrder queuedOrder = (CafeFoodOrder) orders.get(i);
            if(queuedOrder.isServed())
                continue;
            if (queuedOrder.isSameAs(targetOrder)) {
                return queuedOrder;
            }
        }
        return null;
    }

    public int getOrderCount() 
    {
        return orders.size();
    }

    public boolean isEntryAnim(int animationToCheck)
    {
        return animationToCheck == entryOneFood || animationToCheck == entryTwoFood || animationToCheck == entryThreeFood || animationToCheck == entryFourFood;
        
    }

    // Cycles through three serve sounds
    public static void playCycledSound()
    {
        soundIndex++;
        if (soundIndex == 3)
            soundIndex = 0;
        switch (soundIndex) {
            case 0:
                SoundManager.playSound(230, false);
                break;
            case 1:
                SoundManager.playSound(231, false);
                break;
            case 2:
                SoundManager.playSound(232, false);
                break;
        }
    }

    /**
     * Returns the first match that any shown panel's findMatchingOrder finds, searching panels in
     * the order they were shown.
     */
    public static CafeFoodOrder findMatchingOrderInPanels(CafeFoodOrder orderToMatch)
    {

        int panelCount=activePanels.size();
        for(int j = 0; j<panelCount; j++)
        {
            FoodOrderPanel panel=(FoodOrderPanel) activePanels.get(j);
            CafeFoodOrder result=panel.findMatchingOrder(orderToMatch);
            if(result!=null)
                return result;
        }
        return null;
    }

    /**
     * Looks for the first unserved queued order on any shown panel that the held order is a subset
     * of; on an exact match it returns the held order itself, otherwise the queued order it can
     * still grow into. Null when no panel is shown or nothing fits.
     */
    public static CafeFoodOrder findServableOrder(CafeFoodOrder orderToMatch) {

        ArrayList panels=FoodOrderPanel.activePanels;

        int panelCount = 0;
        if (panels != null) {
            panelCount = panels.size();
        }
        for(int j = 0; j < panelCount; j++)
        {
            FoodOrderPanel panel=(FoodOrderPanel) panels.get(j);
            int ordersSize = panel.orders.size();
            for (int i = 0; i < ordersSize; i++) 
            {
                CafeFoodOrder targetOrder = (CafeFoodOrder) panel.orders.get(i);
                if(targetOrder.isServed())
                    continue;
                if (orderToMatch.isSubsetOf(targetOrder)) 
                {
                    if(orderToMatch.isSameAs(targetOrder))
                        return orderToMatch;
                    return targetOrder;
                }
            }
        }
        return null;
    }

    public boolean isIdleState() {
        return animation.currentAnimation == idleOneFood || animation.currentAnimation == idleTwoFood || animation.currentAnimation == idleThreeFood || animation.currentAnimation == idleFourFood;
    }

    /**
     * orders may hold at most four items, because each one reads its y from foodBones, which has
     * four entries.
     */
    public void layoutOrders()
    {
        hide=false;
        playEntryAnimation();
        activePanels.add(this);
        for (int i = 0; i < orders.size(); i++)
        {
            CafeFoodOrder order=(CafeFoodOrder)orders.get(i);
            if(i==0)
            {
                // The first order sits at the first food bone, moved right by boneOffsetX.
                order.targetPosition.set(foodBones[i].getWorldX() + boneOffsetX, foodBones[i].getWorldY());
            }
            else
            {
                CafeFoodOrder lastOrder = (CafeFoodOrder)orders.get(i - 1);
                // Each later order starts 30 past the previous order's right edge plus a quarter
                // of its own width; for a right edge of 200 and a width of 80 that gives 200 + 30
                // + 20 = 250.
                order.targetPosition.set( (int) ((int) (lastOrder.collision.getRight() + 30) + order.collision.getWidth() / 2 / 2) , foodBones[i].getWorldY());
            }
            order.resetPosition();
        }
    }

    public void drawOrderNames(PolygonSpriteBatch polygonSpriteBatch,Point point)
    {
        for (int i = 0; i < orders.size(); i++)
        {
            CafeFoodOrder order = (CafeFoodOrder) orders.get(i);
            String foodName = PlatformService.idToString(order.animation.currentAnimation);
            Point position = this.position;
            // Names stack 50 apart starting 200 from the panel position, shifted by the camera
            // point.
            Bitmap.drawString(polygonSpriteBatch,foodName, position.x - point.x, position.y + 200 + i*50 - point.y, 0, 0, 255, 255, 1);
        }
    }

    /**
     * When an idle loop ends, the idle animation is chosen again for the current order count, so a
     * served order shrinks the panel through the mixes set in setTransitionDurations; with no
     * orders left the panel exits.
     */
    @Override
    public void animationStateComplete(int currentAnimationID)
    {
        if (isIdleState()) {
            if (getOrderCount() > 0) {
                updateIdleAnimation();
            } else {
                exitPanel();
                SoundManager.playSound(111, false);
            }
        } 
        else if (isEntryAnim(currentAnimationID)) {
            updateIdleAnimation();

            // The health bar is only attached and shown once the panel has finished entering.
            healthBar.attachToBone(barBone);
            healthBar.hidden = false;
        } else if (currentAnimationID == exitAnim) {
            hide = true;
        }
    }

    /**
     * Counts outside 1 to 4 leave the current animation unchanged.
     */
    public final void updateIdleAnimation()
    {
        switch (getOrderCount())
        {
            case 1:
                animation.setAnimation(idleOneFood, true, 1);
                break;
            case 2:
                animation.setAnimation(idleTwoFood, true, 1);
                break;
            case 3:
                animation.setAnimation(idleThreeFood, true, 1);
                break;
            case 4:
                animation.setAnimation(idleFourFood, true, 1);
                break;
        }
    }

    @Override
    public void animationEvent(int event, float time, String rawEventName)
    {

    }

    /**
     * Runs for the queued order that matched, not for the held item.
     */
    public final void onOrderServed(CafeFoodOrder order)
    {
        playCycledSound();
        order.assignPanel(this);

        // Notify the tutorial hand for every tutorial order the served order matches
        JsonValue currentTutorial = LevelInfo.getCurrentLevel().tutorialHandTimerOrder;
        if (currentTutorial != null)
        {
            ArrayList tutorialOrders=CafeFoodContainer.parseStageSpecs(currentTutorial);
            for (int i = 0; i < tutorialOrders.size(); i++)
            {


                if (order.matchesIngredients((ArrayList)tutorialOrders.get(i)))
                {
                    TutorialHand2.getInstance().resetForNextCustomer();
                }

            }
        }

        // Log the serve for the tutorial customer, if one is registered
        if (TutorialHand2.getInstance() != null && TutorialHand2.getInstance().tutorialInfos != null && TutorialHand2.getInstance().tutorialInfos.containsKey(NewTutorialManager.tutorialCustomerId)) 
        {
            NewTutorialManager.CustomerTutorialInfo customerInfo = (NewTutorialManager.CustomerTutorialInfo) TutorialHand2.getInstance().tutorialInfos.get(NewTutorialManager.tutorialCustomerId);

            customerInfo.logTutorialCompletedWithCustomer("customerServed", order.info.name, "NA", cornerCustomer.tutorialState);
        }
    }

    /**
     * Only the first unserved matching queued order is served, and the held item leaves both the
     * player's hands and CafeFoodOrder.orders; the queued order itself stays in orders until
     * completeOrder removes it.
     */
    public final void serveOrder(CafeFoodOrder foodItem)
    {
        int ordersSize = orders.size();
        for (int i = 0; i < ordersSize; i++)
        {
            CafeFoodOrder orderToFulfill = (CafeFoodOrder) orders.get(i);
            if (orderToFulfill.isServed()) 
            {
                continue;
            }
            if (orderToFulfill.isSameAs(foodItem))
            {
                onOrderServed(orderToFulfill);
                ViewGameplay.getPlayer().removeOrderFromHands(foodItem, true);
                CafeFoodOrder.orders.remove(foodItem);
                return;
            }
        }
    }

    public final void playEntryAnimation()
    {
        switch (getOrderCount())
        {
            case 1:
                animation.setAnimation(entryOneFood, true, 1);
                break;
            case 2:
                animation.setAnimation(entryTwoFood, true, 1);
                break;
            case 3:
                animation.setAnimation(entryThreeFood, true, 1);
                break;
            case 4:
                animation.setAnimation(entryFourFood, true, 1);
                break;
        }
    }
    /**
     * reactToOrder runs as soon as the list empties, before this serve is registered with
     * ComboManager.
     */
    public void completeOrder(CafeFoodOrder completedOrder) {
        orders.remove(completedOrder);
        if(orders.size()==0)
            cornerCustomer.reactToOrder(true);
        ComboManager.registerServe(this);

        int comboCount=ComboManager.getComboCount();

        // Combo bonus is the combo count minus 2, floored at 0. For example, combo 5 gives +3 on
        // top of the order's score, and combo 2 gives +0.
        int score=comboCount-2;
        if(score<0)
            score=0;
          // The bonus adds up across orders, and totalScore is paid only through giveReward.
          totalScore+=completedOrder.score+score;

        // While comboTimer runs, a new combo text marks the remembered lastComboText for removal;
        // lastComboText is only replaced when the timer was idle and gets started.
        if(comboCount>2)
        {
            ComboText comboText = ComboText.obtain();
            if (comboText != null) {
                if (!comboTimer.isEnabled()) {
                    lastComboText = comboText;
                    comboTimer.activate();
                } else
                    lastComboText.setRemove(true);

                comboText.position.x = completedOrder.position.x;
                comboText.position.y = completedOrder.position.y;
                comboText.showCombo(comboCount, score);
                comboText.drawOrder = 50;
                PolygonMap.getInstance().addEntity(comboText);
            }
        }
    }

    @Override
    public boolean isCollisionWithPoint(float touchX, float touchY)
    {
        if (hide)
            return false;   

        return collision.collidesWithPoint(touchX, touchY);
    }

    @Override
    public void update()
    {
        // comboTimer switches itself off once it finishes, so the next combo text starts a new
        // window.
        if(comboTimer.update())
            comboTimer.deactivate();



        // Same layout as layoutOrders, redone each frame, using getRightBound for the previous
        // order's edge.
        for (int i = 0; i < orders.size(); i++)
        {
            CafeFoodOrder order=(CafeFoodOrder)orders.get(i);
            if(i==0)
            {
                order.targetPosition.set(foodBones[i].getWorldX() + boneOffsetX, foodBones[i].getWorldY());
            }
            else
            {
                CafeFoodOrder lastOrder = (CafeFoodOrder)orders.get(i - 1);
                order.targetPosition.set(  (int)((int)(lastOrder.getRightBound()  + 30)  + order.collision.getWidth() / 2 / 2) , foodBones[i].getWorldY());
            }
            order.update();
        }

        // Skipped when getLast gives null, so the panel end only follows while orders remain.
        CafeFoodOrder lastOrder = (CafeFoodOrder)orders.getLast();

        if(lastOrder!=null)
        {
            // The panel end moves a tenth of the way toward 20 past the last order each frame; the
            // world-minus-local offset turns the world target into a local x. With world 300,
            // local 100 and target 400 it gets local 310 - 200 = 110.
            float finalTargetPoint = lastOrder.getRightBound() + 20;
            float currentBoneX=panelEndBone.getWorldX();
            float newDistance = currentBoneX - panelEndBone.getX();
            panelEndBone.setX(Utility.lerp(panelEndBone.getWorldX(),finalTargetPoint,.1f)-newDistance);
        }



        // With a patience of 30 and 12 elapsed, the bar shows 18 out of 30.
        maxHP=cornerCustomer.patienceTimer.getDuration();
        currentHP=cornerCustomer.patienceTimer.getDuration() - cornerCustomer.patienceTimer.getElapsedTime();
        healthBar.update();

        animation.update();

        collision.update();
    }

    /**
     * Sends the player to the customer's queue slot point with this panel as the target; a hidden
     * panel or a slot with no point ignores the click.
     */
    @Override
    public void onClick(float x, float y) {

        if (hide)
            return;

        Point mouse = cornerCustomer.queueSlot.getTargetPoint(cornerCustomer);
        if (mouse == null) {
            return;
        }
        clickX = mouse.x;
        clickY = mouse.y;

        ViewGameplay.getPlayer().addDestination(clickX, clickY, this, true, -999, -999);
    }

    @Override
    public void onExternalEvent(int eventId, Entity sender)
    {
        super.onExternalEvent(eventId, sender);

        // 622: serve the prepared items that match this panel
        if(eventId==622)
        {
            onServeEvent();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {

        if (hide)
            return;
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
        collision.paint(polygonSpriteBatch, point);
        // Order graphics are only drawn during idle loops, so they do not show while the panel
        // enters or exits.
        if (isIdleState())
        {
            for (int i = 0; i < orders.size(); i++)
            {
                CafeFoodOrder order=(CafeFoodOrder)orders.get(i);
                order.renderStatic(polygonSpriteBatch,point);
            }
        }
        paintHealthBar(polygonSpriteBatch, point);
    }

    /**
     * Bounds are a fixed 200 by 200 box centred on position.
     */
    @Override
    public void updateObjectBounds() {
        left = position.x - 100 ;
        right = position.x + 100 ;
        top = position.y - 100 ;
        bottom = position.y + 100 ;
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void delayedUpdate() {

    }
}
