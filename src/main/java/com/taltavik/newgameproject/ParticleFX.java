/*
 * Places its own copy of a loaded particle effect in the PolygonMap as a GameObject. createVFX
 * looks up the template by path, copies and configures it and adds the object. Each frame, update
 * may follow a bone, advances the effect and, on request, removes it once complete; paint draws it
 * relative to the camera. The object is kept out of map cells and is always updated and treated as
 * inside any rect, so culling never pauses an effect. _deallocateClass disposes the copy.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;

/**
 * A libGDX particle effect (a "timelineFX" effect of VFXData) placed in the level, copied from the
 * file VFXData.loadParticleEffect loaded. Rotation, colour and loops are the effect file's own.
 */
public class ParticleFX extends GameObject {
    public ParticleEffect effect;
    public Bone bone;
    public boolean moveWithBone;
    public boolean additive;
    public boolean removeOnEmissionComplete;

    public ParticleFX() {
        super(425);
    }

    /**
     * Null when the effect file is not loaded. isGUIEntity draws it in the GUI pass, additive
     * blends it additively, start starts it at once.
     */
    public static ParticleFX createVFX(String name, float x, float y, boolean moveWithBone, int loops, float rotation, float scale, boolean flip,
                                       int red, int green, int blue, int alpha, Bone bone, Entity caller, boolean isGUIEntity, boolean additive, boolean start) {
        // The key is the full path under Images/GameObjects/particleEffects, so name must match
        // how the file was registered with ParticleEffectManager.
        ParticleEffect template = (ParticleEffect) ParticleEffectManager.getInstance().effects.get("Images/GameObjects/particleEffects/" + name);
        if (template == null) return null;
        ParticleFX fx = new ParticleFX();
        // A new ParticleEffect built from the template, so the scale and flip below change only
        // this instance.
        fx.effect = new ParticleEffect(template);
        fx.effect.scaleEffect(scale);
        fx.effect.setFlip(flip, false);
        fx.bone = bone;
        // Following needs a bone; with none, moveWithBone is forced off so update never reads a
        // null bone.
        fx.moveWithBone = moveWithBone && bone != null;
        // A bone's world position overrides x and y, which are used only when bone is null.
        fx.position.x = bone != null ? bone.getWorldX() : x;
        fx.position.y = bone != null ? bone.getWorldY() : y;
        fx.isGUIEntity = isGUIEntity;
        fx.additive = additive;
        // Ordered one step after its caller. Without a caller, the drawOrder set by the
        // constructor stays.
        if (caller != null) fx.drawOrder = caller.drawOrder + 1;
        // Without start, the effect sits idle until effect.start() is called on it.
        if (start) fx.effect.start();
        PolygonMap.getInstance().addEntity(fx);
        return fx;
    }

    // Removed once every emitter has finished
    public void setRemoveOnEmissionComplete() {
        removeOnEmissionComplete = true;
    }

    @Override
    public void update() {
        if (moveWithBone) {
            position.x = bone.getWorldX();
            position.y = bone.getWorldY();
        }
        effect.update(deltaTime);
        // Removal happens only when requested. A continuous effect never reports complete, so it
        // stays until something else removes it.
        if (removeOnEmissionComplete && effect.isComplete()) setRemove(true);
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        // Always updated, so the effect keeps advancing and following its bone wherever the camera
        // is.
        return true;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        // Always treated as inside any rect, so its bounds are never checked.
        return true;
    }

    @Override
    public boolean shouldAddGameObjectToCell() {
        // Kept out of the map's cells, so the effect is never tied to a cell.
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraPosition) {
        if (hide) return;
        // The position is converted to screen coordinates just before drawing, so the position
        // field itself stays in world coordinates.
        effect.setPosition(position.x - cameraPosition.x, position.y - cameraPosition.y);
        if (additive) batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        effect.draw(batch);
        // Normal alpha blending is always restored afterwards, so additive blending does not carry
        // over to whatever the batch draws next.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void _deallocateClass() {
        // Disposes only this object's copy; the template stays in ParticleEffectManager.
        if (effect != null) effect.dispose();
        effect = null;
        bone = null;
        super._deallocateClass();
    }
}
