/*
 * Wraps a libGDX sound loaded from the asset bundle. Both play methods go through the
 * four-argument one, which records the start time shared by all sounds.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;

/**
 * A sound effect file; each play returns an id that stops that playing.
 */
public class Sound {
    // When a sound last started (ms)
    public static long lastPlayedTime;

    private final com.badlogic.gdx.audio.Sound sound;

    public Sound(String path) {
        sound = Gdx.audio.newSound(AssetsBundleManager.getFile(path));
    }

    public long play(boolean loop) {
        // Full volume, recorded pitch, centred.
        return play(1, 1, 0, loop);
    }

    // Volume 0-1; pitch 1 is the recorded pitch; pan -1 is left, 1 right
    public long play(float volume, float pitch, float pan, boolean loop) {
        lastPlayedTime = System.currentTimeMillis();
        // A looping play repeats until it is stopped by its id or by stop().
        return loop ? sound.loop(volume, pitch, pan) : sound.play(volume, pitch, pan);
    }

    public void stop(long id) {
        sound.stop(id);
    }

    // Stops every playing of this sound
    public void stop() {
        sound.stop();
    }

    public void dispose() {
        sound.dispose();
    }
}
