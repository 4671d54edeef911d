/*
 * main reads two JVM system properties into static flags before the application starts.
 * GameGDX.create, and the game initialisation it runs, therefore already see them. configuration
 * only sets the window title and size.
 */
package com.taltavik.platform;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;

/**
 * Starts the game on the desktop: a 1280x720 window running GameGDX. The build's switches are
 * settings: -Dplatform.type=1 starts on the title, -Ddebug.mode=true makes a debug-mode build.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        // Gives 0 when the property is unset or not an integer.
        GameManager.platformType = Integer.getInteger("platform.type", 0);
        // Gives true only when the property equals "true", ignoring case.
        Game.isDebugMode = Boolean.getBoolean("debug.mode");
        new Lwjgl3Application(new GameGDX(), configuration());
    }

    public static Lwjgl3ApplicationConfiguration configuration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Cooking Corner");
        config.setWindowedMode(1280, 720);
        return config;
    }
}
