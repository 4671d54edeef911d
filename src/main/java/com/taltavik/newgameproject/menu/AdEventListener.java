/*
 * Callback set for a rewarded ad: implementers must handle load, close and reward, while the
 * no-internet and no-video cases default to doing nothing.
 */
package com.taltavik.newgameproject.menu;

/**
 * Hears what became of a rewarded ad that Game.showRewardedAd was asked to show.
 */
public interface AdEventListener {

    void onAdLoaded();

    void onAdClosed();

    // The ad played to the end (or, on desktop, was skipped): the caller gives its reward
    void onRewardGranted();

    default void onNoInternet() {
    }

    default void onNoVideo() {
    }
}
