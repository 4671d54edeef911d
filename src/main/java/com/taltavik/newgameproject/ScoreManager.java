/*
 * Holds the running level's state in static fields shared by the whole game. setTotalCustomers
 * starts a level and reset readies the timer, stopped. startLevelTimer runs it, and update counts
 * it down each frame and ends the level through CustomerSpawner at zero. Coins are split between
 * earnedCoins, kept here, and the stored total in PlayerWallet. getCoins adds both, spending draws
 * on earnedCoins first, and syncCoins moves earnedCoins into the total. Every write to the total
 * goes through setTotalCoins, which turns the new total into a difference for
 * PlayerWallet.addCurrency.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.cafe.CustomerSpawner;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.Bitmap;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

/**
 * The running level's score, coins, served counts and level timer. Score points earned in a level
 * are also its coins; they are spent first in the level and join the coin total (PlayerWallet's
 * coins) when the level is cleared. A level starts when its customer count is set.
 */
public class ScoreManager {
    public static int score;
    // Sum of the scores of every order in the level
    public static int possibleScore;
    // Coins earned in this level and not yet added to the total
    public static int earnedCoins;
    public static int totalCustomers;
    public static int customersServed;
    public static int totalProducts;
    public static int productsSold;
    // Seconds left of the level's time; the timer runs while timeFactor is not 0
    public static float remainingTime;
    public static float timeFactor;

    // Starts a level of count customers: everything of the level from zero, timer stopped and full
    public static void setTotalCustomers(int count) {
        totalCustomers = count;
        customersServed = 0;
        totalProducts = 0;
        productsSold = 0;
        score = 0;
        possibleScore = 0;
        earnedCoins = 0;
        reset();
    }

    // The level timer back to the level's time, stopped
    public static void reset() {
        // Without a current level the time is 0. With timeFactor 0, update does nothing, so the
        // timer stays stopped until startLevelTimer runs.
        remainingTime = LevelInfo.getCurrentLevel() == null ? 0 : LevelInfo.getCurrentLevel().getLevelTime();
        timeFactor = 0;
    }

    public static void startLevelTimer() {
        // Unlike reset, this reads the current level without a null check. A level time of 0 makes
        // update return at once, so an untimed level never ends through the timer.
        remainingTime = LevelInfo.getCurrentLevel().getLevelTime();
        timeFactor = 1;
    }

    // Counts the timer down; a timed level ends when it reaches 0
    public static void update() {
        // Returns early so a stopped or finished timer does no work and endLevel is reached only
        // once.
        if (timeFactor == 0 || remainingTime <= 0) return;
        // Clamped to 0 so the equality check below catches the end. For example, 0.01 seconds left
        // with a 0.016 frame becomes 0, not -0.006.
        remainingTime = Math.max(0, remainingTime - Gdx.graphics.getDeltaTime() * timeFactor);
        if (remainingTime == 0) {
            // Stopping the timer before endLevel keeps the next update from calling it again.
            timeFactor = 0;
            if (CustomerSpawner.instance != null) CustomerSpawner.instance.endLevel();
        }
    }

    // Whole seconds left, rounded up
    public static int getRemainingTime() {
        // Rounding up keeps showing 1 until the time is fully gone: 0.2 seconds left reads 1, and
        // 0 reads 0.
        return (int) Math.ceil(remainingTime);
    }

    public static float getTimeFactor() {
        return timeFactor;
    }

    // Levels with a time show their timer
    public static boolean isTimerShown() {
        return LevelInfo.getCurrentLevel().getLevelTime() > 0;
    }

    // An order of the level: one more product to serve
    public static void registerOrderScore(int orderScore) {
        totalProducts++;
        possibleScore += orderScore;
    }

    // A customer left happy: served
    public static void addHappyBonus() {
        customersServed++;
    }

    public static void addScore(int points) {
        score += points;
        earnedCoins += points;
    }

    public static int getScore() {
        return score;
    }

    public static void setScore(int value) {
        score = value;
    }

    public static int getCustomersServed() {
        return customersServed;
    }

    public static int getTotalCustomers() {
        return totalCustomers;
    }

    public static int getProductsSold() {
        return productsSold;
    }

    public static int getTotalProducts() {
        return totalProducts;
    }

    /**
     * Progress towards the level's goal in percent: products sold for an amount objective,
     * customers served otherwise, against the level's priceGoal percent of the total.
     */
    public static float getProgressPercent() {
        Level level = LevelInfo.getCurrentLevel();
        boolean amount = level.getObjective() == Level.Objective.amount;
        // The goal is priceGoal percent of the total, truncated. For example, 10 customers at
        // priceGoal 75 gives a goal of 7.
        int goal = (int) ((amount ? totalProducts : totalCustomers) * level.getPriceGoal() / 100f);
        // A goal of 0, from empty totals or a priceGoal of 0, returns 0 instead of dividing by
        // zero.
        if (goal <= 0) return 0;
        // Not capped: with a goal of 7, serving 7 gives 100 and serving 8 gives about 114.
        return (amount ? productsSold : customersServed) * 100f / goal;
    }

    // The coins that can be spent now: the total and this level's
    public static int getCoins() {
        return getTotalCoins() + earnedCoins;
    }

    public static void setCoins(int coins) {
        // Sets the spendable amount by spending the difference. With 50 in the total and 20
        // earned, setCoins(60) spends 10 from earnedCoins, leaving 10 earned and 50 in the total.
        spendCoins(getCoins() - coins);
    }

    // Takes this level's coins first, then from the total
    public static void spendCoins(int amount) {
        // Spending 30 with 20 earned takes all 20 here and the other 10 from the total.
        int fromLevel = Math.min(amount, earnedCoins);
        earnedCoins -= fromLevel;
        setTotalCoins(getTotalCoins() - (amount - fromLevel));
    }

    // Coins given outside play (rewards, purchases) go straight to the total
    public static void addCoins(int amount) {
        setTotalCoins(getTotalCoins() + amount);
    }

    public static int getEarnedCoins() {
        return earnedCoins;
    }

    public static void setEarnedCoins(int coins) {
        earnedCoins = coins;
    }

    public static int getTotalCoins() {
        // Loads the wallet on first use, so the total can be read before anything else has loaded
        // it.
        if (PlayerWallet.balances == null) PlayerWallet.load();
        return PlayerWallet.balances[PlayerWallet.getCurrencyType("coins")];
    }

    public static void setTotalCoins(int coins) {
        // PlayerWallet is given a change, so the wanted total becomes its difference from the
        // current total.
        PlayerWallet.addCurrency(coins - getTotalCoins(), PlayerWallet.getCurrencyType("coins"));
    }

    // Adds the coins earned in the level so far to the total
    public static void syncCoins() {
        setTotalCoins(getTotalCoins() + earnedCoins);
        // Cleared after the transfer so the same coins are not added twice; getCoins returns the
        // same value before and after.
        earnedCoins = 0;
    }

    public static void trackCoinsEarned(String source, int amount, int level) {
        logCoinEvent("coins_earned", source, amount, level);
    }

    public static void logCoinsSpent(String item, int amount, int level) {
        logCoinEvent("coins_spent", item, amount, level);
    }

    private static void logCoinEvent(String event, String name, int amount, int level) {
        DictionaryKeyValue<String, String> data = new DictionaryKeyValue<>();
        data.put("name", name);
        data.put("amount", "" + amount);
        data.put("level", "" + level);
        AnalyticsManager.logEvent(event, data, false);
    }

    public static void paintDebug(PolygonSpriteBatch batch) {
        // One line of every counter at the fixed screen point 20, 100.
        Bitmap.drawString(batch, "score " + score + "/" + possibleScore + "  coins " + getCoins() + "  served " + customersServed
                + "/" + totalCustomers + "  sold " + productsSold + "/" + totalProducts + "  time " + getRemainingTime(), 20, 100);
    }
}
