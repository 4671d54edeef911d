/*
 * Describes one effect source of five kinds and turns it into a live Entity. parseWithType reads
 * prefixed text, or falls back to a type code, and loads particle effects or sprite frames before
 * returning. fromName and fromTypeId map type codes 1 to 5 onto a single field.
 * createEffectWithTrail then calls the factory for the first field that is set.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

public class VFXData {
    /**
     * A default of null, 0 or -999 means unset; only one field is filled by the factory methods.
     */
    public String timelineFxName = null;
    public int additiveSpineId = 0;
    public int spineId = 0;
    public String spriteName = null;
    public int trailState = -999;

    /**
     * A trail id of -1 selects the default trail.
     */
    public static Entity createEffect(VFXData vfxData, float x, float y, boolean moveWithBone, int trackIndex, float rotation, float scale, boolean flip, Entity caller, boolean isAutomatic, Bone bone) {
        return createEffectWithTrail(vfxData, x, y, moveWithBone, trackIndex, rotation, scale, flip, caller, isAutomatic, bone, -1);
    }

    public static Entity createEffectWithTrail(VFXData vfxData, float x, float y, boolean moveWithBone, int trackIndex, float rotation, float scale, boolean flip, Entity caller, boolean isAutomatic, Bone bone, int trailJsonId) {
        Entity fx = null;

        // Priority is additive spine, then spine, then sprite, then timeline particles (skipped
        // while an ad shows), then trail. When nothing is set, the result is null.
        if (vfxData.additiveSpineId != 0) {		// Priority : additive spine > spine
            fx = AdditiveVFX.createAdditiveVFX(vfxData.additiveSpineId, x, y, moveWithBone, trackIndex, rotation, scale, flip, 1, 1, 1, 1, 1, caller, isAutomatic, bone);

        } else if (vfxData.spineId != 0) {
            fx = VFX.createVFX(vfxData.spineId, x, y, moveWithBone, trackIndex, rotation, scale, flip, 1, 1, 1, 1, bone, caller, true, false);

        } else if (vfxData.spriteName != null) {
            // The sprite name is hashed again here to get the sprite's id.
            fx = SpriteVFX.createVFX(PlatformService.stringToId(vfxData.spriteName), x, y, moveWithBone, trackIndex, rotation, scale, flip, 1, 1, 1, 1, bone, caller, -1);

        } else if (vfxData.timelineFxName != null && !Game.isAdInProgress) {
            // Track index 1 and no flip are used whatever was passed; the tint is given in 0 to
            // 255 units.
            fx = ParticleFX.createVFX(vfxData.timelineFxName, x, y, moveWithBone, 1, rotation, scale, false, 255, 255, 255, 255, bone, caller, false, false, true);

            // The particle effect is removed when its emission ends rather than when an animation
            // finishes.
            if (fx != null) {
                ((ParticleFX)fx).setRemoveOnEmissionComplete();
            }

        } else if (vfxData.trailState != -999) {
            TrailJsonData trailJsonData = null;
            // The table is consulted only for a real id; a missing table or entry falls back to
            // the default trail.
            if (trailJsonId != -1 && Trail.trailJsonDataTable != null) {
                trailJsonData = Trail.trailJsonDataTable.get(trailJsonId);
            }
            if(trailJsonData == null) {
                fx = Trail.createTrail(vfxData.trailState, 40, x, y, moveWithBone, scale, bone, caller);
            } else {
                fx = Trail.createSingleTrail(Trail.trailJsonDataTable.get(trailJsonId), x, y, moveWithBone, bone, caller);
            }
		}

		return fx;
    }

    public static Entity createEffectAtPoint(VFXData vfxData, Point pos, boolean moveWithBone, int trackIndex, float rotation, float scale, boolean flip, Entity caller, boolean isAutomatic, Bone bone) {
        return createEffect(vfxData, pos.x, pos.y,  moveWithBone, trackIndex, rotation, scale, flip, caller, isAutomatic, bone);
    }

    public static Entity createEffectAtPointWithTrail(VFXData vfxData, Point pos, boolean moveWithBone, int trackIndex, float rotation, float scale, boolean flip, Entity caller, boolean isAutomatic, Bone bone, int trailJsonId) {
        return createEffectWithTrail(vfxData, pos.x, pos.y,  moveWithBone, trackIndex, rotation, scale, flip, caller, isAutomatic, bone, trailJsonId);
    }

    /**
     * Codes are 1 spine, 2 additive spine, 3 timeline (the id is turned back into a name), 4
     * sprite and 5 trail. Any other code leaves every field unset, so createEffect returns null.
     */
    public static VFXData fromTypeId(int id, int type) {
        VFXData effect = new VFXData();
        if (type == 1) {
            effect.spineId = id;
        } else if (type == 2) {
            effect.additiveSpineId = id;
        } else if (type == 3) {
            effect.timelineFxName = PlatformService.idToString(id);
        } else if (type == 4) {
            effect.spriteName = PlatformService.idToString(id);
        } else if (type == 5) {
            effect.trailState = id;
        }
        return effect;
    }

    public static VFXData fromName(String name, int type) {
        VFXData effect = new VFXData();
        if (type == 1) {
            effect.spineId = PlatformService.stringToId(name);

        } else if (type == 2) {
            effect.additiveSpineId = PlatformService.stringToId(name);

        } else if (type == 3) {
            effect.timelineFxName = name;

        } else if (type == 4) {
            effect.spriteName = name;

        } else if (type == 5) {
           effect.trailState = Trail.getState(name);
        }
        return effect;
    }

    /**
     * Unprefixed text is read as an additive spine name.
     */
    public static VFXData parse(String textData) {
        return parseWithType(textData, 2);
    }


	public static VFXData parseWithType(String textData, int type) {
		VFXData effect = null;

        // Null input and "---" both give null.
        if (textData != null && !textData.equals("---")) {
			
			String name = null;

            // Each substring length equals its prefix length, so "spine/fire" yields "fire".
            if (textData.startsWith("spine/")) {
                name = textData.substring(6);
                effect = fromName(name, 1);

            } else if (textData.startsWith("additiveSpine/")) {
                name = textData.substring(14);
                effect = fromName(name, 2);

            } else if (textData.startsWith("timelineFX/")) {
                name = textData.substring(11);
                // Load failure returns null rather than an unset VFXData.
                if (!VFXData.loadParticleEffect(name)) {
					return null;
				}
                effect = fromName(name, 3);

            } else if (textData.startsWith("trailSprite/")) {
                name = textData.substring(12);
                effect = fromName(name, 5);

            } else if (textData.startsWith("sprite/")) {
                name = textData.substring(7);
                if (!VFXData.loadSpriteFrames(name)) {
					return null;
				}
                effect = fromName(name, 4);

            } else {
                // Unprefixed text is preloaded only for type 3; type 4 does not load sprite frames
                // here.
                if (type == 3 && !VFXData.loadParticleEffect(textData)) {
                    return null;
                }
                effect = fromName(textData, type);
            }
        }
		return effect;
    }
	
	/**
	 * A RuntimeException is logged at level 2 and false is returned; the inner try keeps a failure
	 * while logging from escaping.
	 */
	public static boolean loadParticleEffect(String name) {
		try {
			ParticleEffectManager.getInstance().loadEffect("Images/GameObjects/particleEffects/" + name);

		} catch (RuntimeException re) {
			try {
				re.printStackTrace();
				Debug.log("VFXData Effect Missing: " + name, (short) 2);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Frames are loaded only when the cache exists and the id is absent. A null cache returns true
	 * with nothing loaded, and each new sprite gets animTime 1000.
	 */
	public static boolean loadSpriteFrames(String spriteName) {
		int idName = PlatformService.stringToId(spriteName);
		if (SpriteVFX.spriteFramesLoaded != null && SpriteVFX.spriteFramesLoaded.get(idName) == null) {
			try {	
				SpriteVFX.spriteFramesLoaded.put(idName, SpriteFrame.loadFrames("Images/Sprites/" + spriteName));
				SpriteVFX.animTime.put(PlatformService.stringToId(spriteName), 1000);
				
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
}
