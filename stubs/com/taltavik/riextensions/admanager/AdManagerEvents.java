package com.taltavik.riextensions.admanager;

/**
 * Stands in for the ad service's listener: the events an ad network reports to the game.
 */
public interface AdManagerEvents {
    void onRewardedVideoComplete();

    void onVideoSkipped();

    void onAdDownloadFailed(String id);

    void onAdShown(String id);

    void onAdDownloaded(String id);

    void onAdEvent();

    void onReturnFromAd();
}
