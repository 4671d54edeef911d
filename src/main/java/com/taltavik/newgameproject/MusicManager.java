/*
 * Keeps at most one libGDX Music loaded, in the static currentMusic. setTrack picks a number, play
 * loads that file if it is not the one loaded and starts it, and pause, stop and setVolume act on
 * whatever is loaded. Loading always disposes the previous track first, so two Music objects are
 * never open at once. The volume stored on the Track is the unscaled one; the Music gets it times
 * Game.volumeScale.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.newgameproject.player.PlayerProfile;

/**
 * The background music: one looping track at a time, read from "music/track<n>.ogg". A missing
 * file plays nothing. The volume heard is the track's volume times Game.volumeScale.
 */
public class MusicManager {
    // The track play() starts
    public static int track;
    // Null while no track is loaded
    public static Track currentMusic;

    /**
     * A loaded track and its volume before Game.volumeScale.
     */
    public static class Track {
        public int number;
        public Music music;
        public float volume = 1;

        public float getVolume() {
            return volume;
        }
    }

    public static void setTrack(int track) {
        MusicManager.track = track;
    }

    public static void playMusic(int track) {
        setTrack(track);
        play();
    }

    // Resumes the loaded track, or loads the chosen one first
    public static void play() {
        // With music disabled, nothing is loaded or resumed, but a track that is already playing
        // is not stopped here.
        if (!PlayerProfile.isMusicEnabled()) return;
        // Reloads only when nothing is loaded or a different number was chosen. Calling play again
        // on the same track resumes it where pause left it.
        if (currentMusic == null || currentMusic.number != track) {
            deallocate();
            String path = "music/track" + track + ".ogg";
            // A missing file returns after deallocate has already run, so the old track is gone,
            // currentMusic stays null and isPlaying reports false.
            if (AssetsBundleManager.isMissing(path)) return;
            currentMusic = new Track();
            currentMusic.number = track;
            currentMusic.music = Gdx.audio.newMusic(AssetsBundleManager.getFile(path));
            currentMusic.music.setLooping(true);
            // Applies the new track's default volume of 1 through setVolume so Game.volumeScale is
            // taken into account before the first play.
            setVolume(currentMusic.volume);
        }
        currentMusic.music.play();
    }

    public static boolean isPlaying() {
        return currentMusic != null && currentMusic.music.isPlaying();
    }

    public static void pause() {
        if (currentMusic != null) currentMusic.music.pause();
    }

    public static void stop() {
        if (currentMusic != null) currentMusic.music.stop();
    }

    public static void setVolume(float volume) {
        // Without a loaded track the volume is dropped, not remembered; the next loaded track
        // starts at 1.
        if (currentMusic == null) return;
        currentMusic.volume = volume;
        currentMusic.music.setVolume(volume * Game.volumeScale);
    }

    public static void deallocate() {
        if (currentMusic != null) currentMusic.music.dispose();
        currentMusic = null;
    }
}
