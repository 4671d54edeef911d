package com.taltavik.platform;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game on the desktop: a 1280x720 window running GameGDX.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        new Lwjgl3Application(new GameGDX(), configuration());
    }

    public static Lwjgl3ApplicationConfiguration configuration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Cooking Corner");
        config.setWindowedMode(1280, 720);
        return config;
    }
}
