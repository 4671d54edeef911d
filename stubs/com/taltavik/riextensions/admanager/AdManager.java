package com.taltavik.riextensions.admanager;

/**
 * Stands in for the ad service: there is no ad network, so no ad is ever ready or loading, and
 * cache and show requests change nothing (no event ever reaches the listener).
 */
public class AdManager {
    public static AdManagerEvents listener;
    /** Ads shown since the counter was last reset; the game resets it. */
    public static int adCounter;
    /** Levels between interstitials, as the game sets it. */
    public static int adInterval;

    public static void setListener(AdManagerEvents adListener) {
        listener = adListener;
    }

    public static void setAdInterval(int interval) {
        adInterval = interval;
    }

    public static boolean isAdAvailable(String id) {
        return false;
    }

    public static boolean isInterstitialLoading(String id) {
        return false;
    }

    public static boolean isBusy() {
        return false;
    }

    public static void cacheAd(String id) {
    }

    public static void showAd(String id) {
    }

    public static void disableAds() {
    }

    public static void enableAds() {
    }
}
