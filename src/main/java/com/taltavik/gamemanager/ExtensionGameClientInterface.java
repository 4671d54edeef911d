/*
 * Answers the extension layer's queries and requests for the game by delegating to Game,
 * GameManager, PlatformService, Storage, LevelInfo and the GameGDX ad handler. Many members return
 * fixed values or do nothing. Three parallel lists describe the same 23 mission map bundles. View
 * queries read the shared static GameManager.currentView. The downloader pair moves between views:
 * openDownloader tears down the current view and switches to view 999 on a posted runnable, while
 * closeDownloader tears down the view and switches to view 505 at once.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.ExtDialogBoxInterface;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.ext_gamemanager.GameClientInterface;
import com.taltavik.ext_gamemanager.assetbundles.GameViewInterface;
import com.taltavik.gamemanager.customGuiOBjects.BlankGUIView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ViewDownloader;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

import java.util.HashMap;
import java.util.Map;

public class ExtensionGameClientInterface implements GameClientInterface {
    @Override
    public int getDefaultIndex() {
        return 0;
    }

    /**
     * Returns null, as do the viewport, custom config, loadObject and createObject members, so
     * those callers get null from this client.
     */
    @Override
    public Object getPlatformContext() {
        return null;
    }

    @Override
    public String[] getBundleNames() {
        // Lists the same 23 missions, in the same order, as getBundlePaths and getBundlePathMap,
        // with each slash of the path replaced by an underscore.
        return new String[]{"maps_episode1_area01_mission33", "maps_episode1_area01_mission34", "maps_episode1_area01_mission55", "maps_episode1_area01_mission39", "maps_episode1_area01_mission51", "maps_episode1_area01_mission35", "maps_episode1_area01_mission40", "maps_episode1_area01_mission46", "maps_episode1_area01_mission52", "maps_episode1_area01_mission42", "maps_episode1_area01_mission38", "maps_episode1_area01_mission44", "maps_episode1_area01_mission49", "maps_episode1_area01_mission53", "maps_episode1_area01_mission37", "maps_episode1_area01_mission47", "maps_episode1_area01_mission41", "maps_episode1_area01_mission48", "maps_episode1_area01_mission45", "maps_episode1_area01_mission50", "maps_episode1_area01_mission54", "maps_episode1_area01_mission36", "maps_episode1_area01_mission43"};
    }

    @Override
    public void showInterstitial() {
        // Interstitial requests and fetchAdsVideo both go to the same adHandler.requestAd call, so
        // the ad handler cannot tell the two apart.
        GameGDX.instance.adHandler.requestAd();
    }

    @Override
    public void showDialogBox(String title, String message, boolean isOnOpenCrateView, DialogBoxButtonInfo... buttons) {
        // The dialog type is derived from the title alone. Unlike createDialogBox, this method
        // drops the dialog object that PlatformService returns.
        PlatformService.showDialogBox(PlatformService.getDialogType(title), title, message, isOnOpenCrateView, buttons);
    }

    @Override
    public void onScreenMetrics(float width, float height) {
    }

    @Override
    public int getDisplayWidth() {
        return GameGDX.instance.getDisplayWidth();
    }

    @Override
    public String getCustomConfig() {
        return null;
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public void restartView(int currentView) {
        Game.restartCurrentView(currentView);
    }

    @Override
    public void initSocial(boolean b, boolean b1) {
    }

    @Override
    public Viewport getViewport() {
        return null;
    }

    @Override
    public void onAdsManagerEvent() {
    }

    @Override
    public void giveRewardForRatingGame() {
    }

    @Override
    public void onGpgsSaved() {
    }

    @Override
    public void saveWithFullScreen() {
    }

    @Override
    public void fetchAdsVideo() {
        GameGDX.instance.adHandler.requestAd();
    }

    @Override
    public DictionaryKeyValue getBundlePathMap() {
        // Each path maps to itself, so a lookup returns its key unchanged. A raw
        // DictionaryKeyValue is built fresh on every call.
        DictionaryKeyValue map =
                new DictionaryKeyValue<>();

        String event_1 = "maps/episode1/area01/mission33";
        map.put(event_1, event_1);
        String event_2 = "maps/episode1/area01/mission34";
        map.put(event_2, event_2);
        String event_3 = "maps/episode1/area01/mission55";
        map.put(event_3, event_3);
        String event_4 = "maps/episode1/area01/mission39";
        map.put(event_4, event_4);
        String event_5 = "maps/episode1/area01/mission51";
        map.put(event_5, event_5);
        String event_6 = "maps/episode1/area01/mission35";
        map.put(event_6, event_6);
        String event_7 = "maps/episode1/area01/mission40";
        map.put(event_7, event_7);
        String event_8 = "maps/episode1/area01/mission46";
        map.put(event_8, event_8);
        String event_9 = "maps/episode1/area01/mission52";
        map.put(event_9, event_9);
        String event_10 = "maps/episode1/area01/mission42";
        map.put(event_10, event_10);
        String event_11 = "maps/episode1/area01/mission38";
        map.put(event_11, event_11);
        String event_12 = "maps/episode1/area01/mission44";
        map.put(event_12, event_12);
        String event_13 = "maps/episode1/area01/mission49";
        map.put(event_13, event_13);
        String event_14 = "maps/episode1/area01/mission53";
        map.put(event_14, event_14);
        String event_15 = "maps/episode1/area01/mission37";
        map.put(event_15, event_15);
        String event_16 = "maps/episode1/area01/mission47";
        map.put(event_16, event_16);
        String event_17 = "maps/episode1/area01/mission41";
        map.put(event_17, event_17);
        String event_18 = "maps/episode1/area01/mission48";
        map.put(event_18, event_18);
        String event_19 = "maps/episode1/area01/mission45";
        map.put(event_19, event_19);
        String event_20 = "maps/episode1/area01/mission50";
        map.put(event_20, event_20);
        String event_21 = "maps/episode1/area01/mission54";
        map.put(event_21, event_21);
        String event_22 = "maps/episode1/area01/mission36";
        map.put(event_22, event_22);
        String event_23 = "maps/episode1/area01/mission43";
        map.put(event_23, event_23);
        return map;
    }

    @Override
    public String[] getExcludedBundleNames() {
        return new String[0];
    }

    @Override
    public String getSaveFileId() {
        return "";
    }

    @Override
    public String getAdditionalInfo() {
        return "";
    }

    @Override
    public HashMap getAnalyticsData() {
        return new HashMap<>();
    }

    @Override
    public int getCurrentViewIndex() {
        // Returns -1 when no view is active, otherwise the view's own id.
        GameView view = GameManager.currentView;
        if (view == null) {
            return -1;
        }

        return view.getId();
    }

    @Override
    public ExtDialogBoxInterface createDialogBox(String title, String message, boolean isOnInitScreen, DialogBoxButtonInfo... buttons) {

        // Makes the same call as showDialogBox, but hands the returned dialog back so the caller
        // keeps a reference.
        return PlatformService.showDialogBox(PlatformService.getDialogType(title), title, message, isOnInitScreen, buttons);
    }

    @Override
    public String[] getExcludedBundlePaths() {
        return new String[0];
    }

    @Override
    public void showBlankView() {
        // Does nothing when no view is active. Otherwise it shows the shared BlankGUIView instance
        // over the current view.
        GameView currentView = GameManager.currentView;
        if (currentView != null) {
            currentView.showGUIView(BlankGUIView.getInstance());
        }
    }

    @Override
    public void showVideoForCoins() {
        BlankGUIView.getInstance().showVideo();
    }

    @Override
    public void onVideoEvent() {
    }

    @Override
    public boolean hasActiveGuiViews() {
        // Returns true only when a view is active and its overlay stack holds at least one entry.
        // With no view it returns false rather than failing.
        return GameManager.currentView != null && GameManager.currentView.getOverlayStack().count() > 0;
    }

    @Override
    public void disableVideoAd(boolean b) {
        // Acts only while the build counts as normal, and passing true clears isNormalBuild, so
        // the change is one-way. For example, disableVideoAd(true) sets isNormalBuild to false,
        // marks video available and notifies Debug, and a later disableVideoAd(false) then skips
        // the whole block. Passing false while the build is normal leaves the flag true but still
        // sets isVideoAvailable.
        if (Game.isNormalBuild) {
            Game.isNormalBuild = !b;
            Game.isVideoAvailable = true;
            if (b) {
                Debug.onVideoAdDisabled();
            }
        }
    }

    @Override
    public int getReturnViewId() {
        // A fixed view id; closeDownloader switches to this same id, 505.
        return 505;
    }

    @Override
    public int getLastUnlockedLevel() {
        return LevelInfo.getLastUnlockedLevel();
    }

    @Override
    public Map getStorageMap() {
        return Storage.getAll();
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public Object loadObject(int i, int i1, int i2) {
        return null;
    }

    @Override
    public Object createObject(int i, int i1, int i2) {
        return null;
    }

    @Override
    public float getScreenScale() {
        return GameGDX.screenScale;
    }

    @Override
    public void setStaminaRechargeType() {
    }

    @Override
    public String[] getBundlePaths() {
        return new String[]{"maps/episode1/area01/mission33", "maps/episode1/area01/mission34", "maps/episode1/area01/mission55", "maps/episode1/area01/mission39", "maps/episode1/area01/mission51", "maps/episode1/area01/mission35", "maps/episode1/area01/mission40", "maps/episode1/area01/mission46", "maps/episode1/area01/mission52", "maps/episode1/area01/mission42", "maps/episode1/area01/mission38", "maps/episode1/area01/mission44", "maps/episode1/area01/mission49", "maps/episode1/area01/mission53", "maps/episode1/area01/mission37", "maps/episode1/area01/mission47", "maps/episode1/area01/mission41", "maps/episode1/area01/mission48", "maps/episode1/area01/mission45", "maps/episode1/area01/mission50", "maps/episode1/area01/mission54", "maps/episode1/area01/mission36", "maps/episode1/area01/mission43"};
    }

    @Override
    public void onExtensionEvent() {
    }

    @Override
    public boolean isNormalBuild() {
        return Game.isNormalBuild;
    }


    @Override
    public void removeStoredValue(String key) {
        Storage.remove(key);
    }

    @Override
    public void saveStoredValue(String key, String value) {
        Storage.save(key, value);
    }

    @Override
    public String getStoredValue(String key, String defaultValue) {
        return Storage.get(key, defaultValue);
    }

    @Override
    public int getDisplayHeight() {
        return GameGDX.instance.getDisplayHeight();
    }

    @Override
    public Map getDownloaderScreenConfig() {
        // All values are strings, and the scale entries are literal text ending in f.
        Map map = new HashMap<>();
        map.put("headingBoneScale", "1f");
        map.put("screenSpineScale", "1.5f");
        map.put("lastPlayedStringScale", "0.8f");
        map.put("verticalLineSpacingInPercent", "0.5f");
        // Half the screen width times 0.95, so a 1000-pixel screen gives about 475. The 0.5
        // literal makes the product a double, so 0.95f is widened and the resulting string may
        // show extra digits.
        map.put("textBoxWidth", ExtensionGDX.getScreenWidth() * 0.5 * 0.95f + "");

        return map;
    }

    @Override
    public void openDownloader() {
        GameView currentView = GameManager.currentView;
        if (currentView != null) {
            // With a current view, only one case is handled: view 500 whose current screen has id
            // 400, which is then cast to ScreenLoading. Any other view or screen leaves
            // openDownloader doing nothing.
            if (currentView.viewId == 500) {
                Screen screen = ViewGameplay.currentScreen;
                if (screen != null) {
                    if (screen.id == 400) {
                        ScreenLoading loadingScreen = (ScreenLoading) screen;
                        // Teardown is deferred with Gdx.app.postRunnable, so it runs on the libGDX
                        // render thread in a later frame, not inside this call.
                        Gdx.app.postRunnable(new Runnable() {

                            @Override
                            public void run() {
                                // The view is read again when the runnable runs, and the field is
                                // cleared before deallocate, so GameManager.currentView already
                                // reads null during teardown.
                                GameView view = GameManager.currentView;
                                GameManager.currentView = null;
                                if (view != null) {
                                    view.deallocate();
                                } else {
                                    System.out.println("WEW");
                                }
                                // A collection is requested between freeing the old view and
                                // building view 999.
                                System.gc();
                                Game.changeView(999);
                                // Set after the switch, so the downloader view receives the
                                // loading screen's static progress value.
                                ViewDownloader.setProgress(ScreenLoading.progress);
                            }
                        });
                    }
                }
            }
        } else {
            // With no GameManager view, this branch reads Game.currentView instead and also calls
            // ListsToDisposeLists.disposeAll before switching to view 999.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    GameView view = Game.currentView;
                    if (view != null) {
                        view.deallocate();
                    }
                    try {
                        // An exception from list disposal is printed and swallowed so that the
                        // view change below still happens.
                        ListsToDisposeLists.disposeAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Game.changeView(999);
                }
            });
        }
    }

    @Override
    public void closeDownloader() {
        // Unlike openDownloader, closing runs synchronously in the caller. The field is cleared,
        // the old view freed, progress reset to zero and the lists disposed before switching to
        // view 505.
        GameView currentView = GameManager.currentView;
        GameManager.currentView = null;
        if (currentView != null) {
            currentView.deallocate();
        }
        ViewDownloader.setProgress(0.0F);
        try {
            ListsToDisposeLists.disposeAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Game.changeView(505);
    }

    @Override
    public GameViewInterface getCurrentGameView() {
        return GameManager.currentView;
    }

    @Override
    public String getAppPackageName() {
        return "com.taltavik.cookingcorner";
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public void onExtensionClosed() {
    }

    @Override
    public void notifyPlatformService() {
        PlatformService.onExtensionRequest();
    }
}
