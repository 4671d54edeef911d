/*
 * Shows a centered help image and a "help" skeleton animation, then hands off to the game after a
 * fixed time. On the first even update after 2 seconds, it starts the animation once; for
 * returning players it also initializes services and sounds, sets music track 1 and builds a
 * ViewMenu as nextView. After 6 seconds it restarts view 508. It then either makes nextView the
 * current view (returning players) or selects game mode 1001, level 0 and view 500, and finally
 * deallocates itself.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.PlayerProfile;

public class FireTV_HelpView extends GameView implements AnimationEventListener {

    public Bitmap image;
    public GUIObject backButton;
    /**
     * promptShown gates the 2-second step; menuCreated makes its setup run once.
     */
    public boolean promptShown,menuCreated;
    public int animationId;
    /**
     * Built in the 2-second step only for returning players; it becomes the current view after 6
     * seconds.
     */
    public GameView nextView;
    public SpineSkeleton skeleton;
    public long startTime;
    public int frameCount;
    /**
     * Also holds nextView once that is built.
     */
    public ArrayList menus;

    public FireTV_HelpView() {
        image = new Bitmap("Images/GUI/FireTV_Help/help.png");
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/FireTV_Help", 1f));
        animationId = PlatformService.stringToId("help");
        menus = new ArrayList();
        startTime = PlatformService.currentTimeMillis();
    }

    @Override
    public void deallocate() {
        deallocateClass();
        DeallocateStatic.deallocateAll();
    }

    @Override
    public void paintOverlay(PolygonSpriteBatch spriteBatch, float alpha) {
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch) {
        Bitmap.drawBitmap(spriteBatch, image, GameManager.screenWidth / 2 - (image.getWidth() / 2), GameManager.screenHeight / 2 - (image.getHeight() / 2));
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void keyReleased(int keyCode, int extendedKeyCode) {

    }

    @Override
    public void keyHeld(int keyCode, int extendedKeyCode) {

    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {

    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void keyPressed(int keyCode, int extendedKeyCode) {

    }

    @Override
    public void handleMessage(int id, String message) {

    }

    @Override
    public void onDialogResult(int dialogId, int button, String[] inputs) {

    }

    @Override
    public void update() {
        // frameCount keeps rising, so only the eighth update returns early here.
        frameCount++;
        if (frameCount == 8) {
            return;
        }

        // Past 6000 ms this branch runs and returns before the skeleton update below; view 508 is
        // restarted first in both cases.
        if (PlatformService.currentTimeMillis() - startTime > 6000) {

            Game.restartCurrentView(508);
            if (PlayerProfile.isReturningPlayer) {
                // currentView is set to nextView before deallocate, so deallocateClass sees them
                // as equal and keeps the menu alive.
                GameManager.currentView = nextView;
                deallocate();
            } else {

                // New players instead go straight to game mode 1001, level 0 and view 500.
                LevelInfo.setGameModeById(1001);
                LevelInfo.selectLevelById(0);
                Game.restartCurrentView(500);
                deallocate();
            }
            return;
        }

        // On even updates only; the first one after 2000 ms runs the one-time setup below.
        if (frameCount % 2 == 0) {

            if (!promptShown && PlatformService.currentTimeMillis() - startTime > 2000) {

                if (!promptShown) {
                    promptShown = true;
                }

                if (!menuCreated ) {

                    if (PlayerProfile.isReturningPlayer) {
                        PlatformService.initializeServices();
                        SoundManager.loadSounds();

                        MusicManager.setTrack(1);

                        nextView = new ViewMenu();
                        menus.add(nextView);
                    }

                    menuCreated = true;
                    PlatformService.onHelpDisplayed();
                    skeleton.playAnimation(animationId, 1);

                }

            }

        }

        // Recentered on each update from the current screen size before the animation advances.
        skeleton.skeleton.setX(GameManager.screenWidth * 0.5f);
        skeleton.skeleton.setY(GameManager.screenHeight * 0.5f);
        skeleton.updateFrame();


    }

    @Override
    public void animationEventOfSkeleton(int eventInt, float eventFloat, String eventName) {

    }

    @Override
    public void animationStateCompleteOfSkeleton(int animId) {

    }

    @Override
    public void animationInterruptedOfSkeleton(int animId, int newAnimId) {

    }

    public boolean paused;

    @Override
    public void pause() {
        paused = true;
    }

    public boolean disposed;

    @Override
    public void deallocateClass() {

        // The guard blocks nested calls during freeing and is reset at the end; the null checks
        // make later calls no-ops.
        if (disposed)
            return;
        disposed = true;

        if (image != null) {
            image.dispose();
        }
        image = null;

        if (backButton != null) {
            backButton.dispose();
        }
        backButton = null;

        // The next view is freed only if it has not become the current view.
        if (nextView != null && nextView != GameManager.currentView) {
           nextView.deallocateClass();
        }
        nextView = null;

        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;
        disposed = false;
    }
}
