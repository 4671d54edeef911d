/*
 * One static table maps ids to a Sound or to null. loadSound fills an entry only once, and every
 * play goes through getSound, which skips null entries. stopAll and unloadAll walk the stored
 * values. The preload methods only fill the table ahead of time, so those sounds are already
 * loaded when first played.
 */
package com.taltavik.newgameproject;

import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Sound;

/**
 * Sound effects by id. A numeric id plays "sounds/<id>.ogg", loaded on first use; a named sound is
 * registered under its id by loadSound. A missing file is remembered (id kept with no sound) and
 * plays nothing.
 */
public class SoundManager {
    public static DictionaryKeyValue sounds = new DictionaryKeyValue();

    public static void loadSounds() {
        getSound(157);
        getSound(152);
        getSound(153);
    }

    public static void loadLevelClearSounds() {
        getSound(Constants.SOUND.LEVEL_CLEAR);
        getSound(Constants.SOUND.SCORE_TICK);
    }

    // Null when "sounds/<name>.ogg" is missing
    public static Sound loadSound(int id, String name) {
        // Uses containsKey, not a null check, so a missing file stored as null is not looked up
        // again.
        if (!sounds.containsKey(id)) {
            String path = "sounds/" + name + ".ogg";
            // isMissing is checked first, so a missing file becomes a null entry and no Sound is
            // created for it.
            sounds.put(id, AssetsBundleManager.isMissing(path) ? null : new Sound(path));
        }
        // The first name given for an id wins; a later call with another name returns the sound
        // already stored.
        return (Sound) sounds.get(id);
    }

    private static Sound getSound(int id) {
        return loadSound(id, "" + id);
    }

    public static void playSound(int id, boolean loop) {
        playSoundWithPitch(id, 1f, 1f, 0f, loop);
    }

    public static void playSound(int id, float volume, boolean loop) {
        playSoundWithPitch(id, volume, 1f, 0f, loop);
    }

    // Pitch 1 is the recorded pitch; pan -1 is left, 1 right
    public static void playSoundWithPitch(int id, float volume, float pitch, float pan, boolean loop) {
        // Checked before getSound, so with sound off nothing is loaded either.
        if (!Game.isSoundEnabled) return;
        Sound sound = getSound(id);
        if (sound != null) {
            sound.play(volume, pitch, pan, loop);
        }
    }

    public static void stopAll() {
        Object[] loaded = sounds.valuesArray();
        for (int i = 0; i < loaded.length; i++) {
            if (loaded[i] != null) ((Sound) loaded[i]).stop();
        }
    }

    public static void unloadAll() {
        Object[] loaded = sounds.valuesArray();
        for (int i = 0; i < loaded.length; i++) {
            // Disposes every loaded sound and then empties the table, so each id loads again on
            // its next use.
            if (loaded[i] != null) ((Sound) loaded[i]).dispose();
        }
        sounds.clear();
    }
}
