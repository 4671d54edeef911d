package com.taltavik.ext_gamemanager;

import com.badlogic.gdx.utils.viewport.Viewport;
import com.taltavik.ext_gamemanager.assetbundles.GameViewInterface;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the extension layer's view of the game: what the extension asks of the game it
 * runs in (the game's ExtensionGameClientInterface answers).
 */
public interface GameClientInterface {
    int getDefaultIndex();

    Object getPlatformContext();

    String[] getBundleNames();

    void showInterstitial();

    void showDialogBox(String title, String message, boolean isOnOpenCrateView, DialogBoxButtonInfo... buttons);

    void onScreenMetrics(float width, float height);

    int getDisplayWidth();

    String getCustomConfig();

    boolean isOfflineMode();

    void restartView(int currentView);

    void initSocial(boolean b, boolean b1);

    Viewport getViewport();

    void onAdsManagerEvent();

    void giveRewardForRatingGame();

    void onGpgsSaved();

    void saveWithFullScreen();

    void fetchAdsVideo();

    DictionaryKeyValue getBundlePathMap();

    String[] getExcludedBundleNames();

    String getSaveFileId();

    String getAdditionalInfo();

    HashMap getAnalyticsData();

    int getCurrentViewIndex();

    ExtDialogBoxInterface createDialogBox(String title, String message, boolean isOnInitScreen, DialogBoxButtonInfo... buttons);

    String[] getExcludedBundlePaths();

    void showBlankView();

    void showVideoForCoins();

    void onVideoEvent();

    boolean hasActiveGuiViews();

    void disableVideoAd(boolean disable);

    int getReturnViewId();

    int getLastUnlockedLevel();

    Map getStorageMap();

    boolean isTestMode();

    Object loadObject(int i, int i1, int i2);

    Object createObject(int i, int i1, int i2);

    float getScreenScale();

    void setStaminaRechargeType();

    String[] getBundlePaths();

    void onExtensionEvent();

    boolean isNormalBuild();

    void removeStoredValue(String key);

    void saveStoredValue(String key, String value);

    String getStoredValue(String key, String defaultValue);

    int getDisplayHeight();

    Map getDownloaderScreenConfig();

    void openDownloader();

    void closeDownloader();

    GameViewInterface getCurrentGameView();

    String getAppPackageName();

    String getAppId();

    void onExtensionClosed();

    void notifyPlatformService();
}
