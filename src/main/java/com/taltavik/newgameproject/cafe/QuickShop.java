/*
 * Runs the in-level booster shop. All its state sits in static fields, so only one shop exists at
 * a time. init builds the shop skeleton, its touch collision and a popup skeleton. It also builds
 * the item list: three fixed boosters on bones "1" to "3", then one item per spawnable food
 * container on bones "4" upward. Each frame, update recomputes the hint, advances the items and
 * pins the shop to the HUD shop bone, and render draws everything. onTouch opens or closes the
 * item panel, and a pressed item later calls back into buyItem. deallocate clears the references,
 * so init must run again before the shop works.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class QuickShop {
    /**
     * True while the item panel is open. Only then does render darken the screen and draw the
     * items, and only then does onTouch send taps to the items.
     */
    public static boolean boosterMode;
    public static SpineSkeleton skeleton;
    public static CollisionSpine collision;
    public static ArrayList items;
    /**
     * Ids resolved from animation names when the class loads. The fastCook, doubleWaitTime and
     * player4Food ids also serve as the item ids of the three fixed boosters, and pricing and
     * skinning in QuickShopItem compare against them.
     */
    public static int idleAnim = PlatformService.stringToId("idle");
    public static int pressAnim = PlatformService.stringToId("press");
    public static int fastCookAnim = PlatformService.stringToId("fastCook");
    public static int doubleWaitAnim = PlatformService.stringToId("doubleWaitTime");
    public static int player4Anim = PlatformService.stringToId("player4Food");
    public static int coinPanelAnim = PlatformService.stringToId("coinPanel");
    public static Point statusPosition;
    /**
     * Set in init when the level's quick-shop index is 0, then recomputed on every update. It is
     * drawn only outside booster mode.
     */
    public static boolean showHint;
    /**
     * False when the level's quick-shop index is negative. render, update and onTouch then return
     * at once.
     */
    public static boolean enabled;
    /**
     * Bone "coin2" of the shop skeleton; renderScore centres the coin total on it.
     */
    public static Bone coinBone;

    public static SpineSkeleton getSkeleton() {
        return skeleton;
    }

    public static void setShowPopup(boolean showPopup) {
        QuickShop.showPopup = showPopup;
    }

    /**
     * Set when a purchase fails for lack of coins. It is cleared when the popup animation
     * completes, by resetItems, or when booster mode opens.
     */
    public static boolean showPopup = false;
    public static SpineSkeleton popupSkeleton;
    public static String popupText;
    public static Bone popupBone;

    /**
     * Applies a bought purchase (collectFood(false)) to the first item with a matching id. An id
     * that matches no item is ignored.
     */
    public static void completeItem(int id) {
        for (int i = 0; i < items.size(); i++) {
            QuickShopItem item = (QuickShopItem) items.get(i);
            if (id == item.itemId) {
                item.collectFood(false);
                return;
            }
        }
    }

    /**
     * Also returns true for an empty list, because the loop never runs.
     */
    public static boolean allItemsDone() {
        for (int i = 0; i < items.size(); i++) {
            QuickShopItem item = (QuickShopItem) items.get(i);
            if (!item.isDone()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A failing dispose is printed and swallowed, so the references below are still cleared. With
     * items null, render, update and onTouch return early until init runs again.
     */
    public static void deallocate() {
        try {
            if (popupSkeleton != null) {
                popupSkeleton.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupSkeleton = null;
        items = null;
        skeleton = null;
        collision = null;
        statusPosition = null;
    }

    /**
     * Checks in this order: an item already done is refused; a stored booster (count > 0) is spent
     * instead of coins; otherwise coins are charged if they cover the price. Example: price 200,
     * 150 coins and no booster fails, shows the popup with "200" and returns false.
     */
    public static boolean buyItem(int itemId) {
        if (isItemDone(itemId)) {
            SoundManager.playSound(152, false);
            return false;
        }
        int price = getItemPrice(itemId);
        QuickShopItem item = findItem(itemId);
        // Spending a stored booster charges no coins and logs no spending.
        if (item.count > 0) {
            item.useBooster();
            SoundManager.playSound(153, false);
            completeItem(itemId);
            // refreshItems runs after completeItem so a newly done item gets its tick before
            // resetItems starts the exit animations.
            refreshItems();
            resetItems();
            return true;
        }
        if (item.price <= ScoreManager.getCoins()) {
            ScoreManager.setCoins(ScoreManager.getCoins() - price);
            SoundManager.playSound(153, false);
            completeItem(itemId);
            refreshItems();
            ScoreManager.logCoinsSpent("quickShop_" + getItemName(itemId), price, LevelInfo.getCurrentLevel().getIndex());
            resetItems();
            return true;
        }
        SoundManager.playSound(152, false);
        // The popup shows the needed price and stays up until the NOT_ENOUGH_MONEY animation
        // completes and the listener clears it.
        showPopup = true;
        popupText = "" + price;
        popupSkeleton.setAnimation(VFX.NOT_ENOUGH_MONEY, false);
        return false;
    }

    /**
     * Closes the panel: leaves booster mode, hides the popup and starts every item's exit
     * animation.
     */
    public static void resetItems() {
        boosterMode = false;
        showPopup = false;
        for (int i = 0; i < items.size(); i++) {
            QuickShopItem item = (QuickShopItem) items.get(i);
            item.playExitAnim();
        }
    }

    /**
     * Finds the lowest price among items not yet done. When every item is done the minimum stays
     * Integer.MAX_VALUE, so this returns true for any coin total. Example: undone prices 200 and
     * 250 with 220 coins gives false.
     */
    public static boolean cannotAffordAny() {
        int minPrice = Integer.MAX_VALUE;
        for (int i = 0; i < items.size(); i++) {
            QuickShopItem item = (QuickShopItem) items.get(i);
            if (!item.isDone()) {
                if (minPrice > item.price) {
                    minPrice = item.price;
                }
            }
        }
        if (ScoreManager.getCoins() < minPrice) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each skeleton gets a fresh listener. The popup's NOT_ENOUGH_MONEY completing hides the
     * popup. The shop's press animation completing returns the shop skeleton to its looping idle.
     */
    public static AnimationEventListener createListener() {
        return new AnimationEventListener() {
            @Override
            public void animationStateCompleteOfSkeleton(int animId) {
                if (animId == VFX.NOT_ENOUGH_MONEY) {
                    setShowPopup(false);
                }
                if (animId == pressAnim) {
                    getSkeleton().setAnimation(idleAnim, true);
                }

            }

            @Override
            public void animationEventOfSkeleton(int trackIndex, float time, String eventName) {

            }

            @Override
            public void animationInterruptedOfSkeleton(int animId, int newAnimId) {

            }
        };

    }

    /**
     * Returns an empty string when no item has the id.
     */
    public static String getItemName(int itemId) {
        for (int i = 0; i < items.size(); i++) {
            QuickShopItem item = (QuickShopItem) items.get(i);
            if (itemId == item.itemId) {
                return item.name;
            }
        }
        return "";
    }

    /**
     * Returns -1 when no item has the id.
     */
    public static int getItemPrice(int itemId) {
        for (int i = 0; i < items.size(); i++) {
            QuickShopItem item = (QuickShopItem) items.get(i);
            if (itemId == item.itemId) {
                return item.price;
            }
        }
        return -1;
    }

    /**
     * Returns null when no item has the id.
     */
    public static QuickShopItem findItem(int itemId) {
        for (int i = 0; i < items.size(); i++) {
            QuickShopItem item = (QuickShopItem) items.get(i);
            if (itemId == item.itemId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Recomputes the six ids from the same names that the field initialisers use.
     */
    public static void reloadAnimIds() {
        idleAnim = PlatformService.stringToId("idle");
        pressAnim = PlatformService.stringToId("press");
        fastCookAnim = PlatformService.stringToId("fastCook");
        doubleWaitAnim = PlatformService.stringToId("doubleWaitTime");
        player4Anim = PlatformService.stringToId("player4Food");
        coinPanelAnim = PlatformService.stringToId("coinPanel");
    }

    /**
     * Unlike the other lookups, this accepts a null list and returns false, as it does for an
     * unknown id.
     */
    public static boolean isItemDone(int itemId) {
        if (items == null)
            return false;
        for (int i = 0; i < items.size(); i++) {
            QuickShopItem item = (QuickShopItem) items.get(i);
            if (itemId == item.itemId) {
                return item.isDone();
            }
        }
        return false;
    }

    public static boolean isBoosterMode() {
        return boosterMode;
    }

    /**
     * Order matters here. Assets load before any skeleton is built, and the skeleton exists before
     * its bones and collision are read. Containers are added after the three fixed boosters so
     * their items take bones "4", "5" and so on. Each call replaces the item list.
     */
    public static void init() {
        BitmapCacher.loadQuickShopAssets();
        skeleton = new SpineSkeleton(createListener(), BitmapCacher.quickShopResources);
        coinBone = skeleton.skeleton.findBone("coin2");
        collision = new CollisionSpine(skeleton.skeleton);
        skeleton.playAnimation(idleAnim, -1);
        boosterMode = false;
        items = new ArrayList();
        Debug.print("Quickshop: FAST_COOK");
        items.add(new QuickShopItem(fastCookAnim, skeleton.skeleton.findBone("1")));
        Debug.print("Quickshop: DOUBLE_WAIT_TIME");
        items.add(new QuickShopItem(doubleWaitAnim, skeleton.skeleton.findBone("2")));
        Debug.print("Quickshop: PLAYER_4_FOODS");
        items.add(new QuickShopItem(player4Anim, skeleton.skeleton.findBone("3")));

        ArrayList spawnables = CafeFoodContainer.getSpawnableContainers();
        for (int i = 0; i < spawnables.size(); i++) {
            CafeFoodContainer cfc = (CafeFoodContainer) spawnables.get(i);
            // Example: the first spawnable container (i = 0) is placed on bone "4".
            QuickShopItem item = new QuickShopItem(cfc, skeleton.skeleton.findBone("" + (i + 4)));
            items.add(item);
        }

        showHint = LevelInfo.getCurrentLevel().getQuickShopIndex() == 0;
        enabled = LevelInfo.getCurrentLevel().getQuickShopIndex() >= 0;

        statusPosition = new Point(100.0f, 50.0f);
        popupSkeleton = new SpineSkeleton(createListener(), BitmapCacher.vfxSkeletonResources);
        popupBone = popupSkeleton.skeleton.findBone("coin");
    }

    public static void onItemPressed(QuickShopItem item) {
        buyItem(item.itemId);
    }

    /**
     * Draw order is: dark overlay, shop skeleton, collision shapes, coin total, hint, items, and
     * the popup last so it sits on top.
     */
    public static void render(PolygonSpriteBatch spriteBatch) {
        if (items == null || !enabled)
            return;
        if (isBoosterMode()) {
            // The rectangle extends 500 units past each screen edge so the overlay covers the
            // whole view.
            Bitmap.fillRect(spriteBatch, -500, -500, GameManager.screenWidth + 1000, GameManager.screenHeight + 1000, 0, 0, 0, 200);
        }
        SpineSkeleton.render(spriteBatch, skeleton.skeleton);
        collision.paint(spriteBatch, Point.ZERO);
        renderScore(spriteBatch);

        if (!isBoosterMode() && showHint) {
            renderHint(spriteBatch);
        }
        for (int i = 0; i < items.size(); i++) {
            QuickShopItem item = (QuickShopItem) items.get(i);
            if (boosterMode) {
                item.render(spriteBatch);
            }
        }

        if (showPopup) {
            SpineSkeleton.render(spriteBatch, popupSkeleton.skeleton);
            // The price is drawn at the popup's "coin" bone and follows that bone's scale as the
            // animation plays.
            Game.goldenNumberFont.drawStringCentered(spriteBatch, popupText, popupBone.getWorldX(), popupBone.getWorldY(), popupBone.getScaleX());
        }
    }

    public static void renderScore(PolygonSpriteBatch spriteBatch) {
        GameFont font = HUDManager.font;
        String text = ScoreManager.getCoins() + "";
        float scaleX = coinBone.getScaleX();
        float scaleY = coinBone.getScaleX();
        float w = font.getStringWidth(text);
        float h = font.getLineHeight();
        // Centres the text on the bone by subtracting half the scaled width and half the scaled
        // line height.
        font.drawString(spriteBatch, text, coinBone.getWorldX() - ((w * scaleX) / 2), coinBone.getWorldY() - ((h * scaleY) / 2), scaleX);
    }

    public static void renderHint(PolygonSpriteBatch spriteBatch) {
        // The hint badge sits at a fixed offset (30, 50) from the shop origin. The bitmap is
        // centred there at 0.6 scale, with an "!" drawn over it.
        float x = skeleton.skeleton.getX() + 30;
        float y = skeleton.skeleton.getY() + 50;
        Bitmap bitmap = BitmapCacher.hintBitmap;
        float scale = 0.6f;
        Bitmap.drawScaled(spriteBatch, bitmap, x - ((scale * bitmap.getWidth()) / 2), y - ((scale * bitmap.getHeight()) / 2), scale);
        Game.font3.drawStringCentered(spriteBatch, "!", x, y, 0.6f);
    }

    /**
     * Returns true when the touch is consumed. In booster mode every touch is consumed: the
     * booster box closes the panel, an item starts its press animation (the purchase follows when
     * that animation completes), and a tap anywhere else closes the panel. Outside booster mode
     * only the booster box is handled.
     */
    public static boolean onTouch(float x, float y) {
        if (items == null || !enabled)
            return false;
        String action = collision.getTouchedAttachment(x, y);
        if (action.equals("booster_box")) {
            skeleton.setAnimation(pressAnim, false);
            if (isBoosterMode()) {
                resetItems();
            } else {
                showPopup = false;
                boosterMode = true;
                for (int i = 0; i < items.size(); i++) {
                    QuickShopItem item = (QuickShopItem) items.get(i);
                    item.playEnterAnim();
                }
            }
            return true;
        }
        if (isBoosterMode()) {
            for (int i = 0; i < items.size(); i++) {
                QuickShopItem item = (QuickShopItem) items.get(i);
                if (item.isHit(x, y)) {
                    item.playPressAnim();
                    // Only the first hit item in list order reacts.
                    return true;
                }
            }
        }
        if (isBoosterMode()) {
            resetItems();
            return true;
        }
        return false;
    }

    /**
     * Shows the tick on each done item. Items that are not done are left unchanged, so this never
     * removes a tick.
     */
    public static void refreshItems() {
        for (int i = 0; i < items.size(); i++) {
            QuickShopItem item = (QuickShopItem) items.get(i);
            if (item.isDone()) {
                item.showTick();
            }
        }
    }

    /**
     * The hint stays on only while some undone item is affordable.
     */
    public static void update() {
        if (items == null || !enabled)
            return;
        boolean cannotAffordAny = cannotAffordAny();
        showHint = !cannotAffordAny && !allItemsDone();

        for (int i = 0; i < items.size(); i++) {
            QuickShopItem item = (QuickShopItem) items.get(i);
            item.update();
        }

        float x = HUDManager.shopBone.getWorldX();
        float y = HUDManager.shopBone.getWorldY();
        // The position is set before updateFrame so the world transforms, and the collision shapes
        // updated from them, use the new placement.
        skeleton.skeleton.setX(x);
        skeleton.skeleton.setY(y);
        skeleton.updateFrame();
        collision.update();

        // The popup is centred on screen at 0.65 scale every frame, whether or not it is shown.
        popupSkeleton.skeleton.setX(GameManager.screenWidth / 2);
        popupSkeleton.skeleton.setY(GameManager.screenHeight / 2);
        popupSkeleton.skeleton.getRootBone().setScale(0.65f);
        popupSkeleton.updateFrame();
    }
}
