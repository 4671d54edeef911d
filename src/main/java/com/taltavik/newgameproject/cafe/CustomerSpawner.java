/*
 * Schedules customer arrivals for a level in groups whose sizes are read from the level data.
 * startTimer delays the first group, spawnTimer spaces customers within a group, and
 * nextGroupTimer delays the next group; onCustomerExited() arms nextGroupTimer only after a group
 * has fully spawned and every active customer has reacted. Customers reach the shared counters
 * through the static instance. onAwake() prepares order queues, onCreatedAllObjects() parses the
 * group sizes and starts startTimer, and update() then drives all three timers.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

public class CustomerSpawner extends GameObject {

    /**
     * Set by the constructor, so it refers to the most recently constructed spawner.
     */
    public static CustomerSpawner instance;

    /**
     * Raised in onCustomerExited(), which customers call when they react, not when they walk off.
     */
    public int exitedCount;

    // Timers
    public Timer startTimer = new Timer(5.0f);
    public Timer nextGroupTimer = new Timer(2.0f);
    public Timer spawnTimer = new Timer(2.0f);

    // Tracking
    public int groupIndex = -1;

    /**
     * Customers spawned but not yet reacted; a maxConcurrent of -1 means no cap.
     */
    public int activeCount;
    public int maxConcurrent;

    /**
     * Count of customers spawned so far; it indexes the folder order and picks the queue, and
     * spawning stops once it reaches maxCustomers.
     */
    public int spawnIndex;

    // Spawn queue state
    public int currentGroupSize;
    public int groupSpawnCount;

    public int maxCustomers;

    public CustomerSpawner(EntityMapInfo entityMapInfo) {
        super(375, entityMapInfo);
        instance = this;

        maxCustomers = LevelInfo.getCurrentLevel().getCustomerCount();
        maxConcurrent = LevelInfo.getCurrentLevel().getLimitSpawnedCustomers();
        ScoreManager.setTotalCustomers(maxCustomers);
        BitmapCacher.initCache();
    }

    public static void preloadResources(SkeletonResources resources) {
        if (LevelInfo.getCurrentLevel().isForceNonDuplicateCustomers()) {
            // Resources are returned to the pool only in levels that force non-duplicate
            // customers.
            BitmapCacher.customerResourcePool.add(resources);
        }
    }

    public void checkLevelComplete() {
        // The goal is a percentage of all customers; for example, 20 customers with a goal of 75
        // gives 15. The level ends once that many have exited and the score is at least 100, or
        // otherwise once every customer has exited.
        int targetPercent = (int) (ScoreManager.getTotalCustomers() * LevelInfo.getCurrentLevel().getPriceGoal() / 100.0F);
        if (exitedCount >= targetPercent && ScoreManager.getScore() >= 100) endLevel();
        else {
            Debug.print("totalCustomersExited: " + exitedCount + ", maxCustomersToSpawnInLevel: " + maxCustomers);

            if (exitedCount == maxCustomers)
                endLevel();
        }
    }

    public final void setSpawnInterval() {
        String spawnInterval = LevelInfo.getCurrentLevel().getIntervalBetweenTwoCustomerSpawn();
        int newDuration;

        // A value such as "2-4" draws getRandomInt(2, 5), and "3" is used as is; Integer.parseInt
        // throws on decimals.
        if (spawnInterval.contains("-")) {
            String[] parts = spawnInterval.split("-");
            newDuration = PlatformService.getRandomInt(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) + 1);
        } else
            newDuration = Integer.parseInt(spawnInterval);

        spawnTimer.setDuration(newDuration);
    }

    public final void setGroupDelay() {
        String delay = LevelInfo.getCurrentLevel().getIntervalBetweenStack();
        int delayDuration;
        if (delay.contains("-")) {
            String[] parts = delay.split("-");
            delayDuration = PlatformService.getRandomInt(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) + 1);
        } else
            delayDuration = Integer.parseInt(delay);

        nextGroupTimer.setDuration(delayDuration);
    }

    public final boolean hasMoreInGroup() {
        return groupSpawnCount < currentGroupSize;
    }

    public final boolean hasMoreGroups() {
        return groupIndex < groupSizes.length - 1;
    }

    /**
     * groupIndex starts at -1 and is raised before indexing, so the first call uses groupSizes[0].
     */
    public final void startNextGroup() {
        groupSpawnCount = 0;
        currentGroupSize = groupSizes[++groupIndex];
    }


    public final void endLevel() {
        // The level ends once: its end turns the HUD off, and a customer leaving later ends nothing
        if (HUDManager.enabled) ViewGameplay.getPlayer().onLevelClear(true);
    }

    public void onCustomerExited() {
        activeCount--;
        exitedCount++;
        // After the last customer, no further group is scheduled.
        if (exitedCount == maxCustomers) return;

        // When the groups run out but customers remain, groupIndex steps back so the last group
        // size repeats. For example, with sizes [2,3] and 8 customers, the group of 3 repeats
        // after the first five.
        if (activeCount == 0 && groupSpawnCount == currentGroupSize) {
            if (hasMoreGroups()) {
                setGroupDelay();
                nextGroupTimer.activate();
            } else if (exitedCount < maxCustomers) {
                groupIndex--;
                setGroupDelay();
                nextGroupTimer.activate();
            }
        }
    }

    public final void spawnCustomer(CafeCornerCustomerQueue targetQueue, int childIndex) {
        String[] ids = LevelInfo.getCurrentLevel().getCustomerFolderOrder();
        // Past the end of the folder list, resources are null and the customer draws from the
        // pool.
        SkeletonResources resources = (spawnIndex < ids.length) ? BitmapCacher.loadResources(ids[spawnIndex]) : null;
        CornerCustomer.spawn(targetQueue, resources, childIndex);
    }

    public void spawnNext() {
        if (spawnIndex == maxCustomers) return;

        CafeCornerCustomerQueue queue = CafeCornerCustomerQueue.getQueueForIndex(spawnIndex);
        spawnCustomer(queue, spawnIndex);

        spawnIndex++;
        groupSpawnCount++;
        activeCount++;
        // The spawn timer is armed only while the current group still has customers left.
        if (hasMoreInGroup()) {
            setSpawnInterval();
            spawnTimer.activate();
        }
    }

    public void initTimers() {
        float startDelay = LevelInfo.getCurrentLevel().getInitialTimer();
        startTimer.setDuration(startDelay);
        startTimer.activate();
    }

    public int[] groupSizes;

    @Override
    public void onAwake() {
        super.onAwake();
        CafeFoodOrder.initOrderQueues(maxCustomers);
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        // A key such as "2|3|1" is split on a literal pipe, which is escaped because split() takes
        // a regex.
        String[] arr = LevelInfo.getCurrentLevel().getCustomerStackKey().split("\\|");
        groupSizes = new int[arr.length];
        for (int i = 0; i < arr.length; i++)
            groupSizes[i] = Integer.parseInt(arr[i]);

        initTimers();
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public boolean shouldUpdateObject(Rect viewport) {
        return true;
    }

    @Override
    public void update() {
        // Until startTimer fires and is deactivated, the early return below blocks the other
        // timers.
        if (startTimer.update()) {
            startTimer.deactivate();
            startNextGroup();
            spawnNext();
        }

        if (startTimer.isEnabled()) return;
        // At the cap, neither spawnTimer nor nextGroupTimer is updated this frame.
        if (maxConcurrent != -1 && activeCount >= maxConcurrent) return;

        if (spawnTimer.update()) {
            spawnTimer.deactivate();
            spawnNext();
        }

        if (nextGroupTimer.update()) {
            nextGroupTimer.deactivate();
            startNextGroup();
            spawnNext();
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraPos) {
    }
}
