/*
 * Acts as the static hub for the game: global flags, fonts and remote-config values live here,
 * views are switched by integer id, and ad display and reward callbacks are handled. initializeApp
 * loads player, store and ad state and starts a background thread for ad toggling and subscription
 * checks; initializeGame builds the fonts, resets per-session state, creates the start view and
 * registers the single Game instance as the AdManager listener. Remote config arrives in
 * onRemoteConfigReceived, which snapshots it into remoteConfigValues and copies values into static
 * tuning fields read by views and other classes. changeViewWithAd records pendingViewId and may
 * show an interstitial, and onReturnFromAd later switches to that id.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.ChangeViewOnThread;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.SubscriptionPurchaseManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.HtmlSupportView;
import com.taltavik.newgameproject.menu.LevelSelect.ViewLevelSelectDebug;
import com.taltavik.newgameproject.menu.ViewStory;
import com.taltavik.newgameproject.menu.ViewSurvival;
import com.taltavik.newgameproject.menu.viewCharacterSelect.ViewCharacterSelect;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewControlsMapping;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerRankInfo;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.newgameproject.player.StaminaRecharger;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.shop.SkillsTracker;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.shop.ViewOpenCrate;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.newgameproject.views.PlayerDataManager;
import com.taltavik.newgameproject.views.ViewCrateSelect;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewGunTry;
import com.taltavik.newgameproject.views.ViewHelp;
import com.taltavik.newgameproject.views.ViewLeaderBoard;
import com.taltavik.newgameproject.views.ViewLevelSelectDynamic;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.newgameproject.views.ViewTitle;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.LowEndDeviceConfigManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.PostNotificationRuntimePermissionManager;
import com.taltavik.platform.Storage;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.cloudsync2.CloudSyncManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigListener;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.ui.webView.implementations.PromoAdView;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both the ad and the remote-config callbacks, but nearly all state is static, so views
 * read and write it without a reference; the object itself is the one handed to
 * AdManager.setListener in initializeGame.
 */
public class Game implements AdManagerEvents, RemoteConfigListener {
    public static float timeStepMin = 0.2f;
    public static float maxValue = 10000.0f;

    /**
     * Set once by the first populateRemoteConfig call; later fetches only raise
     * isRemoteConfigPending until resyncRemoteConfigIfAvailable replaces it. getRemoteConfigString
     * dereferences it directly, so it must be populated before any lookup.
     */
    public static DictionaryKeyValue remoteConfigValues;
    public static boolean isSoundEnabled = true;
    public static float percentThreshold = 100f;
    public static float timeScale = 1.0f;

    public static GameFont defaultFont;
    public static GameFont font1;
    public static GameFont font2;
    public static GameFont font3;
    public static GameFont font4;
    public static GameFont levelClearFont;
    public static GameFont upgradeFont, goldenFont;
    public static GameFont boxGoldenNumberFont, brownFont, gameplayFont, goldenNumberFont, levelFont, redFont, whiteFont;
    public static boolean isRandomLevelsEnabled = false;
    public static int defaultViewDelay = 50;
    public static String rateMePrompt = "5-even";
    public static boolean isAdLoading = false;
    public static int removeAdsClearThreshold = 5;
    public static boolean usePlayerDefaultPref = false;
    public static int removeAdsSelectThreshold = 5;

    /**
     * Reset to -1 when a video is skipped or an ad download fails.
     */
    public static int adRequestState = -1;
    public static int minLaunchCount = 2;
    public static boolean isFeatureEnabled;
    public static String assetBundleResponse;
    public static boolean isAdBlocked = false;
    public static boolean isAdInProgress = false;
    public static boolean unlockAllStoves = false;
    public static boolean dontShowGameOver = false;
    public static AdEventListener adListener;
    public static GameView currentView;
    public static boolean isNormalBuild = true;
    public static boolean isDebugMode;
    public static boolean isDemoBuild = false;
    /**
     * Created in initializeGame and passed to AdManager as the event listener.
     */
    public static Game instance;

    public static boolean use16BitFormat = false;
    /**
     * A value of 0 lets every device whose reported RAM is non-negative pass the check in
     * isTexture16BitEnabled.
     */
    public static float ramThresholdGB = 0;
    /**
     * -999 is a sentinel for "not queried yet"; isTexture16BitEnabled fills it lazily and
     * resetGameState puts it back so the RAM is read again.
     */
    public static float deviceRamGB = -999;

    public static boolean isRemoveAdsPurchased = false;

    /**
     * Texture region paths listed here are kept out of the 16-bit format whatever the RAM;
     * refilled from remote config.
     */
    public static ArrayList textureExcludeList = new ArrayList();
    public static boolean isOfflineBuild = false;
    public static boolean isDemoModeActive;
    public static String cloudSyncSignInText;
    public static ScreenPoint cloudSyncButtonPosition;
    public static ScreenPoint menuCloudSyncButtonPosition;

    public static boolean isTestingNOB = false;

    public static boolean isNoAdsBuild = false;

    public static boolean showPlayerId;

    /**
     * The first call takes the snapshot; later calls leave the current values untouched and only
     * mark a newer set as pending, so values stay stable until resyncRemoteConfigIfAvailable is
     * called.
     */
    public static void populateRemoteConfig(RemoteConfigManager.RemoteConfigState state) {
        if (remoteConfigValues == null) {
            remoteConfigValues = RemoteConfigManager.getAllValues();
        } else {
            System.out.println("[LOAD TIME] populateRemoteConfigValues " + state);
            isRemoteConfigPending = true;
        }
    }

    public static boolean isTestingMode = false;

    public static boolean isCloudSyncEnabled() {
        // Both the cloud-sync manager flag and the level-range value must be true; the cast
        // assumes saveProgressRange yields a Boolean.
        return CloudSyncManager.isEnabled && (Boolean) saveProgressRange.getValue();
    }

    /**
     * Defaults to false until applyRemoteConfigValues loads the "saveProgressBtnLvlRange" entry.
     */
    public static LevelRangeValue<Boolean> saveProgressRange = new LevelRangeValue<>("boolean", false);

    public static JSONObject remoteJsonOverrides;
    public static JSONObject remoteJsonConfig;
    public static boolean showStarChefPromo;
    public static ScreenPoint levelSelectCloudSyncPosition;

    /**
     * Persists REMOVE_ADS to Storage unless isRemoveAdsPurchased is already true, then turns ads
     * off for this session and closes any open promo view.
     */
    public static void removeAds () {
        if ( !isRemoveAdsPurchased ) {
            Storage.save( "REMOVE_ADS", "true" );
        }
        isAdsDisabled = true;
        AdManager.disableAds();
        if ( PromoAdView.instance != null ) {
            PromoAdView.instance.dismiss();
        }
    }

    /**
     * Same session effect as removeAds but nothing is saved, so refreshAdsState or resetFlags can
     * turn ads back on.
     */
    public static void disableAds () {
        AdManager.disableAds();
        isAdsDisabled = true;
        if ( PromoAdView.instance != null ) {
            PromoAdView.instance.dismiss();
        }
    }

    public static boolean isRemoteConfigFetched = false;
    public static boolean isRemoteConfigPending;

    /**
     * Returns true only when a newer fetch was parked by populateRemoteConfig, swapping in the new
     * values and clearing the pending flag so the next call returns false.
     */
    public static boolean resyncRemoteConfigIfAvailable() {
        if (isRemoteConfigPending) {
            System.out.println("[LOAD TIME] resyncIfLatestValueIsAvailable");
            isRemoteConfigPending = false;
            remoteConfigValues = RemoteConfigManager.getAllValues();
            return true;
        }
        return false;
    }

    /**
     * -1 in either this field or minLevelRepeat makes isAboveLevelThreshold report true, so
     * interstitials are not held back.
     */
    public static int minLevelIndex = -1;
    public static int lvlSelectStartLevelCount = 5;
    public static int lvlSelectStartLaunchCount = 3;
    public static int minLevelRepeat = -1;
    public static boolean isRewardReady = false;
    public static String rewardPlacement;
    public static boolean isInterstitialAllowed = false;

    /**
     * Target of the last changeViewWithAd call; onReturnFromAd switches to it once the ad closes.
     */
    public static int pendingViewId = -1;
    public static boolean isInterstitialQueued = false;

    public static boolean isAdShowing = false;
    public static boolean isLevelLoaded;
    public static boolean isLevelInfoLoaded;
    public static boolean isPromoShown;
    public static boolean isPromoActive;

    public static boolean isCustomFlag = false;
    // Power-ups bought in a level stay for the next one (ViewGameplay.clearStaticReferences)
    public static boolean persistPowerUps = false;

    public static boolean isVideoAvailable;

    // format: "<areaIndex>-<mission>", or "-1" to disable the threshold
    public static void parseInterstitialThreshold (String data) {
        try {
            if ( data == null || data.trim().isEmpty() ) {
                return;
            }
            if ( data.trim().equalsIgnoreCase( "-1" ) ) {
                minLevelIndex = -1;
                minLevelRepeat = -1;
            } else {
                String[] mini = data.trim().split( "-" );
                minLevelIndex = Integer.parseInt( mini[0].trim() );
                if ( mini.length > 1 ) {
                    minLevelRepeat = Integer.parseInt( mini[1].trim() );
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public static void handleEmptyEvent (String data) {

    }

    /**
     * Queries the device RAM on first use only. Example: ramThresholdGB 3 and a 2 GB device give
     * false whatever use16BitFormat says; a 4 GB device with the path not excluded gives
     * use16BitFormat.
     */
    public static boolean isTexture16BitEnabled (String textureRegionJsonAddress) {
        if ( deviceRamGB == -999 ) {
            deviceRamGB = GameGDX.instance.deviceManager.getDeviceRamInGB();
        }

        if ( deviceRamGB >= ramThresholdGB && !textureExcludeList.contains( textureRegionJsonAddress ) ) {
            return use16BitFormat;
        } else {
            return false;
        }

    }

    public static void reportProgressEvent (int levelNumber, float progress) {
        // Reporting is skipped silently when the player is not signed in.
        if ( !PlayerProfile.isSignedIn ) {
            return;
        }
        // The same progress number is passed as both the value and the maximum.
        PlatformService.reportProgress( progress, progress, levelNumber );
    }

    public static void reportProgressEventWithRange (int levelNumber, float progress, float max) {
        if ( !PlayerProfile.isSignedIn ) {
            return;
        }

        PlatformService.reportProgress( progress, max, levelNumber );
    }

    /**
     * values[0] times 1000, truncated, becomes the level number; values[1] becomes the progress,
     * and values[2], if present, the maximum, otherwise the progress doubles as maximum. Example
     * {"0.5","40","100"} gives level 500, progress 40, max 100. Fewer than two entries throws.
     */
    public static void reportProgressFromArray (String[] values) {
        float progress = Float.parseFloat( values[0] );

        float max = Float.parseFloat( values[1] );

        reportProgressEventWithRange( (int) (progress * 1000), max,
                values.length == 3 ? Float.parseFloat( values[2] ) : max );
    }

    public static boolean isRestartPending = false;

    /**
     * Clears isRewardReady before reloading so a reward earned earlier is not seen by the reloaded
     * view, and leaves menu state off.
     */
    public static void restartCurrentView (int id) {
        GameGDX.instance.deviceManager.setMenuState( false );
        isRewardReady = false;
        GameManager.currentView.reloadView( id );
    }

    /**
     * Builds a new view object for the id and makes it current. The id is recorded in
     * AssetsBundleManager before construction. An id with no case leaves GameManager.currentView
     * as it was, yet the device-manager hooks below still run.
     */
    public static void changeView (int id) {
        AssetsBundleManager.currentViewId = id; // keep track of the current view
        switch (id){
            case 516:
                GameManager.currentView = new ViewSplash();
                break;
            case 540:
                GameManager.currentView = new ViewTitle();
                break;
            case 999:
                GameManager.currentView = new ViewDownloader();
                break;
            case 500:
                GameManager.currentView = new ViewGameplay();
                break;
            case 505:
                // Debug mode swaps in the debug level select for id 505.
                if(isDebugMode){
                    GameManager.currentView = new ViewLevelSelectDebug();
                }else{
                    GameManager.currentView = new ViewLevelSelectDynamic();
                }
                break;
            case 531:
                GameManager.currentView = new ViewLeaderBoard();
                break;
            case 504:
                GameManager.currentView = new ViewHelp();
                break;
            case 9999:
                GameManager.currentView = new ViewTest();
                break;
            case 502:
                GameManager.currentView = new ViewCredits();
                break;
            case 508:
                GameManager.currentView = new ViewMenu();
                break;
            case 515:
                // Demo builds redirect each shop id 515, 517 and 518 to ViewShop(519).
                if (isDemoBuild) {
                    GameManager.currentView = new ViewShop(519);
                    break;
                }
                GameManager.currentView = new ViewShop( 515 );
                break;
            case 517:
                if (isDemoBuild) {
                    GameManager.currentView = new ViewShop(519);
                    break;
                }
                GameManager.currentView = new ViewShop( 517 );
                break;
            case 518:
                if (isDemoBuild) {
                    GameManager.currentView = new ViewShop(519);
                    break;
                }
                GameManager.currentView = new ViewShop( 518 );
                break;
            case 509:
                GameManager.currentView = new ViewCharacterSelect();
                break;
            case 519:
                GameManager.currentView = new ViewShop( 519 );
                break;
            case 523:
                GameManager.currentView = new ViewControlsMapping();
                break;
            case 524:
                GameManager.currentView = new ViewGunTry();
                break;
            case 525:
                GameManager.currentView = new ViewOpenCrate();
                break;
            // The four crate ids share one view class, which receives the id to tell them apart.
            case 526:
            case 527:
            case 528:
            case 529:
                GameManager.currentView = new ViewCrateSelect(id);
                break;
            case 530:
                GameManager.currentView = new HtmlSupportView();
                break;
            case 506:
                // With no current level, 506 falls back to the dynamic level select instead of the
                // story view.
                if(LevelInfo.getCurrentLevel()==null){
                    GameManager.currentView = new ViewLevelSelectDynamic();
                }else{
                    GameManager.currentView = ViewStory.getInstance();
                }
                break;
            case 514:
                // The survival flag is set before the view is constructed, so the constructor
                // already sees it on.
                ViewSurvival.isSurvivalMode = true;
                GameManager.currentView = new ViewSurvival();
                break;
        }
        // Every id except 516 notifies the device manager of the view change.
        if ( id != 516 ) {
            GameGDX.instance.deviceManager.onViewChanged();
        }
        // Menu state is turned on for every id except 500; restartCurrentView is where it is
        // turned off.
        if ( id != 500 ) {
            GameGDX.instance.deviceManager.setMenuState( true );
        }
    }

    /**
     * Deallocates the old view and clears GameManager.currentView before any ad, so no view is
     * current while an interstitial plays. Below the level threshold it switches at once. From
     * gameplay to 505, or toward 500 from anywhere, it shows "start", else "middle", caching the
     * other slot; the switch is then left to onReturnFromAd. With neither ready or ads disabled,
     * both slots are cached and the view changes immediately.
     */
    public static void changeViewWithAd (int id) {
        if ( id != 500 ) {
            // Any target other than gameplay resets the gameplay exit counter to 1.
            ViewGameplay.exitCount = 1;
        }

        GameView currentView = GameManager.currentView;
        GameManager.currentView = null;
        ListsToDisposeLists.disposeAll();
        currentView.deallocate();
        // Stored before any branch so onReturnFromAd has a target whichever path shows an ad.
        Game.pendingViewId = id;

        if ( Game.isAboveLevelThreshold() == false ) {
            Game.changeView( id );
        } else if ( ( currentView instanceof ViewGameplay ) && ( id == 505 ) ) {
            if ( !isAdsDisabled && AdManager.isAdAvailable( "start" ) ) {
                // Only the gameplay-to-505 path marks the interstitial as queued; the path toward
                // 500 shows the same ads without this flag.
                isInterstitialQueued = true;
                AdManager.showAd( "start" );
                AdManager.cacheAd( "middle" );
            } else if ( !isAdsDisabled && AdManager.isAdAvailable( "middle" ) ) {
                isInterstitialQueued = true;
                AdManager.showAd( "middle" );
                AdManager.cacheAd( "start" ); //preload start
            } else {
                AdManager.cacheAd( "start" ); //preload start
                AdManager.cacheAd( "middle" ); //preload middle
                Game.changeView( id );
            }
        } else if(id == 500){
            if ( !isAdsDisabled && AdManager.isAdAvailable( "start" ) ) {
                AdManager.showAd( "start" );
                AdManager.cacheAd( "middle" ); //preload middle
            } else if ( !isAdsDisabled && AdManager.isAdAvailable( "middle" ) ) {
                AdManager.showAd( "middle" );
                AdManager.cacheAd( "start" ); //preload start
            } else {
                AdManager.cacheAd( "start" ); //preload start
                AdManager.cacheAd( "middle" ); //preload middle
                Game.changeView( id );
            }
        }else {
            Game.changeView( id );
        }
    }

    public static void preloadVideoAd () {
        // Caches video1 only when neither rewarded slot is ready, so a ready video is not
        // re-requested.
        if ( !AdManager.isAdAvailable( "video1" ) && !AdManager.isAdAvailable( "video2" ) ) {
            AdManager.cacheAd( "video1" );
        }
    }

    /**
     * Returns true when either threshold is -1, when there is no current level, when the world id
     * is not "1", or when any step throws. In world 1 with threshold "3-2": area 2 gives false;
     * area 3 mission "1" false; area 3 mission "2" true; area 5 mission "1" false, since the
     * mission is compared whenever the area reaches the index.
     */
    public static boolean isAboveLevelThreshold () {
        try {
            if ( minLevelRepeat != -1 && minLevelIndex != -1 ) {
                Level level = LevelInfo.getCurrentLevel();
                if ( level == null || (!level.getWorldId().equalsIgnoreCase( "1" )) ) {
                    return true;
                }
                if ( level.areaNumber >= minLevelIndex ) {
                    return Integer.parseInt( level.getMission() ) >= minLevelRepeat;
                }
                return false;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Rebuilds the ad flag from the IAP record alone; the no-ads and demo overrides applied in
     * initializeApp are not reapplied here.
     */
    public static void refreshAdsState () {
        isAdsDisabled = IAPManager.isAdsRemoved();
        if ( isAdsDisabled ) {
            AdManager.disableAds();
            if ( PromoAdView.instance != null ) {
                PromoAdView.instance.dismiss();
            }
        } else {
            AdManager.enableAds();
        }
    }

    /**
     * Checks run in order: no-ads builds return without calling the listener; desktop grants the
     * reward to the listener at once, without PlayerProfile.grantReward; no internet calls
     * onNoInternet and shows a message. Otherwise video1 is preferred over video2, the other slot
     * is cached, and the reward arrives later through onRewardedVideoComplete. With neither slot
     * ready, video1 is cached and onNoVideo is called.
     */
    public static void showRewardedAd (String placement, AdEventListener listener, String tag) {


        if ( Game.isNoAdsBuild ) {
            return;
        }

        // Stored before the early returns, so after a desktop or no-internet exit the listener
        // stays set until a reward completes or resetGameState clears it.
        adListener = listener;

        if ( PlatformService.isDesktop() ) {
            if ( adListener != null ) {
                adListener.onRewardGranted();
            }
            return;
        }

        if ( !isInternetAvailable() ) {
            if ( adListener != null ) {
                adListener.onNoInternet();
            }
            Debug.print( "NO INTERNET SO LISTNER SET TO NULL" );
            PlatformService.showMessage( "No Internet Connection", "Please Connect to Internet" );
            return;
        }

        // Set only after the connectivity check, so a failed attempt keeps the previous placement.
        rewardPlacement = placement;

        try {
            // Analytics failures are printed and swallowed so the ad is still attempted.
            DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
            dictionaryKeyValue.put( "place", "" + tag );
            AnalyticsManager.logEvent( "rewarded_ad", dictionaryKeyValue, false );
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        if ( AdManager.isAdAvailable( "video1" ) ) {
            Debug.print( "//**  Showing video1 for reward = " + placement );
            AdManager.showAd( "video1" );
            AdManager.cacheAd( "video2" ); //preload video2
        } else if ( AdManager.isAdAvailable( "video2" ) ) {
            Debug.print( "//** Showing video2" );
            AdManager.showAd( "video2" );
            AdManager.cacheAd( "video1" ); //preload video1
        } else {
            Debug.print( "NO VIDEO DOWNLOAD" );
            AdManager.cacheAd( "video1" ); //preload video1 for now
            PlatformService.showMessage( "No Video", "Sorry No Video Available try after sometime." );
            if ( adListener != null ) {
                adListener.onNoVideo();
            }
        }
    }

    public static void showRewardedAdForPlacement (String placement, String tag) {
        // With a null listener the reward reaches the player only through
        // PlayerProfile.grantReward in onRewardedVideoComplete.
        showRewardedAd( placement, null, tag );
    }

    public static void initializeGame () {
        // Stays false until applyRemoteConfigValues finishes.
        isInitialized = false;
        OfflineLevelWallet.initialize();
        LowEndDeviceConfigManager.initialize();
        instance = new Game();
        isRandomLevelsEnabled = Boolean.parseBoolean( Storage.get( "enableRandomLevels", "" + false ) );

        if (isDemoBuild) {
            // Cleared before the fonts below are constructed, so demo builds load fonts with an
            // empty path suffix.
            GameFont.pathSuffix = "";
            isNoAdsBuild = true;
        }

        ListsToDisposeLists.addToDisposeList = false;

        initDynamicConfig();

        Selector.initialize();

        if ( !Game.isNormalBuild ) {
            Debug.enableDebugMode();
        }

        // parse font data
        try {
            // All fonts share one try: an IOException on one leaves it and every font after it
            // null.
            defaultFont = new GameFont( "fonts/fonts" );
            font1 = new GameFont( "fonts/1/fonts" );
            font2 = new GameFont( "fonts/2/fonts" );
            font3 = new GameFont( "fonts/3/fonts" );
            font4 = new GameFont( "fonts/4/fonts" );
            levelClearFont = new GameFont( "fonts/levelClear/fonts" );
            upgradeFont = new GameFont( "fonts/upgrade/fonts" );
            goldenFont = new GameFont( "fonts/goldenFont/fonts" );

            boxGoldenNumberFont = new GameFont( "fonts/newGUI/boxGoldenNumber/fonts" );
            brownFont = new GameFont( "fonts/newGUI/brownFont/fonts" );
            gameplayFont = new GameFont( "fonts/newGUI/gameplayFont/fonts" );
            goldenNumberFont = new GameFont( "fonts/newGUI/goldenNumber/fonts" );
            levelFont = new GameFont( "fonts/newGUI/levelFont/fonts" );
            redFont = new GameFont( "fonts/newGUI/redFont/fonts" );
            whiteFont = new GameFont( "fonts/newGUI/whiteFont/fonts" );
        } catch ( IOException e ) {
            e.printStackTrace();
        }



        Debug.versionCode = 231;

        // Per-session state is reset before the start view is created and before the ad listener
        // is registered.
        resetGameState();
        GameManager.currentView = GameStart.createStartView();
        AdManager.setListener( instance );
        // Video preloading starts right after the listener is set, so download callbacks reach
        // this instance.
        AdManager.cacheAd( "video1" ); // preload video ad
        if ( PlatformService.isDesktop() == false ) {
            // "na" means no saved marker; the marker is deleted before logging so each one is
            // reported once.
            String crashTime = Utility.getSavedString( "anrCrashed", "na" );
            if ( !crashTime.equals( "na" ) ) {
                Utility.deleteSavedString( "anrCrashed" );
                DictionaryKeyValue dc = new DictionaryKeyValue();
                dc.put( "crash_time", crashTime );
                AnalyticsManager.logEvent( "anrCrashConfirmedFromStorage", dc, false );
            }
        }

    }

    /**
     * deviceRamGB returns to its sentinel so RAM is re-read, and adListener is dropped so a
     * listener from an earlier session is not called.
     */
    public static void resetGameState () {
        deviceRamGB = -999;
        isRestartPending = false;
        InputToGameMapper.setEnabled( true );
        ItemBuilder.reset();
        GuiViewAssetCacher.clear();
        isAdShowing = false;
        volumeScale = 1f;
        adListener = null;
    }

    public static boolean isInitialized = false;

    /**
     * Loads run in a fixed order: for example GunSlotAndEquip.initialize precedes its load, and
     * InformationCenter.initialize precedes loadData. The ad flag comes from the IAP record and is
     * then forced on for no-ads and demo builds. A background thread applies it to AdManager,
     * waits a second, checks subscriptions and, outside demo builds, refreshes the information
     * center.
     */
    public static void initializeApp () {

        if ( !Game.isNormalBuild ) {
            // Only non-normal builds read the saved IsTestingNOB flag, defaulting to its current
            // value.
            Game.isTestingNOB = Boolean.parseBoolean( Storage.get( "IsTestingNOB", "" + Game.isTestingNOB ) );
        }


        // Runs first so its bundle-version request starts on its own thread before the other
        // loaders.
        preloadAssetBundles();
        PlatformService.initialize();
        AchievementsStorageClass.load();
        PlayerRankInfo.load();
        IAPManager.initialize();
        InformationCenter.initialize();
        PlayerProfile.initialize();
        InformationCenter.loadData();
        GunSlotAndEquip.initialize();
        PlayerProfile.load();
        StoreConstants.initialize();
        PlayerWallet.load();
        PlayerInventory.load();
        GunSlotAndEquip.load();
        StaminaRecharger.initialize();
        SkillsTracker.initialize();
        CommonLootCrateBuilder.initialize();
        RareLootCrateBuilder.initialize();

        CollisionManager.initialize();
        LevelInfo.initWithMode( 1 );
        ItemBuilder.initialize();


        isAdsDisabled = IAPManager.isAdsRemoved();
        if ( isNoAdsBuild || isDemoBuild ) {
            isAdsDisabled = true;
        }

        new Thread( new Runnable() {
            @Override
            public void run () {
                if ( isAdsDisabled ) {
                    AdManager.disableAds();
                } else {
                    AdManager.enableAds();
                }

                try {
                    // The one-second sleep delays only the subscription check and refresh, not the
                    // AdManager toggle above it.
                    Thread.sleep( 1000 );
                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                }

                SubscriptionPurchaseManager.checkSubscriptions();

				if ( !isDemoBuild ) {
                    InformationCenter.refresh();
                }

            }

        } ).start();

        Debug.log( "disable Ads:" + isAdsDisabled, (short) 1 );

        // Start and native ads are cached on the calling thread only when ads are allowed.
        if ( !isAdsDisabled ) {
            AdManager.cacheAd( "start" );
            AdManager.cacheAd( "nativeAd1" );
        }
        PlayerDataManager.load();
    }

    /**
     * Clears the build and ad flags without calling AdManager, so ad state there is unchanged
     * until refreshAdsState or another toggle runs.
     */
    public static void resetFlags () {
        isNoAdsBuild = false;
        isAdsDisabled = false;
        isTestingMode = false;
        isDemoBuild = false;
        isRemoveAdsPurchased = false;
    }

    public static boolean isInternetAvailable () {
        // Desktop reports no connection without checking the network.
        if ( Gdx.app.getType() == Application.ApplicationType.Desktop ) {
            return false;
        }
        return Utility.isInternetAvailable();
    }

    public static float volumeScale = 1f;

    public static boolean isAnyVideoAvailable () {
        // Checks three video slots, one more than showRewardedAd chooses from.
        return AdManager.isAdAvailable( "video1" ) || AdManager.isAdAvailable( "video2" ) || AdManager.isAdAvailable( "video3" );
    }

    public static void playMenuSound () {
        // Posts the sound to the main thread, so it can be called from any thread.
        GameGDX.runOnMainThread( new Runnable() {
            @Override
            public void run () {
                SoundManager.playSound( 157, false );
            }
        } );
    }

    public static void initDynamicConfig () {
        try {
            // No-ads builds skip the fetch entirely; otherwise client state is reset before a
            // fresh fetch, and exceptions are printed and swallowed.
            if ( !isNoAdsBuild ) {
                DynamicConfigClient.resetState();
                DynamicConfigManager.fetch( true );
            }

        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoteConfigReceived( RemoteConfigManager.RemoteConfigState remoteConfigStatus ) {
        isRemoteConfigFetched = true;

        // Read straight from RemoteConfigManager, not from the snapshot, so it reflects the latest
        // fetch.
        dontShowGameOver = Boolean.parseBoolean( RemoteConfigManager.getValueOrDefault( "dontShowGameOver", "false" ) );
        Game.populateRemoteConfig(remoteConfigStatus);
        // On later fetches populateRemoteConfig does not replace the snapshot, so the values
        // applied below still come from the earlier snapshot unless resyncRemoteConfigIfAvailable
        // has run.
        applyRemoteConfigValues( remoteConfigStatus );

    }

    /**
     * Each setting sits in its own try so one malformed value does not stop the others. The last
     * group shares one outer try, so a failing parse there skips every assignment after it.
     * isInitialized is set at the end whatever failed.
     */
    public void applyRemoteConfigValues (RemoteConfigManager.RemoteConfigState status) {

        // A missing key yields "" and parseBoolean turns that into false.
        Game.showStarChefPromo = Boolean.parseBoolean( Game.getRemoteConfigString( "showStarChefButtonPromo" ) );

        System.out.println( "Remote Config Fetch Success " );


        try {
            // A missing key yields "", which JSONObject rejects. The list is cleared only after
            // both scalar fields parse and the array is found, so a malformed config keeps the
            // previous exclude list.
            JSONObject data = new JSONObject( Game.getRemoteConfigString( "textureOptimizationConfig" ) );
            Game.use16BitFormat = Boolean.parseBoolean( data.getString( "use16BitFormat" ) );
            Game.ramThresholdGB = Float.parseFloat( data.getString( "ramThresholdInGB" ) );
            JSONArray excludeList = data.getJSONArray( "excludseeList" );
            Game.textureExcludeList.clear();
            for (int i = 0; i < excludeList.length(); i++) {
                Game.textureExcludeList.add( excludeList.getString( i ) );
            }

        } catch ( Exception e ) {
            e.printStackTrace();
        }



        try {
            cloudSyncSignInText = Game.getRemoteConfigString( "cloudSyncSignInButton" );
        } catch ( Exception e ) {
            e.printStackTrace();
        }


        try {
            String positionData = Game.getRemoteConfigString( "cloudSyncBtnPosition" );

            // An empty value keeps the previous position, which starts as null.
            if ( positionData != null && !positionData.equals( "" ) ) {
                cloudSyncButtonPosition = new ScreenPoint( positionData );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        try {
            String positionData = Game.getRemoteConfigString( "cloudSyncBtnPositionLvlSelect" );
            if ( positionData != null && !positionData.equals( "" ) ) {
                levelSelectCloudSyncPosition = new ScreenPoint( positionData );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        try {
            String positionData = Game.getRemoteConfigString( "cloudSyncBtnPositionMenu" );
            if ( positionData != null && !positionData.equals( "" ) ) {
                menuCloudSyncButtonPosition = new ScreenPoint( positionData );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        try {
            // Failures keep saveProgressRange at its previous value, false by default.
            saveProgressRange.loadFromRemoteConfig( "saveProgressBtnLvlRange" );
        } catch ( Exception e ) {
            e.printStackTrace();
        }


        try {
            OfflineLevelWallet.refresh( false );
        } catch ( Exception e ) {
            e.printStackTrace();
        }


        try {
            // null is passed when the key is missing.
            PostNotificationRuntimePermissionManager.setCondition( RemoteConfigManager.getValueOrDefault( "postNotificationPermissionCondition", null ) );
        } catch ( Exception e ) {
            e.printStackTrace();
        }


        try {
            try {
                showPlayerId = Boolean.parseBoolean( Game.getRemoteConfigString( "showPlayerID" ) );
                LowEndDeviceConfigManager.applyRemoteConfig();

            } catch ( Exception e ) {

                e.printStackTrace();
            }
            // A missing key yields "" and so false.
            usePlayerDefaultPref = Boolean.parseBoolean( getRemoteConfigString( "use_default_pref" ) );

            // A missing key gives "", parseInt throws, and control jumps to the outer catch,
            // skipping rateMe, the interstitial threshold and every numeric threshold below.
            minLaunchCount = Integer.parseInt( getRemoteConfigString( Constants.RATE_ME_POPUP_INITIAL_LAUNCH_COUNT_THRESHOLD ) );

            Game.rateMePrompt = RemoteConfigManager.getString( "rateMe" );

            parseInterstitialThreshold( RemoteConfigManager.getString( "interstitialThresh" ) );

            try {
                // Only records that level info exists; the JSON itself is not parsed here.
                String levelInfoJson = Game.getRemoteConfigString( "levelInfo" );
                if ( levelInfoJson != null && !levelInfoJson.equals( "" ) ) {
                    isLevelInfoLoaded = true;
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }

            try {
                String levelInfoJson = Game.getRemoteConfigString( "foodJson" );
                if ( levelInfoJson != null && !levelInfoJson.equals( "" ) ) {
                    // The parsed tree is parked in LevelInfo.pendingStoryJson; a parse failure
                    // leaves the previous value.
                    LevelInfo.pendingStoryJson = new JsonReader().parse( levelInfoJson );
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }

            // Overwrites the value read through getString above. This assignment wins, and it is ""
            // when the key is missing.
            Game.rateMePrompt = Game.getRemoteConfigString( "rateMe" );

            // Each parse throws on "" from a missing key, skipping the remaining lines and leaving
            // those fields at their earlier values.
            Player.baseSpeed = Float.parseFloat( Game.getRemoteConfigString( "QUICK_SHOP_MULTIPLIER" ) );
            Player.scoreBonus = Integer.parseInt( Game.getRemoteConfigString( "COINS_TO_ADD_LEVEL_CLEAR" ) );
            Game.lvlSelectStartLevelCount = Integer.parseInt( Game.getRemoteConfigString( "LVL_SELECT_START_LEVEL_COUNT" ) );
            Game.lvlSelectStartLaunchCount = Integer.parseInt( Game.getRemoteConfigString( "LVL_SELECT_START_LAUNCH_COUNT" ) );
            ViewLeaderBoard.showButtonLevelThreshold = Integer.parseInt( Game.getRemoteConfigString( "LEADERBOARD_SHOW_BUTTON_LEVEL_THRESHOLD" ) );
            ScreenLevelClear.bonusLevelThreshold = Integer.parseInt( Game.getRemoteConfigString( "LEVELCLEAR_SHOW_AD_BUTTON_LEVEL_THRESHOLD" ) );
            removeAdsClearThreshold = Integer.parseInt( Game.getRemoteConfigString( "SHOW_REMOVE_ADS_BUTTON_THRESHOLD_LEVEL_CLEAR" ) );
            removeAdsSelectThreshold = Integer.parseInt( Game.getRemoteConfigString( "SHOW_REMOVE_ADS_BUTTON_THRESHOLD_LEVEL_SELECT" ) );
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        // Set even when some settings above failed to parse.
        isInitialized = true;

    }

    public static boolean isAdsDisabled = false;

    @Override
    public void onRewardedVideoComplete () {
        if ( adListener != null ) {
            adListener.onRewardGranted();
        }

        // Stays true until restartCurrentView clears it, or the gameplay view plays the revive sound.
        isRewardReady = true;

        if ( rewardPlacement != null ) {
            PlayerProfile.grantReward( rewardPlacement );
        }

        adListener = null;
    }

    @Override
    public void onVideoSkipped () {
        Debug.print( "//** User Skipped Video" );
        adRequestState = -1;
    }

    @Override
    public void onAdDownloadFailed ( String id ) {
        // GameManager.currentView is null while changeViewWithAd waits on an ad, so the event is
        // dropped then.
        if ( GameManager.currentView != null ) {
            GameManager.currentView.onAdDownloadFailed( id );
        }

        Debug.print( "onAdDownloadFailed(" + id + ")" );
        adRequestState = -1;
    }

    @Override
    public void onAdShown ( String id ) {
        isAdShowing = true;
        Debug.log( "onadshown", (short) 1 );
    }

    @Override
    public void onAdDownloaded ( String id ) {
        Debug.print( "onAdDownloadEvent(" + id + ")" );
        if ( GameManager.currentView != null ) {
            GameManager.currentView.onAdDownloaded( id );
        }
    }

    @Override
    public void onAdEvent () {

    }

    @Override
    public void onReturnFromAd () {
        Debug.log( "onReturnFromAdEvent ", (short) 1 );
        isAdShowing = false;
        ChangeViewOnThread.changeView( pendingViewId );
    }

    /**
     * Missing keys become "" so callers parse an empty string rather than null; the cast assumes
     * stored values are strings, and remoteConfigValues must already be set.
     */
    public static String getRemoteConfigString (String key) {
        String val = (String) remoteConfigValues.get( key );
        if ( val == null ) {
            val = "";
        }

        return val;

    }

    /**
     * Runs only when a saved bundle list and the extracted-bundles folder both exist. The saved
     * list holds "|"-separated entries whose first comma field is a bundle name; "a,3|b,7" gives
     * nameList "a.zip|b.zip". A thread posts that list, then compares the reply with the cached
     * versions on the render thread.
     */
    public static void preloadAssetBundles () {
        assetBundleResponse = null;
        String localString = Storage.get( "preloaded_assets_bundles", null );
        if ( localString != null && Gdx.files.local( "assets_bundles_extracted" ).exists() ) {
            String[] localData = com.taltavik.gamemanager.Utility.splitString( localString, "\\|" );
            String nameList = "";
            if ( localData.length > 0 ) {
                for (int i = 0; i < localData.length; i++) {
                    String[] nameVersionPair = com.taltavik.gamemanager.Utility.splitString( localData[i], "," );
                    if ( i != ( localData.length - 1 ) ) {
                        nameList += nameVersionPair[0] + ".zip|";
                    } else {
                        nameList += nameVersionPair[0] + ".zip";
                    }
                }
            }
            final String finalNameList = nameList;
            new Thread( new Runnable() {
                @Override
                public void run () {
                    String urlLink = "https://bundles.example/RemoteAssets/getAssetBundle.php";
                    String urlParameters = "&packageName=" + AssetsBundleManager.getPackageName();


                    // on desktop send a fixed app version of 0
                    if ( Gdx.app.getType() == Application.ApplicationType.Desktop ) {
                        // Desktop sends a fixed app version of 0 after the package name.
                        urlParameters = urlParameters + "&appVersion=" + 0;

                    } else {
                        urlParameters = Utility.toUrlParameters( Utility.getAppInfo() );
                    }
                    urlParameters = urlParameters + "&bundleName=" + finalNameList;

                    urlParameters += "&initialize=true";
                    assetBundleResponse = PlatformService.httpPost( urlLink, urlParameters );
                    // Storage is read again after the request, so the comparison uses the list
                    // saved at reply time.
                    String localString = Storage.get( "preloaded_assets_bundles", null );
                    if ( localString != null && Gdx.files.local( "assets_bundles_extracted" ).exists() ) {
                        final String[] localData = com.taltavik.gamemanager.Utility.splitString( localString, "\\|" );
                        final String[] localNames = new String[localData.length];
                        if ( localData.length > 0 ) {
                            for (int i = 0; i < localData.length; i++) {
                                localNames[i] = com.taltavik.gamemanager.Utility.splitString( localData[i], "," )[0];
                            }
                        }
                        // drop cached bundles whose version differs from the server's
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run () {
                                // A null, empty, "null" or "Bundle Name not defined" reply leaves
                                // every cached version in place.
                                if ( assetBundleResponse != null && !assetBundleResponse.equalsIgnoreCase( "Bundle Name not defined" ) && !assetBundleResponse.equalsIgnoreCase( "" ) && !assetBundleResponse.equalsIgnoreCase( "null" ) ) {
                                    assetBundleResponse = assetBundleResponse.trim();
                                    String[] remoteData = com.taltavik.gamemanager.Utility.splitString( assetBundleResponse, "," );
                                    // The reply is matched by position: its i-th comma field is
                                    // compared with the cached version of the i-th local name.
                                    for (int i = 0; i < localNames.length; i++) {
                                        if ( AssetsBundleManager.bundleVersions.containsKey( localNames[i] ) ) {
                                            String remoteBundleData = "";
                                            if ( i < remoteData.length ) {
                                                remoteBundleData = remoteData[i];
                                            }
                                            // Example: local names a, b with cached versions "3"
                                            // and "7" and reply "3,8" keep a and remove b; reply
                                            // "3" compares b with "" and removes it too.
                                            if ( !( (String) AssetsBundleManager.bundleVersions.get( localNames[i] ) ).equals( remoteBundleData ) ) {
                                                AssetsBundleManager.bundleVersions.remove( localNames[i] );
                                            }
                                        }
                                    }
                                }
                            }
                        };
                        // Posting to the render thread keeps the bundleVersions changes off this
                        // worker thread.
                        Gdx.app.postRunnable( runnable );

                    }
                }
            } ).start();
        }
    }

    public static void logEventWithValue (String eventName, int value) {
    }
}
