/*
 * Represents one food item that is being assembled or shown as a customer order. It keeps a list
 * of ingredients that starts with "raw", picks Spine animations named from the food name plus
 * those ingredients, and drives serving and burning through two timers. Static helpers read the
 * current level to build order recipes, reject banned ones and group panel orders into queues. A
 * cooking step runs startServing; update then advances the serve timer until onServeFinished
 * either settles the item or starts the burn timer. assignPanel later marks the item served and
 * plays tick, and the end of tick hands it back to its panel.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;

public class CafeFoodOrder extends GameObject {

    /**
     * Ids resolved once from animation names; tick is the animation played on a served order, and
     * its completion completes the order on the panel.
     */
    public static final int tickAnimId = PlatformService.stringToId("tick");
    public static final int blankAnimId = PlatformService.stringToId("blank");
    public static final int touchAnimId = PlatformService.stringToId("touch");
    /**
     * List of order lists, one per queue, rebuilt on each initOrderQueues call.
     */
    public static ArrayList orderQueues;
    /**
     * Every item made through create, in creation order; panel orders from createPanelOrder are
     * not added.
     */
    public static ArrayList<CafeFoodOrder> orders = new ArrayList<CafeFoodOrder>();
    public ArrayList animationNames;
    public FoodOrderPanel panel;
    public Sound sound;
    public long soundId;
    public Bone startBone;
    public Bone handBone;
    public int score;
    /**
     * Last factor from computeScale, multiplied into the root bone scale.
     */
    public float cameraScale;
    public boolean trayActive;
    public boolean isPanelOrder;
    public CafeFoodContainer sourceContainer;
    /**
     * Bounds saved by the last call made outside the tick animation, returned unchanged while tick
     * plays.
     */
    public float cachedLeft;
    public float cachedRight;
    /**
     * -999 on both axes means no target, so update leaves the position alone.
     */
    public Point targetPosition;
    /**
     * Plain int codes: generated panel orders get 6, and 8 marks a served order (see isServed).
     */
    public int state;
    public CafeFoodInfo info;
    public ArrayList<String> ingredients;
    public int idleAnimId;
    public int enterAnimId;
    /**
     * Zero means serving ends the step; any other value becomes the burn timer length.
     */
    public float serveDelay;
    public Timer serveTimer;
    public Timer burnTimer;
    public boolean burned;

    /**
     * Looks up the food's settings by name, so CafeJsonInfo must already have loaded that food.
     * Collects the skeleton's animation names for later existence checks, then starts the
     * ingredient list with raw and plays its enter animation before position and scale are set.
     */
    public CafeFoodOrder(String name, Point position, float drawOrder, int state) {
        super(371);
        info = (CafeFoodInfo) CafeJsonInfo.foodInfos.get(name);

        SkeletonResources skeletonResources = BitmapCacher.loadSkeletonResources(info.path);
        animation = new SkeletonAnimation(this, skeletonResources);
        animationNames = new ArrayList();
        for (int i = 0; i < animation.spineSkeleton.skeleton.getData().getAnimations().size; i++) {
            Animation animation = this.animation.spineSkeleton.skeleton.getData().getAnimations().get(i);
            animationNames.add(animation.getName());
        }

        collision = new CollisionSpine(animation.spineSkeleton.skeleton, "foodPanelBox");

        ingredients = new ArrayList();
        searchForFootBone();
        // Every item begins with raw, which buildAnimName skips, so a new food named burger plays
        // burger_enter.
        addIngredient("raw");
        resetAnimation(null);

        this.state = state;
        this.position.copyFrom(position);
        this.baseDrawOrder = drawOrder;
        this.drawOrder = drawOrder;

        targetPosition = new Point(-999f, -999f);

        updateScale();
        updateScale();
    }

    /**
     * Returns true when any one stage list has all of its entries in ingredients, in any order.
     * The inner loop continues only while entries are found and returns on reaching the last one,
     * so an empty stage list never matches. Example: stages [[burger, cheese]] with ingredients
     * [burger, raw, cheese] gives true, while [burger, raw] gives false.
     */
    public static boolean containsAllIngredients(ArrayList stages, ArrayList ingredients) {
        if (stages == null || ingredients == null)
            return false;
        for (int i = 0; i < stages.size(); i++) {
            ArrayList stageIngredients = (ArrayList) stages.get(i);
            for (int j = 0; j < stageIngredients.size() && ingredients.contains((String) stageIngredients.get(j)); j++) {
                if (j == stageIngredients.size() - 1)
                    return true;
            }
        }
        return false;
    }

    /**
     * Registers the item for updates and in the static orders list. That list is created again
     * when it was released.
     */
    public static CafeFoodOrder create(String foodName, Point position, float drawOrder, int state) {
        Debug.print("Creating food order: " + foodName);
        CafeFoodOrder foodOrder = new CafeFoodOrder(foodName, position, drawOrder, state);
        PolygonMap.getInstance().addEntity(foodOrder);
        if (orders == null)
            orders = new ArrayList();
        orders.add(foodOrder);
        return foodOrder;
    }

    /**
     * Builds an item for an order panel. It is not registered with the map or the orders list, its
     * skeleton stays inactive until assignPanel, and it is scaled by orderPanelScale.
     */
    public static CafeFoodOrder createPanelOrder(String foodName, Point position, float drawOrder, int state) {
        Debug.print("Creating food order: " + foodName);
        CafeFoodOrder foodOrder = new CafeFoodOrder(foodName, position, drawOrder, state);
        foodOrder.animation.spineSkeleton.active = false;
        foodOrder.isPanelOrder = true;
        return foodOrder;
    }

    public static ArrayList generateOrders(int numOfOrders, int startId) {
        ArrayList orders = new ArrayList();

        // Banned combinations from the level; a recipe containing all of one of them is replaced
        // by random picks, re-rolled until none match.
        ArrayList stages = CafeFoodContainer.parseStageSpecs(LevelInfo.getCurrentLevel().getBannedOrders());

        for (int i = 0; i < numOfOrders; i++) {
            // Recipe layout is the food name first, then the ingredients; null means the level
            // gives no fixed recipe for this id.
            ArrayList orderRecipe = buildOrderRecipe(startId);

            if (orderRecipe == null) {
                orderRecipe = CafeFoodContainer.pickRandomFood();
            }

            boolean orderTheSame = containsAllIngredients(stages, orderRecipe);

            while (orderTheSame) {
                orderRecipe = CafeFoodContainer.pickRandomFood();
                orderTheSame = containsAllIngredients(stages, orderRecipe);
            }

            CafeFoodOrder foodOrder = CafeFoodOrder.createPanelOrder((String) orderRecipe.get(0), new Point(10, 10), 0, 6);
            // Starts at 1 because index 0 is the food name. The constructor already added raw and
            // addIngredient ignores repeats, so a recipe that lists raw does not duplicate it.
            for (int j = 1; j < orderRecipe.size(); j++) {
                foodOrder.addIngredient((String) orderRecipe.get(j));
            }

            // Runs after all ingredients are added because the score sums a cost per ingredient.
            foodOrder.computeScore();

            //update animation
            foodOrder.updateAnimation();

            orders.add(foodOrder);
            // Each order consumes the next entry of the level's orders JSON.
            startId++;
        }

        return orders;
    }

    /**
     * Reads the level's queue sizes as specs separated by '|', each either a count or a range a-b.
     * Queues beyond the listed specs reuse the last one. With "2|3-5" and numOfOrders 4, queue 0
     * gets 2 orders, and queues 1 to 3 each get a random count drawn with 3 and 5 + 1 as the
     * bounds. seq carries over between queues so that recipes are read from consecutive entries.
     */
    public static void initOrderQueues(int numOfOrders) {
        orderQueues = new ArrayList();
        String ordersInQueuesJsonString = LevelInfo.getCurrentLevel().getNoOfOrders();
        String[] queuesNumOfOrders = ordersInQueuesJsonString.split("\\|");
        int seq = 0;
        for (int i = 0; i < numOfOrders; i++) {
            String spec = i >= queuesNumOfOrders.length ? queuesNumOfOrders[queuesNumOfOrders.length - 1] : queuesNumOfOrders[i];
            int numberOfOrders;
            if (spec.contains("-")) {
                String[] nums = spec.split("-");
                numberOfOrders = PlatformService.getRandomInt(Integer.parseInt(nums[0]), Integer.parseInt(nums[1]) + 1);
            } else
                numberOfOrders = Integer.parseInt(spec);

            ArrayList orderQueue = CafeFoodOrder.generateOrders(numberOfOrders, seq);

            orderQueues.add(orderQueue);
            seq += numberOfOrders;
        }
    }

    public static ArrayList buildOrderRecipe(int orderId) {
        JsonValue ordersJson = LevelInfo.getCurrentLevel().getOrders();
        // Returns null, meaning use a random recipe, when there is no orders JSON or orderId is
        // not below ordersJson.size.
        if (ordersJson == null || orderId >= ordersJson.size)
            return null;
        JsonValue orderJson = ordersJson.get(orderId);
        if (orderJson == null)
            return null;
        ArrayList recipe = new ArrayList();

        //handling for random recipe
        if (orderJson.name.contains("random")) {
            return null;
        }

        // A snack order names a snack after the underscore. If none of the level's
        // cafefoodcontainer_snacks1 to 4 properties equals that name, the order switches to the
        // snack held in snacks1. Example: snacks_x, with snacks1 set to y and no property equal to
        // x, becomes snacks_y.
        String orderJsonStr = Utility.normalizeName(orderJson.name);
        if (orderJsonStr.contains("snacks_")) {
            boolean found = false;
            for (int i = 1; i <= 4; i++) {
                if (LevelInfo.getCurrentLevel().objectProperties.get("cafefoodcontainer_snacks" + i) != null && ((String) LevelInfo.getCurrentLevel().objectProperties.get("cafefoodcontainer_snacks" + i)).equals(orderJsonStr.split("_")[1])) {
                    found = true;
                }
            }
            if (!found)
                orderJsonStr = "snacks_" + ((String) LevelInfo.getCurrentLevel().objectProperties.get("cafefoodcontainer_snacks" + 1));
        }
        recipe.add(orderJsonStr);

        // An entry with orderJson.size of 0 becomes a recipe of just the food name and "raw".
        if (orderJson.size > 0) {
            for (int i = 0; i < orderJson.size; i++) {
                recipe.add(orderJson.get(i).asString());
            }
        } else
            recipe.add("raw");

        return recipe;
    }

    @Override
    public void animationEvent(int index, float time, String eventType) {

    }

    /**
     * When tick ends, the order is handed back to its panel; when the current enter animation
     * ends, the matching idle starts.
     */
    @Override
    public void animationStateComplete(int animId) {
        if (animId == tickAnimId) {
            panel.completeOrder(this);
        } else if (animId == enterAnimId) {
            animation.setAnimation(idleAnimId, false, -1);
            return;
        }
    }

    /**
     * Reactivates the skeleton of a panel order, clears every slot listed in its attachments,
     * marks it served (state 8) and plays tick.
     */
    public void assignPanel(FoodOrderPanel panel) {
        this.animation.spineSkeleton.active = true;

        clearSlots();
        state = 8;
        this.animation.setAnimation(tickAnimId, false, 1);
        this.panel = panel;
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void update() {
        // Items riding a bone snap to its world position first, so any target set as well eases
        // from there.
        if (parentBone != null) {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();
        }

        // Moves 10% of the remaining distance on each update: from x 0 toward a target at 100 it
        // reaches 10, then 19, then 27.1.
        if (targetPosition.x != -999f && targetPosition.y != -999f) {
            position.x = Utility.lerp(position.x, targetPosition.x, 0.1f);
            position.y = Utility.lerp(position.y, targetPosition.y, 0.1f);
        }

        updateScale();

        // Cooking runs at double rate once the fast-cook shop item is done, and at 2.5 during the
        // tutorial, which overrides that.
        float timeRate = QuickShop.isItemDone(QuickShop.fastCookAnim) ? 2f : 1f;
        if (TutorialHand2.getInstance().tutorialOn) {
            timeRate = 2.5f;
        }

        if (serveTimer != null && serveTimer.advance(timeRate)) {
            onServeFinished();
        }

        // When the burn timer fires, the item switches to its burned idle and is flagged burned,
        // which blocks further ingredients in isAllowedNext. The timer then stops and the device
        // vibrates.
        if (burnTimer != null) {
            if (burnTimer.update()) {
                playBurnedIdle();
                burned = true;
                burnTimer.deactivate();
                PlatformService.vibrate(100);
            }
        }
    }

    /**
     * Builds the name from the current ingredients, for example burger_cheese_burned_idle, and
     * loops it.
     */
    public final void playBurnedIdle() {
        String name = currentAnimName();
        animation.setAnimation(PlatformService.stringToId(name + "_burned_idle"), true, -1);
    }

    /**
     * Ends a serving step. With no delay, the item settles: the source container's attachments are
     * applied if the food defines any for it, otherwise idle plays; then the cooking sound stops
     * and the item is reattached to startBone. With a delay, the item starts burning instead,
     * using the delay as the burn timer length. Either way the skeleton is refreshed and a sound
     * plays.
     */
    public final void onServeFinished() {
        serveTimer.deactivate();
        if (serveDelay == 0) {
            if (hasAttachment(sourceContainer.containerInfo.name)) {
                applySlotAttachments(info.attachments.get(sourceContainer.containerInfo.name));
            } else {
                animation.setAnimation(idleAnimId, false, -1);
            }
            if (sound != null)
                sound.stop(soundId);
            if (startBone != null)
                parentBone = startBone;
        } else {
            startBurning(serveDelay);
        }
        animation.spineSkeleton.refresh();
        SoundManager.playSound(2291, false);
    }

    /**
     * Plays the looping burning idle for the current ingredients; isBurning reports true while
     * this timer runs.
     */
    public void startBurning(float serveDelay) {
        burnTimer = new Timer(serveDelay);
        burnTimer.activate();
        int burningAnim = PlatformService.stringToId(currentAnimName() + "_burning_idle");
        animation.setAnimation(burningAnim, true, -1);
    }

    /**
     * A serving time of exactly 0.01 counts as instant: the step finishes at once, no sound
     * starts, and drawTimerRing draws no ring for that timer. Otherwise the sound and its play id
     * are stored so that pauseTimers and onServeFinished can stop it.
     */
    public void startServing(CafeFoodContainer sourceContainer, float servingTime, float serveDelay, Bone handBone, Sound sound, Bone startBone) {
        serveTimer = new Timer(servingTime);
        serveTimer.activate();
        this.serveDelay = serveDelay;
        this.sourceContainer = sourceContainer;
        this.handBone = handBone;
        this.startBone = startBone;
        if (servingTime == 0.01f) {
            onServeFinished();
        } else {
            this.sound = sound;
            if (sound != null)
                soundId = sound.play(false);
        }
    }

    /**
     * Stops both timers and the cooking sound; the timer objects themselves are kept.
     */
    public void pauseTimers() {
        if (serveTimer != null)
            serveTimer.deactivate();
        if (burnTimer != null)
            burnTimer.deactivate();

        if (sound != null)
            sound.stop(soundId);
    }

    /**
     * The root bone scale is the object's x scale times the food's scale (orderPanelScale for
     * panel orders), replaced by 0.5 while tick plays, then multiplied by cameraScale. Example: x
     * scale 1 on a panel order with the default orderPanelScale of 0.5 gives 0.5. Animation and
     * collision are then updated so that the bounds follow the new scale.
     */
    public final void updateScale() {
        float newScale = getScaleX() * (isPanelOrder ? info.orderPanelScale : info.scale);
        if (animation.currentAnimation == tickAnimId)
            newScale = 0.5f;
        this.cameraScale = computeScale();
        animation.spineSkeleton.skeleton.getRootBone().setScale(newScale * cameraScale);
        animation.update();
        collision.update();
    }

    public boolean canInteract() {
        return true;
    }

    /**
     * Keeps ingredients unique, so adding the same ingredient twice leaves the list unchanged.
     */
    public void addIngredient(String ingredient) {
        if (ingredients.contains(ingredient))
            return;
        this.ingredients.add(ingredient);
    }

    /**
     * True when the food's attachments JSON has an entry for this ingredient or container name.
     */
    public final boolean hasAttachment(String name) {
        return info.attachments == null ? false : info.attachments.get(name) != null;
    }

    /**
     * Each child's key is a slot name and its value is the attachment to show in that slot.
     */
    public final void applySlotAttachments(JsonValue jsonValue) {
        for (int i = 0; i < jsonValue.size; i++) {
            JsonValue attachmentVal = jsonValue.get(i);
            String slotName = attachmentVal.name;
            String attachmentName = attachmentVal.asString();
            animation.spineSkeleton.skeleton.setAttachment(slotName, attachmentName);
        }
    }

    /**
     * Uses the _hand form of the name only when an animation named <name>_hand_enter exists.
     */
    public final String handVariant(String animName) {
        if (animationNames.contains(animName + "_hand_enter")) {
            animName += "_hand";
        }
        return animName;
    }

    /**
     * When the newest ingredient is shown through slot attachments, the animation for the
     * ingredients before it plays with those attachments on top; otherwise the animation for all
     * ingredients plays. Both paths prefer the hand variant. Example: [raw, cheese, sauce] with an
     * attachment entry for sauce plays burger_cheese or burger_cheese_hand, plus the sauce slots.
     */
    public void updateAnimation() {
        String lastIngredient = ingredients.get(ingredients.size() - 1);
        if (hasAttachment(lastIngredient)) {
            String prevAnimName = buildAnimName(ingredients.size() - 1);
            prevAnimName = handVariant(prevAnimName);
            playAnimation(prevAnimName);
            applySlotAttachments(info.attachments.get(lastIngredient));
        } else {
            String animName = currentAnimName();
            playAnimation(handVariant(animName));
        }
    }

    /**
     * Requires the same food and the same ingredients in the same order, so [raw, cheese, tomato]
     * differs from [raw, tomato, cheese].
     */
    public boolean isSameAs(CafeFoodOrder other) {
        if (ingredients.size() != other.ingredients.size())
            return false;

        if (!info.name.equals(other.info.name))
            return false;
        for (int i = 0; i < other.ingredients.size(); i++) {
            if (!other.ingredients.get(i).equals(ingredients.get(i)))
                return false;
        }

        return true;
    }

    /**
     * stage holds the food name at index 0 followed by the expected ingredients, so its size is
     * one more than the ingredient count. Example: [burger, raw, cheese] matches a burger whose
     * ingredients are [raw, cheese].
     */
    public boolean matchesIngredients(ArrayList stage) {
        if (ingredients.size() != stage.size() - 1)
            return false;

        if (!info.name.equals(stage.get(0)))
            return false;

        for (int i = 1; i < stage.size(); i++) {
            if (!((String) stage.get(i)).equals(ingredients.get(i - 1)))
                return false;
        }
        return true;
    }

    /**
     * Adds the cost of each stage the item has reached, then scales by 0.23; the compound
     * assignment truncates the result to int. Example: costs [10, 20] with two ingredients give 30
     * * 0.23 = 6.9, stored as 6.
     */
    public void computeScore() {
        score = 0;
        for (int i = 0; i < ingredients.size(); i++) {
            score += info.stagesCost[i];
        }
        score *= 0.23f;
        ScoreManager.registerOrderScore(score);
    }

    public final String currentAnimName() {
        return buildAnimName(ingredients.size());
    }

    /**
     * Joins the food name with each of the first numberOfIngredients ingredients, skipping raw:
     * burger with [raw, cheese] gives burger_cheese.
     */
    public final String buildAnimName(int numberOfIngredients) {
        String animName = "" + info.name;
        for (int i = 0; i < numberOfIngredients; i++) {
            String ingredient = ingredients.get(i);
            if (ingredient.equals("raw")) {
                continue;
            } else {
                animName += "_" + ingredient;
            }
        }
        return animName;
    }

    /**
     * Returns the comma-separated container ids allowed next, or an empty string once every stage
     * is filled.
     */
    public String getNextIngredientOptions() {
        if (info.stages.length <= ingredients.size())
            return "";
        try {
            return info.stages[ingredients.size()];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The optional suffix goes between the ingredient name and _enter, so an animAppend of x plays
     * burger_cheese_x_enter.
     */
    public boolean resetAnimation(String animAppend) {
        String animSpecName = currentAnimName();
        if (animAppend != null) {
            animSpecName += "_" + animAppend;
        }
        return playAnimation(animSpecName);
    }

    /**
     * While tick plays, the skeleton is forced to scale 0.5, so the bound saved under the last
     * other animation is returned instead.
     */
    public float getLeftBound() {
        if (animation.currentAnimation == tickAnimId)
            return cachedLeft;
        return cachedLeft = collision.getLeft();
    }

    public float getRightBound() {
        if (animation.currentAnimation == tickAnimId)
            return cachedRight;
        return cachedRight = collision.getRight();
    }

    @Override
    public String toString() {
        return super.toString() + info.name;
    }

    public boolean isBurned() {
        return burned;
    }

    public boolean isBurning() {
        return burnTimer != null && burnTimer.isEnabled();
    }

    /**
     * Returns false and leaves both ids unchanged when no <name>_enter exists. The idle id is
     * recorded without any such check, and it is played when the enter animation completes.
     */
    public boolean playAnimation(String animSpecName) {
        String enterAnim = animSpecName + "_enter";
        String idleAnim = animSpecName + "_idle";
        if (!animationNames.contains(enterAnim)) {
            Debug.print("ANIM NOT FOUND: " + enterAnim);
            return false;
        }
        enterAnimId = PlatformService.stringToId(enterAnim);
        idleAnimId = PlatformService.stringToId(idleAnim);
        animation.setAnimation(enterAnimId, true, 1);
        return true;
    }

    /**
     * Refuses burned items and items past their last stage. Otherwise the container id must equal
     * one of the comma-separated entries for the current stage exactly, so spaces around the
     * commas prevent a match.
     */
    public boolean isAllowedNext(String containerId) {
        if (isBurned())
            return false;
        if (ingredients.size() >= info.stages.length)
            return false;
        String stage = info.stages[ingredients.size()];
        String[] containers = stage.split(",");
        for (int i = 0; i < containers.length; i++) {
            if (containers[i].equals(containerId))
                return true;
        }
        return false;
    }

    /**
     * Matches when the container serves this food, or when it supplies any ingredient already in
     * the list.
     */
    public boolean matchesContainer(CafeFoodContainer container) {
        if (container.foodName != null && container.foodName.equals(info.name))
            return true;
        for (int i = 0; i < ingredients.size(); i++) {
            if (ingredients.get(i).equals(container.containerId))
                return true;
        }
        return false;
    }

    public boolean isServing() {
        return serveTimer != null && serveTimer.isEnabled();
    }

    /**
     * True when this item's ingredients form a leading part of the other item's list for the same
     * food, so it can still grow into that order; equal lists also count.
     */
    public boolean isSubsetOf(CafeFoodOrder order) {
        if (ingredients.size() > order.ingredients.size())
            return false;
        if (!info.name.equals(order.info.name))
            return false;
        for (int i = 0; i < ingredients.size(); i++) {
            if (!ingredients.get(i).equals(order.ingredients.get(i))) {
                return false;
            }
        }
        return true;
    }

    public boolean isServed() {
        return state == 8;
    }

    @Override
    public void delayedUpdate() {

    }

    public void highlight() {
        trayActive = true;
        this.animation.spineSkeleton.skeleton.setAttachment("tray", "tray");
    }

    public void unhighlight() {
        trayActive = false;
        this.animation.spineSkeleton.skeleton.setAttachment("tray", null);
    }

    /**
     * Draws the skeleton, an animation-name label in debug mode, and the collision shape, but only
     * while the item is not in a slot; paint covers the slotted case.
     */
    public void renderStatic(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {

        if(slotParent != null) return;
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPosition);
        if (ViewGameplay.debugToggle) {
            String anim = PlatformService.idToString(animation.currentAnimation);
            Bitmap.drawString(polygonSpriteBatch, anim, position.x - cameraPosition.x, position.y - cameraPosition.y, 0, 0, 255, 255);
        }
        collision.paint(polygonSpriteBatch, cameraPosition);
    }

    /**
     * The serve ring takes priority over the burn ring, so at most one is drawn.
     */
    public void renderTimers(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (this.isServing()) {
            drawTimerRing(polygonSpriteBatch, point, BitmapCacher.serveTimerBase, BitmapCacher.serveTimerRing, BitmapCacher.serveTimerSocket, serveTimer);
        } else if (this.isBurning()) {
            drawTimerRing(polygonSpriteBatch, point, BitmapCacher.burnTimerBase, BitmapCacher.burnTimerRing, BitmapCacher.burnTimerSocket, burnTimer);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // Only drawn here while attached to a slot; otherwise renderStatic draws it
        if (slotParent == null) return;
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPosition);
        if (ViewGameplay.debugToggle) {
            String anim = PlatformService.idToString(animation.currentAnimation);
            Bitmap.drawString(polygonSpriteBatch, anim, position.x - cameraPosition.x, position.y - cameraPosition.y, 0, 0, 255, 255);
        }
        collision.paint(polygonSpriteBatch, cameraPosition);
    }

    /**
     * Centres the base, a radial fill and the socket on the hand bone, offset by point and scaled
     * like the bone. The fill angle shrinks with elapsed time: 1 of 4 units elapsed gives 360 - 90
     * = 270.
     */
    public final void drawTimerRing(PolygonSpriteBatch polygonSpriteBatch, Point point, Bitmap base, Bitmap ring, Bitmap socket, Timer timer) {
        if (handBone == null || timer.getDuration() == 0.01f) {
            return;
        }
        float handX = handBone.getWorldX() - point.x;
        float handY = handBone.getWorldY() - point.y;

        Bitmap.drawRegion(polygonSpriteBatch, base, handX - base.getWidth() / 2, handY - base.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, base.getWidth() / 2, base.getHeight() / 2, rotation, handBone.getScaleX(), handBone.getScaleY());

        float angle = 360 - timer.getElapsedTime() / timer.getDuration() * 360;

        Bitmap.drawRadialFill(polygonSpriteBatch, ring, (int) (handX - ring.getWidth() / 2), (int) (handY - ring.getHeight() / 2), angle, 90, handBone.getScaleX(), handBone.getScaleY(), 255, 195, 255, 255);

        Bitmap.drawRegion(polygonSpriteBatch, socket, handX - socket.getWidth() / 2, handY - socket.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, socket.getWidth() / 2, socket.getHeight() / 2, rotation, handBone.getScaleX(), handBone.getScaleY());
    }

    /**
     * Empties every slot named in any attachment group, undoing applySlotAttachments for all
     * ingredients and containers at once.
     */
    public void clearSlots() {
        if (info.attachments == null)
            return;
        for (int i = 0; i < info.attachments.size; i++) {
            JsonValue slotGroup = info.attachments.get(i);
            for (int j = 0; j < slotGroup.size; j++) {
                String slot = slotGroup.get(j).name;
                animation.spineSkeleton.skeleton.setAttachment(slot, null);
            }
        }
    }

    /**
     * Adds the food's hand offsets on every call, so calling it again shifts the item further.
     */
    public void applyHandOffset() {
        position.x += info.handOffsetX;
        position.y += info.handOffsetY;
    }

    /**
     * When the new container has no attachment entry, the item falls back to the animation for its
     * current ingredients.
     */
    public void onContainerChanged(ContainerInfo containerInfo) {
        if (!hasAttachment(containerInfo.name)) {
            resetAnimation(null);
        }
    }

    // Scale factor from the vertical position between the camera's limits
    public final float computeScale() {
        // With scaleRange at 0, the middle branch returns 1 + 0 * ratio, so every branch,
        // including a y exactly on a limit, gives 1.
        if (position.y < CameraController.getMinY()) {
            return 1f;
        } else if (position.y > CameraController.getMinY() && position.y < CameraController.getMaxY()) {
            float scaleRange = 0.0f;
            float yRange = CameraController.getMaxY() - CameraController.getMinY();
            float yOffset = position.y - CameraController.getMinY();
            return 1.0f + scaleRange * (yOffset / yRange);
        } else if (position.y > CameraController.getMaxY()) {
            return 1f;
        }

        return 1f;
    }

    /**
     * Jumps straight to targetPosition instead of waiting for the easing in update; with no target
     * set, that position is (-999, -999).
     */
    public void resetPosition() {
        this.position.x = this.targetPosition.x;
        this.position.y = this.targetPosition.y;
    }

    @Override
    public void resetEntity() {
    }

}
