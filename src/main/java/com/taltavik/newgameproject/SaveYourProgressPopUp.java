/*
 * Each instance holds its own visibility and owners, while message is static state shared by every
 * instance. The popup and cloud-sync callbacks write message and paint reads it. show makes the
 * popup visible, paint draws a dark overlay and the message only while visible, and a touch up or
 * back hides it again. The other callbacks do nothing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.platform.Bitmap;

/**
 * The "save your progress" popup of the level select and level-clear screens: while visible it
 * dims the screen, shows the latest cloud-sync message and takes all input; a tap or back closes it.
 */
public class SaveYourProgressPopUp {

    /**
     * The message shown in the popup; cleared by initialize before the popup is used again.
     */
    public static String message;

    public int id;
    public GameView parentView;
    public Screen parentScreen;
    public boolean visible;
    /**
     * The attachment the owner puts in its save button's "botton" slot.
     */
    public String buttonAttachment;

    public SaveYourProgressPopUp(int id, GameView parentView, String buttonAttachment, Screen parentScreen) {
        this.id = id;
        this.parentView = parentView;
        this.buttonAttachment = buttonAttachment;
        this.parentScreen = parentScreen;
    }

    public static void initialize() {
        // Static, so clearing it clears the text of every popup instance at once.
        message = null;
    }

    public void show() {
        visible = true;
    }

    public void update() {
    }

    public void paint(PolygonSpriteBatch batch) {
        if (!visible) return;
        // Black at alpha 200 of 255 covers the whole screen, so the owner's view shows through
        // darkened.
        Bitmap.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 200);
        // With no message yet, only the dim overlay is drawn.
        if (message != null) {
            Game.whiteFont.drawStringCentered(batch, message, GameManager.screenWidth / 2f, GameManager.screenHeight / 2f, 1f);
        }
    }

    public void onTouchDown(int pointer, int x, int y) {
    }

    public void onTouchUp(int pointer, int x, int y) {
        // Touch down is ignored and touch up closes, so a tap closes the popup only when the
        // finger lifts.
        visible = false;
    }

    public void onBackPressed() {
        visible = false;
    }

    public void onAnimationEvent(int trackIndex, float time, String event) {
    }

    public void onPopupMessage(String text) {
        message = text;
    }

    public void onPopupResult(int dialogId, int button, String[] inputs) {
    }

    public void onCloudSyncResponse(String response) {
        message = response;
    }

    public void onCloudSyncResult(int gameSlot, int responseCode, String[] details) {
        // Only the first detail is shown; a null or empty array leaves the previous message.
        if (details != null && details.length > 0) message = details[0];
    }

    public void onResume() {
    }

    /**
     * Hides the popup and drops its owner references; the static message is kept until initialize.
     */
    public void deallocate() {
        visible = false;
        parentView = null;
        parentScreen = null;
    }
}
