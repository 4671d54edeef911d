/*
 * create builds the batch, the y-down camera and the FitViewport, then initialises the extension
 * layer and the game, and then copies the game's font into Bitmap. render runs one update and then
 * one paint per frame, inside a single batch begin/end, so paint code works within an already
 * begun batch. Input is unprojected through the viewport into screen pixels before it reaches
 * GameManager. mainThread lets Bitmap decide whether it can make textures at once.
 */
package com.taltavik.platform;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.ExtensionGameClientInterface;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;

import java.lang.management.ManagementFactory;

/**
 * The libGDX ApplicationListener: a y-down 1280x720 screen (origin top-left), the game started through
 * Game.initializeGame, then each frame GameManager.update and GameManager.paint, and input handed to GameManager.
 */
public class GameGDX implements ApplicationListener {
    public static GameGDX instance;
    /**
     * Set in create. Bitmap compares against it, so it must be set before any Bitmap is made with
     * deferredLoading off.
     */
    public static Thread mainThread;
    // Window pixels per screen pixel
    public static float screenScale = 1;

    public PolygonSpriteBatch batch;
    public OrthographicCamera camera;
    public Viewport viewport;
    public boolean paused;
    public DeviceManager deviceManager = new DeviceManager();
    public ConnectionStatus connectionStatus = new ConnectionStatus();
    public PlatformHandler platformHandler = new PlatformHandler();
    public AdHandler adHandler = new AdHandler();

    @Override
    public void create() {
        instance = this;
        mainThread = Thread.currentThread();
        batch = new PolygonSpriteBatch();
        camera = new OrthographicCamera();
        // true makes y point down, so (0, 0) is the top-left corner.
        camera.setToOrtho(true, GameManager.screenWidth, GameManager.screenHeight);
        viewport = new FitViewport(GameManager.screenWidth, GameManager.screenHeight, camera);
        // true centres the camera on the virtual screen.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        Gdx.input.setInputProcessor(new InputHandler());
        // Catches the Android back key so it reaches keyDown instead of leaving the app.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        ExtensionGDX.initialize(new ExtensionGameClientInterface());
        Game.initializeGame();
        // Copied after initializeGame, so whatever font the game set up there is the one
        // Bitmap.drawString uses.
        Bitmap.defaultFont = Game.defaultFont;
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height, true);
        // The smaller ratio is kept because the fit is letterboxed: 1920x1080 gives 1.5, and
        // 1920x720 gives 1 because the height limits.
        screenScale = Math.min(width / (float) GameManager.screenWidth, height / (float) GameManager.screenHeight);
    }

    @Override
    public void render() {
        // Update runs before clear and paint, so each frame draws the state just computed.
        GameManager.update();
        ScreenUtils.clear(0, 0, 0, 1);
        // Sets the GL viewport to the letterboxed area before drawing.
        viewport.apply();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        GameManager.paint(batch);
        batch.end();
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void dispose() {
        batch.dispose();
    }

    public static void runOnMainThread(Runnable runnable) {
        // The runnable runs on the GL thread before a later frame's render, not immediately.
        Gdx.app.postRunnable(runnable);
    }

    // The desktop has no native loading screen to take down once a view is made
    public void onViewCreated() {
    }

    public int getDisplayWidth() {
        return Gdx.graphics.getWidth();
    }

    public int getDisplayHeight() {
        return Gdx.graphics.getHeight();
    }

    // Touch and mouse in screen pixels (y down), keys, and Escape/Backspace/Back as the back button
    private class InputHandler extends InputAdapter {
        private final Vector2 point = new Vector2();

        /**
         * Unprojects window pixels through the FitViewport into screen pixels. The result is
         * written into the shared point, which the callers read.
         */
        private Vector2 toScreen(int x, int y) {
            return viewport.unproject(point.set(x, y));
        }

        @Override
        public boolean touchDown(int x, int y, int pointer, int button) {
            toScreen(x, y);
            // Positions in the letterbox bars come out below 0 or past the screen size. The cast
            // to int truncates them.
            GameManager.pointerPressed(pointer, (int) point.x, (int) point.y);
            return true;
        }

        @Override
        public boolean touchDragged(int x, int y, int pointer) {
            toScreen(x, y);
            GameManager.pointerDragged(pointer, (int) point.x, (int) point.y);
            return true;
        }

        @Override
        public boolean touchUp(int x, int y, int pointer, int button) {
            toScreen(x, y);
            GameManager.pointerReleased(pointer, (int) point.x, (int) point.y);
            return true;
        }

        @Override
        public boolean keyDown(int keyCode) {
            // A back key reaches GameManager only as backPressed on press. keyUp drops it, so
            // GameManager never sees its release.
            if (isBack(keyCode)) {
                GameManager.backPressed();
            } else {
                GameManager.keyPressed(keyCode);
            }
            return true;
        }

        @Override
        public boolean keyUp(int keyCode) {
            if (!isBack(keyCode)) {
                GameManager.keyReleased(keyCode);
            }
            return true;
        }

        private boolean isBack(int keyCode) {
            return keyCode == Input.Keys.ESCAPE || keyCode == Input.Keys.BACKSPACE || keyCode == Input.Keys.BACK;
        }
    }

    public static class DeviceManager {
        public boolean menuState;

        public float getDeviceRamInGB() {
            // Casts to the com.sun.management bean for the total memory. 17179869184 bytes gives
            // 16.0.
            long bytes = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalMemorySize();
            return bytes / (1024f * 1024f * 1024f);
        }

        // Whether a menu (not gameplay) is showing
        public void setMenuState(boolean inMenu) {
            menuState = inMenu;
        }

        // The desktop keeps nothing per view
        public void onViewChanged() {
        }
    }

    public static class ConnectionStatus {
        // The desktop build makes no network connections
        public boolean isConnected() {
            return false;
        }
    }

    public static class PlatformHandler {
        public void openStorePage() {
            // Only prints a message.
            System.out.println("[store] the desktop build has no store page");
        }
    }

    public static class AdHandler {
        // No ads on the desktop
        public void requestAd() {
        }
    }
}
