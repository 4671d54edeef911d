/*
 * Lazy singleton holding a map from path to loaded libGDX ParticleEffect. deallocateStatic drops
 * the instance, so the next getInstance starts with an empty map.
 */
package com.taltavik.gamemanager.particleEngine;

import com.badlogic.gdx.Gdx;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Loads libGDX particle effect files (images from the same folder) once and keeps them by path.
 */
public class ParticleEffectManager {
    public static ParticleEffectManager instance;

    public DictionaryKeyValue effects = new DictionaryKeyValue();

    public static ParticleEffectManager getInstance() {
        if (instance == null) instance = new ParticleEffectManager();
        return instance;
    }

    public void loadEffect(String path) {
        // Paths are compared as given, so loading the same path a second time does nothing.
        if (effects.containsKey(path)) return;
        com.badlogic.gdx.graphics.g2d.ParticleEffect effect = new com.badlogic.gdx.graphics.g2d.ParticleEffect();
        effect.load(Gdx.files.internal(path), Gdx.files.internal(path).parent());
        effects.put(path, effect);
    }

    public static void deallocateStatic() {
        instance = null;
    }
}
