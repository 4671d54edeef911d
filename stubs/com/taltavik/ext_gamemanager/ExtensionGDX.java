package com.taltavik.ext_gamemanager;

import com.badlogic.gdx.Gdx;

/**
 * Stands in for the extension layer's entry point: it holds the game's GameClientInterface (handed
 * over once at start) and reaches the game through it.
 */
public class ExtensionGDX {
    public static ExtensionGDX instance;
    public GameClientInterface client;

    public static void initialize(GameClientInterface gameClient) {
        instance = new ExtensionGDX();
        instance.client = gameClient;
    }

    public static int getScreenWidth() {
        return Gdx.graphics.getWidth();
    }

    public void showDialog(String title, String message, boolean isOnOpenCrateView, DialogBoxButtonInfo... buttons) {
        client.showDialogBox(title, message, isOnOpenCrateView, buttons);
    }
}
