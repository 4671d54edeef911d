/*
 * Gives the game's shared code one static entry point for device services. On the desktop most
 * hooks are empty and messages go to standard output. Dialogs are answered at once through
 * answerDialog, which hands button 0 and the inputs to the view that is current when the answer
 * runs. Names and ids share one table guarded by the class lock, and both animations
 * (SpineSkeleton) and dialog types use it.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.ExtDialogBoxInterface;
import com.taltavik.gamemanager.GameManager;

import java.util.HashMap;
import java.util.Random;

/**
 * The game's view of the device (desktop build): ids for names, random numbers, time, and dialogs, which
 * the desktop prints and answers with their first button.
 */
public class PlatformService {
    /**
     * Maps each name to its id; names holds the same names in id order, so names.get(id - 1) is
     * the inverse.
     */
    private static final HashMap<String, Integer> ids = new HashMap<>();
    private static final java.util.ArrayList<String> names = new java.util.ArrayList<>();
    private static final Random random = new Random();
    /**
     * Counter for nextId only; it is separate from the name table, so its numbers can overlap name
     * ids.
     */
    private static int lastId;

    // The same name always gives the same id, in every part of the game; ids start at 1, as the game takes 0 for none
    public static synchronized int stringToId(String name) {
        Integer id = ids.get(name);
        // The first "walk" gets 1, then "run" gets 2; a later "walk" finds 1 again.
        if (id == null) {
            names.add(name);
            id = names.size();
            ids.put(name, id);
        }
        return id;
    }

    public static synchronized String idToString(int id) {
        // idToString(2) then returns "run"; 0, or an id never handed out, throws
        // IndexOutOfBoundsException from the list.
        return names.get(id - 1);
    }

    // A new number on each call, for unique names
    public static synchronized int nextId() {
        return ++lastId;
    }

    // 0 <= result < max
    public static int getRandomInt(int max) {
        // max must be positive, or Random.nextInt throws IllegalArgumentException.
        return random.nextInt(max);
    }

    // min <= result < max
    public static int getRandomInt(int min, int max) {
        // Needs max > min: for 3 and 7, nextInt(4) gives 0 to 3, so the result is 3 to 6.
        return min + random.nextInt(max - min);
    }

    public static float getRandomFloat(float min, float max) {
        // nextFloat is in [0, 1), so min 2 and max 4 give values from 2 up to, but not including,
        // 4.
        return min + random.nextFloat() * (max - min);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static boolean parseBoolean(String text) {
        // Trims first, so " true " is true; anything other than "true" in any letter case is
        // false.
        return Boolean.parseBoolean(text.trim());
    }

    public static boolean isDesktop() {
        return true;
    }

    public static boolean isLowMemoryDevice() {
        // True at 1 GB or less, as the device manager reports it.
        return GameGDX.instance.deviceManager.getDeviceRamInGB() <= 1;
    }

    public static boolean isDebugEnabled() {
        return Debug.enabled;
    }

    // The desktop has no platform services to start
    public static void initialize() {
    }

    public static void initializeServices() {
    }

    // Hooks for the mobile platforms' services (reviews, ad timing, store); the desktop has none
    public static void onSplashStarted() {
    }

    public static void onGameplayStart() {
    }

    public static void onLevelClear() {
    }

    public static void onHelpDisplayed() {
    }

    public static void onPurchaseProcessed() {
    }

    public static void onExtensionRequest() {
    }

    public static void refresh() {
    }

    public static void vibrate(int milliseconds) {
    }

    public static void exitApp() {
        Gdx.app.exit();
    }

    // Places the mouse pointer at a point of the 1280x720 screen
    public static void setCursorPosition(int x, int y) {
        Vector2 window = GameGDX.instance.viewport.project(new Vector2(x, y));
        // project gives window pixels counted from the bottom, while the cursor is placed from the
        // top, so y is flipped: in a window 720 pixels high, a projected y of 100 puts the cursor
        // at 620.
        Gdx.input.setCursorPosition((int) window.x, Gdx.graphics.getHeight() - (int) window.y);
    }

    public static void reportException(String message, Throwable t) {
        System.out.println("[exception] " + message);
        t.printStackTrace();
    }

    public static void reportProgress(float progress, float max, int levelNumber) {
        System.out.println("[progress] level " + levelNumber + ": " + progress + " / " + max);
    }

    // The desktop build makes no network requests: no response
    public static String httpPost(String url, String parameters) {
        return null;
    }

    public static void showMessage(String title, String message) {
        System.out.println("[message] " + title + ": " + message);
    }

    public static void showMessage(int id, String title, String message) {
        System.out.println("[message " + id + "] " + title + ": " + message);
    }

    public static void showDialog(int id, String title, String message, String[] buttons) {
        // Prints the choice as if the first button was pressed; buttons needs at least one entry.
        System.out.println("[dialog " + id + "] " + title + ": " + message + " " + java.util.Arrays.toString(buttons) + " -> " + buttons[0]);
        answerDialog(id, 0, new String[0]);
    }

    public static void showDialog(int id, String title, String message, String[] buttons, String[] inputs, boolean[] cancelButtons) {
        // Inputs and cancel buttons are dropped, so the answer still carries an empty input array.
        showDialog(id, title, message, buttons);
    }

    // Answered with an empty text and the first button
    public static void showInputDialog(int id, String title) {
        System.out.println("[input dialog " + id + "] " + title + " -> \"\"");
        // One empty string, so a view that reads inputs[0] finds text.
        answerDialog(id, 0, new String[]{""});
    }

    private static void answerDialog(final int id, final int button, final String[] inputs) {
        GameGDX.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // currentView is read when the runnable runs, so a view that has replaced the
                // asker by then gets the answer.
                GameManager.currentView.onDialogResult(id, button, inputs);
            }
        });
    }

    public static int getDialogType(String title) {
        // Titles share the name table, so one title always gives one type, and idToString turns
        // the type back into the title.
        return stringToId(title);
    }

    // The desktop has no native dialog box: printed, and no box to return
    public static ExtDialogBoxInterface showDialogBox(int type, String title, String message, boolean onInitScreen, DialogBoxButtonInfo... buttons) {
        System.out.println("[dialog box " + type + "] " + title + ": " + message);
        return null;
    }
}
