/*
 * Wraps Game.changeView in a Runnable posted to libGDX, which runs it on the render thread during
 * a later frame. The id is declared final so the anonymous class can capture it.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.taltavik.newgameproject.Game;

/**
 * Changes the view from any thread: the change runs on the render thread.
 */
public class ChangeViewOnThread {
    public static void changeView(final int id) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Game.changeView(id);
            }
        });
    }
}
