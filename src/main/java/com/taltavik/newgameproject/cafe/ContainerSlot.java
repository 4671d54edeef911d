/*
 * Holds one position in a food container: it renders the order placed there and handles taps on
 * it. On an unoccupied slot, a tap either plays a panel naming the level needed to unlock, or, if
 * this slot is the next upgrade, spends coins and upgrades the container. On an occupied slot,
 * taps are counted within a 0.5-second window that update() resets. update() keeps the panel and
 * lock skeletons on the container's levelTag bone, and paint() draws the order, the level text and
 * the lock with its price.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A slot of a CafeFoodContainer that can hold a CafeFoodOrder and can be unlocked by upgrading the container.
 */
public class ContainerSlot implements AnimationEventListener {

    public static int panelIdleAnimId = PlatformService.stringToId("panelIdle");
    public static int panelExitAnimId = PlatformService.stringToId("panelExit");
    public static int panelEntryAnimId = PlatformService.stringToId("panelEntry");
    public static int priceDeductAnimId = PlatformService.stringToId("priceDeduct");
    public static int lockIdleAnimId = PlatformService.stringToId("lockIdle");

    /**
     * Must be assigned before setInfo() and update(); findLevelIndex() reads its name, and it is
     * the panel's fallback position.
     */
    public Bone slotBone;

    public Bone auxBone;

    public Bone extraBone;

    /**
     * Selects the tap path in onTap() and whether the lock is drawn in paint().
     */
    public boolean occupied;

    public Slot attachedSlot;

    /**
     * The CafeFoodOrder that is currently in this slot
     */
    public CafeFoodOrder order;

    /**
     * The container, to which this ContainerSlot belongs
     */
    public CafeFoodContainer container;

    /**
     * The spine skeleton of the panel showing the level needed to unlock this slot
     */
    public SpineSkeleton panelSkeleton;

    /**
     * The lock skeleton showing the unlock price.
     */
    public SpineSkeleton coinSkeleton;

    public Bone panelCoinBone;
    public Bone coinBone;

    public Bone levelTagBone;

    /**
     * The index of this slot ( the slot's numerical order in the container )
     */
    public int index;

    public boolean pending;

    public boolean ready;
    public boolean panelVisible;

    /**
     * The index into the levels of the container this slot is mapped to, taken out from the ContainerInfo
     */
    public int levelIndex;

    /**
     * Taps on an occupied slot raise tapCount; when this 0.5-second timer fires, update() resets
     * the count to 0.
     */
    public Timer tapTimer = new Timer(0.5f);
    public int tapCount;


    /**
     * Compares current coins with the price of the container's next upgrade level.
     */
    public boolean canAfford() {
        return (float) ScoreManager.getCoins() >= getNextPrice();
    }

    /**
     * Both skeletons use the same panel asset. levelTagBone is looked up by the name "levelTag" +
     * index and may be null, which turns off the lock display and tag positioning. slotBone is not set
     * here and must be assigned before setInfo().
     */
    public ContainerSlot(CafeFoodContainer container, int index) {
        panelSkeleton = new SpineSkeleton(this, BitmapCacher.containerSlotPanel);
        coinSkeleton = new SpineSkeleton(this, BitmapCacher.containerSlotPanel);
        coinSkeleton.setAnimation(lockIdleAnimId, true);
        panelCoinBone = panelSkeleton.skeleton.findBone("coinBone");
        coinBone = coinSkeleton.skeleton.findBone("coinBone");

        levelTagBone = container.animation.spineSkeleton.skeleton.findBone("levelTag" + index);
        this.container = container;
        this.index = index;
    }

    @Override
    public void animationEventOfSkeleton(int trackId, float time, String eventName) {

    }

    /**
     * Drives the panel's one-shot chain: entry, then idle, then exit, after which the panel is
     * hidden.
     */
    @Override
    public void animationStateCompleteOfSkeleton(int animId) {
        if (animId == panelIdleAnimId) {
            panelSkeleton.setAnimation(panelExitAnimId, false);
        } else if (animId == panelEntryAnimId) {
            panelSkeleton.setAnimation(panelIdleAnimId, false);
        } else if (animId == panelExitAnimId) {
            panelVisible = false;
        }
    }

    @Override
    public void animationInterruptedOfSkeleton(int animId, int newAnimId) {

    }

    public void setInfo(ContainerInfo containerInfo) {
        levelIndex = findLevelIndex(containerInfo);
    }

    /**
     * Also resets the tap count and returns the attached slot, if any, to its setup pose.
     */
    public void clearOrder() {
        tapCount = 0;
        if (attachedSlot != null) attachedSlot.setToSetupPose();
        order = null;
    }


    public CafeFoodContainer getContainer() {
        return container;
    }


    /**
     * Reads prices[upgradeLevel + 1], e.g. upgradeLevel 0 gives prices[1]; callers reach it only
     * after canUnlockNext() confirms that index exists.
     */
    public int getNextPrice() {
        return container.containerInfo.prices[container.upgradeLevel + 1];
    }

    /**
     * Returns the first level whose comma-separated bone list names slotBone. With levelBones
     * ["s0", "s1,s2"] and bone "s2" the result is 1, and with no match it is 0. Every scanned
     * level needs a bones entry.
     */
    public final int findLevelIndex(ContainerInfo containerInfo) {
        for (int i = 0; i < containerInfo.levelCount; i++) {
            String[] foodTypes = containerInfo.levelBones[i].split(",");

            for (int k = 0; k < foodTypes.length; k++) {
                if (foodTypes[k].equals(slotBone.getData().getName())) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * False when there is no next level. Otherwise, the 1-based current game level is compared
     * with the next level's unlock level, e.g. index 4 gives 5, which unlocks a level requiring 5.
     */
    public boolean canUnlockNext() {
        ContainerInfo info = container.containerInfo;

        if (container.upgradeLevel + 1 >= info.levelToUnlockAt.length) {
            return false;
        }

        if ((float) (LevelInfo.getCurrentLevel().getIndex() + 1) >= info.levelToUnlockAt[container.upgradeLevel + 1]) {
            return true;
        }
        return false;
    }

    /**
     * Only the slot mapped to the container's next level can be bought.
     */
    public boolean isNextSelected() {
        return container.upgradeLevel + 1 == levelIndex;
    }

    public boolean hasOrder() {
        return order != null;
    }

    /**
     * When the next level is still locked, the panel entry animation plays. When this slot is the
     * next level, coins are checked and the upgrade is bought. Any other unoccupied slot ignores
     * the tap.
     */
    public void onTap() {
        if (!occupied) {
            if (!canUnlockNext()) {
                panelSkeleton.setAnimation(panelEntryAnimId, false);
                panelVisible = true;
            } else if (isNextSelected()) {
                if (!canAfford()) {
                    //not enough money
                    SoundManager.playSound(152, false);
                    // The not-enough-money VFX is placed at the camera position, drawn at order
                    // 100 and shown with the missing price.
                    VFX vfx = VFX.createVFX(VFX.NOT_ENOUGH_MONEY, CameraController.getX(), CameraController.getY(), false, 1, null);
                    if (vfx != null) {
                        vfx.baseDrawOrder = 100;
                        vfx.drawOrder = 100;
                        vfx.setCoinBoneText(getNextPrice() + "");
                    }
                } else {
                    SoundManager.playSound(153, false);
                    ScoreManager.spendCoins(getNextPrice());
                    ScoreManager.logCoinsSpent("stoveUnlock",getNextPrice(), LevelInfo.getCurrentLevel().getIndex());
                    container.upgrade();
                    //unlock stove vfx
                    Entity vfx = VFX.createVFX(VFX.UNLOCK, slotBone, false, 1, null);
                    if (vfx != null) {
                        vfx.baseDrawOrder = 100;
                        vfx.drawOrder = 100;
                    }
                }
            }
            return;
        }

        // The count grows until tapTimer fires in update().
        tapCount++;
        tapTimer.activate();
    }

    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPos) {
        if (order != null) {
            order.renderStatic(spriteBatch, cameraPos);
        }

        if (panelVisible) {
            SpineSkeleton.render(spriteBatch, panelSkeleton.skeleton, cameraPos);

            // The "Level N" text is drawn only during the idle part of the panel chain, centred on
            // panelCoinBone and scaled by its X scale: x is bone X minus half the text width times
            // scale minus camera X.
            if (panelSkeleton.currentAnimation == panelIdleAnimId) {
                String text = "Level " + container.containerInfo.levelToUnlockAt[levelIndex];
                GameFont font = Game.goldenNumberFont;

                float scale = panelCoinBone.getScaleX();
                font.drawString(spriteBatch, text, panelCoinBone.getWorldX() - (font.getStringWidth(text) / 2.0F) *
                        scale - cameraPos.x, panelCoinBone.getWorldY() - (font.getLineHeight() / 2.0F) * scale - cameraPos.y, scale);
            }
        }

        if (!occupied) {
            if(levelTagBone!=null) {
                if (canUnlockNext() && isNextSelected()) {
                    SpineSkeleton.render(spriteBatch, coinSkeleton.skeleton, cameraPos);

                    // When this slot is the next one, levelIndex equals upgradeLevel + 1, so this
                    // price matches getNextPrice().
                    String text = "`" + container.containerInfo.prices[levelIndex];
                    GameFont font = Game.goldenNumberFont;

                    float scale = coinBone.getScaleX();
                    font.drawString(spriteBatch, text, coinBone.getWorldX() - (font.getStringWidth(text) / 2.0F) *
                            scale - cameraPos.x, coinBone.getWorldY() - (font.getLineHeight() / 2.0F) * scale - cameraPos.y, scale);
                } else {
                    // Otherwise, the lock is drawn without a price.
                    SpineSkeleton.render(spriteBatch, coinSkeleton.skeleton, cameraPos);
                }
            }
        }
    }

    public void paintOrder(PolygonSpriteBatch spriteBatch, Point cameraPos){
        if (order != null) {
            order.renderTimers(spriteBatch, cameraPos);
        }
    }

    public void update() {
        // Ends the tap window and resets the count.
        if (tapTimer.update()) {
            tapCount = 0;
            tapTimer.deactivate();
        }

        if (panelVisible) {
            // The panel follows the levelTag bone when it exists and otherwise sits on slotBone.
            if ((panelSkeleton.currentAnimation == panelEntryAnimId || panelSkeleton.currentAnimation == panelExitAnimId || panelSkeleton.currentAnimation == panelIdleAnimId) && levelTagBone != null) {
                panelSkeleton.skeleton.setX(levelTagBone.getWorldX());
                panelSkeleton.skeleton.setY(levelTagBone.getWorldY());
            } else {
                panelSkeleton.skeleton.setX(slotBone.getWorldX());
                panelSkeleton.skeleton.setY(slotBone.getWorldY());
            }

            panelSkeleton.updateFrame();
        }

        if (levelTagBone != null) {
            if (canUnlockNext() && isNextSelected()) {
                // The coin skeleton switches to the looping idle animation only when it is not
                // already playing, so the animation is not restarted each frame.
                if (coinSkeleton.currentAnimation != panelIdleAnimId) {
                    coinSkeleton.setAnimation(panelIdleAnimId, true);
                }
            }
            // The root scale is forced to 1 each frame before the lock is placed on the levelTag
            // bone.
            coinSkeleton.skeleton.getRootBone().setScale(1);
            coinSkeleton.skeleton.setX(levelTagBone.getWorldX());
            coinSkeleton.skeleton.setY(levelTagBone.getWorldY());
            coinSkeleton.updateFrame();
        }
    }
}
