/*
 * A single entry in the quick shop panel, with its own skeleton placed on a slot bone of the shop
 * skeleton. An item is either a fixed booster, keyed by an animation id, or tied to a food
 * container, whose id comes from the container's food name. The item listens to its own
 * animations: enter and exit chain into looping idles, and a finished press calls
 * QuickShop.onItemPressed to attempt the purchase. Stored booster counts live in Storage under
 * "booster_" plus the item name.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class QuickShopItem implements AnimationEventListener {
    public static final int enterAnim = PlatformService.stringToId("enter");
    public static final int enterIdleAnim = PlatformService.stringToId("enterIdle");
    public static final int exitIdleAnim = PlatformService.stringToId("exitIdle");
    public static final int exitIdleLoopAnim = PlatformService.stringToId("exitIdle");
    public static final int pressItemAnim = PlatformService.stringToId("press");
    /**
     * The coin_ variants drive the coin-panel item in place of the plain animations.
     */
    public static final int coinEnterAnim = PlatformService.stringToId("coin_enter");
    public static final int coinEnterIdleAnim = PlatformService.stringToId("coin_enterIdle");
    public static final int coinExitIdleAnim = PlatformService.stringToId("coin_exitIdle");
    public static final int coinExitIdleLoopAnim = PlatformService.stringToId("coin_exitIdle");
    /**
     * Slot whose attachment showTick switches to the "tick" image.
     */
    public final Slot tickSlot;
    public SpineSkeleton skeleton;
    public Bone slotBone;
    public int itemId;
    public CollisionSpine collision;
    public String name;
    public int price;
    public Bone levelBone;
    public Bone tickBone;
    public Bone coinBone;
    public CafeFoodContainer container;
    /**
     * Stored boosters of this kind, read from Storage at construction and decremented by
     * useBooster.
     */
    public int count;
    /**
     * Set by collectFood. A done item hides its price, and buyItem refuses it.
     */
    public boolean done;

    /**
     * Chains to the id constructor, then prices the item again, because the first computePrice
     * call ran while container was still null.
     */
    public QuickShopItem(CafeFoodContainer container, Bone slotBone) {
        this(PlatformService.stringToId(container.containerInfo.createFoodName), slotBone);
        this.container = container;
        computePrice(itemId);
    }

    public QuickShopItem(int itemId, Bone slotBone) {
        this.itemId = itemId;
        this.slotBone = slotBone;
        skeleton = new SpineSkeleton(this, BitmapCacher.quickShopItemResources);
        collision = new CollisionSpine(skeleton.skeleton);
        tickBone = skeleton.skeleton.findBone("tick");
        tickSlot = skeleton.skeleton.findSlot("tick");
        levelBone = skeleton.skeleton.findBone("level");
        coinBone = skeleton.skeleton.findBone("coin");

        computePrice(itemId);
        // name must be set before count, because getBoosterCount builds its Storage key from name.
        name = PlatformService.idToString(itemId);
        count = getBoosterCount();
    }

    /**
     * A container item raises the container's upgrade level on each purchase and becomes done only
     * at the maximum upgrade, so it can be bought repeatedly. Other items become done after one
     * purchase. For container items, isEarned true changes nothing, and a coin-panel item never
     * becomes done.
     */
    public void collectFood(boolean isEarned) {
        if (itemId == QuickShop.coinPanelAnim) {
            return;
        } else if (container != null) {
            if (!isEarned) {
                container.setUpgradeLevel(false, -999);
                if (container.isMaxUpgrade()) {
                    done = true;
                }
            }
        } else {
            done = true;
        }
    }

    @Override
    public void animationStateCompleteOfSkeleton(int animIndex) {
        if (animIndex == coinEnterAnim) {
            skeleton.setAnimation(coinEnterIdleAnim, true);
        } else if (animIndex == coinExitIdleAnim) {
            skeleton.setAnimation(coinExitIdleLoopAnim, true);
        }

        if (animIndex == enterAnim) {
            // A tick is applied on entry for items already done, because refreshItems runs only
            // after a purchase.
            if (done) {
                showTick();
            }
            skeleton.setAnimation(enterIdleAnim, true);
        } else if (animIndex == exitIdleAnim) {
            skeleton.setAnimation(exitIdleLoopAnim, true);
        } else if (animIndex == pressItemAnim) {
            // buyItem may call resetItems, which starts this item's exit animation. The tick then
            // follows the updated done flag.
            QuickShop.onItemPressed(this);
            if (done) {
                showTick();
            }
        }
    }

    public void playExitAnim() {
        if (itemId == QuickShop.coinPanelAnim) {
            skeleton.setAnimation(coinExitIdleAnim, false);
        } else {
            skeleton.setAnimation(exitIdleAnim, false);
        }
    }

    @Override
    public void animationEventOfSkeleton(int animIndex, float time, String eventName) {

    }

    @Override
    public void animationInterruptedOfSkeleton(int animIndex, int newAnimIndex) {

    }


    /**
     * Reads Storage fresh on every call, and render and update call it every frame. A stored value
     * that is not an integer makes parseInt throw.
     */
    public final int getBoosterCount() {
        return Integer.parseInt(Storage.get("booster_" + name, "0"));
    }

    public boolean isDone() {
        return done;
    }

    public boolean isHit(float x, float y) {
        String action = collision.getTouchedAttachment(x, y);
        // Only the "item_box" attachment counts as a hit.
        return action.equals("item_box");
    }

    public void playPressAnim() {
        // Coin-panel items ignore presses, so they never start a purchase.
        if (itemId == QuickShop.coinPanelAnim) {
            return;
        }
        skeleton.setAnimation(pressItemAnim, false);

    }

    public void playEnterAnim() {
        // The skin is applied first so the food art shows from the first frame of the animation.
        applyFoodSkin();
        if (itemId == QuickShop.coinPanelAnim) {
            skeleton.setAnimation(coinEnterAnim, false);
        } else {
            skeleton.setAnimation(enterAnim, false);

        }
    }

    public void render(PolygonSpriteBatch spriteBatch) {
        SpineSkeleton.render(spriteBatch, skeleton.skeleton);
        collision.paint(spriteBatch, Point.ZERO);
        if (getBoosterCount() > 0) {
            // The count is centred on the parent of the "plus" slot's bone.
            Game.levelClearFont.drawStringCentered(spriteBatch, "" + getBoosterCount(), skeleton.skeleton.findSlot("plus").getBone().getParent().getWorldX(), skeleton.skeleton.findSlot("plus").getBone().getParent().getWorldY(), 1.1f);
        }
        renderPrice(spriteBatch);
        renderContainerCount(spriteBatch);


    }

    public final void renderPrice(PolygonSpriteBatch spriteBatch) {
        if (done) {
            return;
        }
        // A coin-panel item shows the player's coins at its coin bone. Other items show their
        // price at the tick bone.
        if (itemId == QuickShop.coinPanelAnim) {
            GameFont font = HUDManager.font;
            String text = ScoreManager.getCoins() + "";
            float scaleX = coinBone.getScaleX();
            float scaleY = coinBone.getScaleX();
            float w = font.getStringWidth(text);
            float h = font.getLineHeight();
            font.drawString(spriteBatch, text, coinBone.getWorldX() - ((w * scaleX) / 2), coinBone.getWorldY() - ((h * scaleY) / 2), scaleX);

        } else {
            GameFont font = Game.font4;
            String text = price + "";
            float scaleX = tickBone.getScaleX();
            float scaleY = tickBone.getScaleX();
            float w = font.getStringWidth(text);
            float h = font.getLineHeight();
            font.drawString(spriteBatch, text, tickBone.getWorldX() - ((w * scaleX) / 2), tickBone.getWorldY() - ((h * scaleY) / 2), scaleX);
        }
    }

    public final void renderContainerCount(PolygonSpriteBatch spriteBatch) {
        if (container == null) {
            return;
        }
        GameFont font = Game.levelClearFont;
        // Shows the multiplier after the next upgrade (upgradeLevel + 2), or the current one
        // (upgradeLevel + 1) at the maximum. Example: level 1 not at max shows "x3"; level 3 at
        // max shows "x4".
        String text = "x" + (container.upgradeLevel + 2);
        if (container.isMaxUpgrade()) {
            text = "x" + (container.upgradeLevel + 1);
        }
        float scaleX = levelBone.getScaleX();
        float scaleY = levelBone.getScaleX();
        float w = font.getStringWidth(text);
        float h = font.getLineHeight();
        font.drawString(spriteBatch, text, levelBone.getWorldX() - ((w * scaleX) / 2), levelBone.getWorldY() - ((h * scaleY) / 2), scaleX);
    }

    // Decrease the booster count
    public void useBooster() {
        count--;
        // Writes the new count at once under the key that getBoosterCount reads, so later reads
        // see it.
        Storage.save("booster_" + name, "" + count);
    }

    public final void applyFoodSkin() {
        if (itemId == QuickShop.coinPanelAnim) {
            return;
        }
        // Attachment names are built from the item name; for a name N, the "item" slot gets
        // "N_item".
        skeleton.skeleton.setAttachment("itemName", name + "_itemName");
        skeleton.skeleton.setAttachment("item", name + "_item");
        // The "infinite" attachment is hidden for the player4Food booster and for container items.
        if (itemId == QuickShop.player4Anim) {
            skeleton.skeleton.setAttachment("infinite", null);
        }
        if (container != null) {
            skeleton.skeleton.setAttachment("infinite", null);
        }

    }

    /**
     * The price is a base amount times a player factor, chosen by whether ads were removed.
     * Container items then use 250 times Player.baseSpeed instead. Example: baseSpeed 1.5 gives a
     * container price of (int) 375.0 = 375; the cast drops any fraction.
     */
    public final void computePrice(int itemId) {
        if (itemId == QuickShop.fastCookAnim) {
            price = (int) (200 * (Game.isRemoveAdsPurchased ? Player.baseScale : Player.baseSpeed));
        } else if (itemId == QuickShop.player4Anim) {
            price = (int) (300 * (Game.isRemoveAdsPurchased ? Player.baseScale : Player.baseSpeed));
        } else if (itemId == QuickShop.doubleWaitAnim) {
            price = (int) (200 * (Game.isRemoveAdsPurchased ? Player.baseScale : Player.baseSpeed));
        } else {
            price = (int) (200 * (Game.isRemoveAdsPurchased ? Player.baseScale : Player.baseSpeed));
        }
        if (container != null) {
            String name = container.containerInfo.createFoodName;
            price = (int) (250 * Player.baseSpeed);
        }
    }

    public void showTick() {
        skeleton.skeleton.setAttachment(tickSlot.getData().getName(), "tick");
    }

    public void update() {
        // While boosters are stored, the "plus" attachment is hidden.
        if (getBoosterCount() > 0) {
            skeleton.skeleton.findSlot("plus").setAttachment(null);
            skeleton.updateFrame();
        }
        applyFoodSkin();
        // The item follows its slot bone, and updateFrame runs after the move so collision uses
        // the current placement.
        skeleton.skeleton.setX(slotBone.getWorldX());
        skeleton.skeleton.setY(slotBone.getWorldY());
        skeleton.updateFrame();
        collision.update();
    }
}
