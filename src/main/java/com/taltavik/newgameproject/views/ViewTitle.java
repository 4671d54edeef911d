/*
 * Runs the title menu: a Spine menu skeleton drawn over 15 twinkling stars in the overlay pass,
 * with touches tested against the skeleton's collision attachments. Each update animates the stars
 * and skeleton; after 2 seconds it calls Game.initializeApp once. On platforms other than type 1,
 * it moves the play bone to (1000, 1000) and restarts into view 505 right after loading. On
 * platform type 1, releasing on the play box plays the "play" animation, and a finished animation
 * selects level 0 and opens view 504. A skeleton event with int 10 starts music track 1.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ViewTitle extends GameView implements AnimationEventListener {
    public Thread loadThread;
    /**
     * Stars is an inner class, so each star belongs to this view and reads the GameManager screen
     * size when created.
     */
    public ArrayList<Stars> stars;
    public Bitmap starImage;
    public CollisionSpine collisionSpine;
    public SpineSkeleton menuSkeleton;
    public int frameCount = 0;
    public boolean skipped;
    public Bitmap buttonImage;
    public Bitmap iconImage;
    public Bitmap frameImage;
    public Bitmap glowImage;
    public Bitmap overlayImage;
    /**
     * Final, so it must be assigned in the constructor, which does this after building the stars.
     */
    public final ArrayList overlays;
    public Bitmap lightImage;


    public Bitmap backgroundImage;
    public SpineSkeleton titleSkeleton;
    public float fadeTimer = 0f;
    public float fadeDuration = 3f * 60f;
    public int alpha = 255;


    /**
     * One twinkling star with a random scale of 0.2 to 1.0, placed across the full width and
     * within the first 60% of the height.
     */
    public class Stars {
        public float alpha = 255;
        public float twinkle;
        public float speed = 2;
        public float scale;
        public Point position;

        public Stars() {
            scale = PlatformService.getRandomFloat(0.2f, 1.0f);
            position = new Point(PlatformService.getRandomInt(0, GameManager.screenWidth), PlatformService.getRandomFloat(0, GameManager.screenHeight * 0.6f));
            speed = PlatformService.getRandomInt(3, 6);
            // twinkle is a random roll from 0 to 255; above 100 the star starts invisible and
            // fades in, otherwise it starts at 255 and fades out first, because the clamp holds it
            // at 255 and flips speed.
            if ((twinkle = PlatformService.getRandomInt(0, 255)) > 100) {
                alpha = 0;
            }
        }

        // Fades out and in again, by speed each update
        public void update() {
            // Clamped to 0–255 and reversed on reaching a bound: alpha 253 with speed 4 becomes
            // 255, speed turns to −4, and the next update gives 251.
            alpha = Math.max(0, Math.min(255, alpha + speed));
            if (alpha == 0 || alpha == 255) speed = -speed;
        }

    }


    public boolean disposed = false;
    public GameFont font = GuiViewAssetCacher.font;
    public String prompt = "Press Ok to continue".toUpperCase();
    public float promptScale = 2.0f;
    /**
     * These ids are computed in field initializers, which run before the constructor body, so
     * setupLayout can already use idleAnimId.
     */
    public int enterAnimId = PlatformService.stringToId("enter");
    public int idleAnimId = PlatformService.stringToId("idle");
    public int textY = 160;
    public int elapsedFrames = 0;
    public boolean loadingStarted;
    public boolean transitioning;
    public long startTime ;

    public ViewTitle() {
        Debug.print("hey5");
        // Packing is set before setupLayout creates this view's bitmaps.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        CommonLootCrateBuilder.initialize();
        RareLootCrateBuilder.initialize();
        this.loadingStarted = false;
        viewId = 540;
        setupLayout();
        this.transitioning = false;
        CameraController.zoom = 1;
        Debug.print("hey7");
        stars = new ArrayList<>();
        for (int i = 0; i < 15; i++)
            stars.add(new Stars());
        overlays = new ArrayList<>();
        // The cursor starts where setupLayout places the menu skeleton: half the width, 60% of the
        // height.
        PlatformService.setCursorPosition(GameManager.screenWidth / 2, (int) (GameManager.screenHeight * 0.6f));
        startTime = PlatformService.currentTimeMillis();
    }

    public void setupLayout() {
        // The skeleton loops idle from the start; CollisionSpine wraps the same skeleton and is
        // updated after it on each update, so touch tests use its current pose.
        menuSkeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/ViewTitle", 1f));
        menuSkeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight * 0.6f);
        menuSkeleton.setAnimation(idleAnimId, true);
        collisionSpine = new CollisionSpine(menuSkeleton.skeleton);
        starImage = new Bitmap("Images/GUI/ViewTitle/star.png");
    }

    @Override
    public void handleMessage(int id, String message) {

    }

    @Override
    public void onDialogResult(int dialogId, int button, String[] inputs) {

    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void paintOverlay(PolygonSpriteBatch spriteBatch, float alpha) {
        // Stars are drawn first, each centered on its position by the half-size origin and scaled;
        // the menu skeleton goes on top. Nothing is drawn in paint.
        for (int i = 0; i < stars.size(); i++) {
            Stars star = stars.get(i);
            Bitmap.drawTinted(spriteBatch, starImage, star.position.x, star.position.y, starImage.getWidth() / 2f, starImage.getHeight() / 2f, 0, star.scale, star.scale, 255, 255, 255, (int) star.alpha);
        }
        SpineSkeleton.render(spriteBatch, menuSkeleton.skeleton);
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onTextInput(int id, String text) {
    }

    @Override
    public void onTextCancelled(String text) {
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
        // Only the play_Box attachment reacts; its one-shot play animation ends in
        // animationStateCompleteOfSkeleton, which switches views.
        String name = collisionSpine.getTouchedAttachment(x, y);
        if (name.equals("play_Box")) {
            menuSkeleton.setAnimation("play", false);
        }
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void keyPressed(int keyCode, int extendedKeyCode) {

    }

    @Override
    public void update() {
        // Outside platform type 1, the play bone is set to (1000, 1000) on every update, before
        // updateFrame, so the play button never sits at its menu position there.
        if (GameManager.platformType != 1) {
            menuSkeleton.skeleton.findBone("play").setPosition(1000, 1000);
        }
        // Stars, skeleton and collisions update on every update, before the skipped and
        // frame-count checks below.
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).update();
        }
        menuSkeleton.updateFrame();
        collisionSpine.update();

        if (skipped) return;
        frameCount++;

        // frameCount keeps rising, so only the eighth update skips the load check.
        if (frameCount == 8) {
            return;
        }

        // The load check runs on even updates only; loadingStarted makes its body run once, at the
        // first even update more than 2000 ms after construction.
        if (frameCount % 2 == 0) {
            if (!loadingStarted && PlatformService.currentTimeMillis() - startTime > 2000) {
                if (!loadingStarted) {
                    // initializeApp runs synchronously inside this update call, unlike the
                    // background thread used by ViewSplash.
                    Game.initializeApp();
                    loadingStarted = true;
                }

                if (!transitioning) {
                    // On platform type 1 there is no automatic switch; the play touch and
                    // animation completion drive the transition instead.
                    if(GameManager.platformType != 1) {
                        Game.restartCurrentView(505);
                    }
                }
            }

        }


    }

    @Override
    public void pause() {
    }

    @Override
    public void animationEventOfSkeleton(int eventInt, float eventFloat, String eventName) {
        // Any event whose int is 10 starts music track 1, whatever its name.
        if (eventInt == 10) {
            MusicManager.setTrack(1);
            MusicManager.play();
        }
    }

    /**
     * Completion of any animation selects level 0 and goes to the help (504), which leads on to it.
     */
    @Override
    public void animationStateCompleteOfSkeleton(int animId) {
        LevelInfo.selectLevelById(0);
        Game.restartCurrentView(504);
    }

    @Override
    public void animationInterruptedOfSkeleton(int animId, int newAnimId) {

    }

    @Override
    public void deallocate() {
        // Music keeps playing into the next view only for returning players.
        if (!PlayerProfile.isReturningPlayer) {
            MusicManager.stop();
        }

        deallocateClass();
        clearStatics();
        // Unlike ViewSplash, the dispose-list flag is set after the assets are freed.
        ListsToDisposeLists.addToDisposeList = true;
    }

    @Override
    public void deallocateClass() {
        // Same guard as ViewSplash: it blocks nested calls and is reset at the end; the null
        // checks keep repeat calls harmless and cover images that were never loaded.
        if (disposed)
            return;
        disposed = true;
        if (stars != null) {
            stars.clear();
        }
        stars = null;
        loadThread = null;

        if (starImage != null) {
            starImage.dispose();
        }
        starImage = null;
        if (buttonImage != null) {
            buttonImage.dispose();
        }
        buttonImage = null;
        if (iconImage != null) {
            iconImage.dispose();
        }
        iconImage = null;
        if (frameImage != null) {
            frameImage.dispose();
        }
        frameImage = null;
        if (glowImage != null) {
            glowImage.dispose();
        }
        glowImage = null;
        if (overlayImage != null) {
            overlayImage.dispose();
        }
        overlayImage = null;
        if (lightImage != null) {
            lightImage.dispose();
        }
        lightImage = null;
        if (backgroundImage != null) {
            backgroundImage.dispose();
        }
        backgroundImage = null;
        if (titleSkeleton != null) {
            titleSkeleton.dispose();
        }
        titleSkeleton = null;
        disposed = false;
    }

    public static void clearStatics() {
    }
}
