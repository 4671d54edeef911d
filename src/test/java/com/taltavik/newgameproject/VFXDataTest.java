/*
 * Tests VFXData's parsing of effect text outside a running level. A headless libGDX application is
 * started once, so that Gdx.files exists for the file loads. The tests show that a prefix such as
 * "spine/" picks the field and beats the numeric type, and that the prefix is cut off before the
 * rest is turned into an id by PlatformService.stringToId.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.taltavik.platform.PlatformService;
import org.junit.BeforeClass;
import org.junit.Test;

/** VFXData's prefixed text: which effect field each prefix fills, and when no effect results. */
public class VFXDataTest {

    @BeforeClass
    public static void startGdx() {
        // Another class in the same JVM may already have started libGDX; a new HeadlessApplication
        // is made only when none exists.
        if (Gdx.files == null) {
            new HeadlessApplication(new ApplicationAdapter() {});
        }
    }

    @Test
    public void noneAndMissingFilesGiveNull() {
        assertNull(VFXData.parse(null));
        // Text made only of dashes gives no effect, the same as null.
        assertNull(VFXData.parse("---"));
        // A particle file that fails to load gives no effect, prefixed or typed
        assertNull(VFXData.parse("timelineFX/noSuchEffect"));
        assertNull(VFXData.parseWithType("noSuchEffect", 3));
        // Nothing set: nothing is created
        assertNull(VFXData.createEffect(new VFXData(), 0, 0, false, 1, 0, 1, false, null, false, null));
    }

    @Test
    public void prefixOverridesTypeAndIsCutOff() {
        VFXData spine = VFXData.parseWithType("spine/smoke", 2);
        assertEquals(PlatformService.stringToId("smoke"), spine.spineId);
        // An unset additiveSpineId reads 0, while an unset trailState reads -999.
        assertEquals(0, spine.additiveSpineId);
        assertEquals(-999, spine.trailState);

        assertEquals(PlatformService.stringToId("comboA"), VFXData.parseWithType("additiveSpine/comboA", 1).additiveSpineId);
        assertEquals(PlatformService.stringToId("glowTrail"), VFXData.parse("trailSprite/glowTrail").trailState);

        // Sprite frames are loaded once, under the sprite's id, with a run time of 1000 ms
        VFXData sprite = VFXData.parse("sprite/sideConfetti/1");
        assertEquals("sideConfetti/1", sprite.spriteName);
        int id = PlatformService.stringToId("sideConfetti/1");
        assertNotNull(SpriteVFX.spriteFramesLoaded.get(id));
        assertEquals(1000, SpriteVFX.animTime.get(id));
    }

    @Test
    public void unprefixedTextTakesTheType() {
        // With no prefix and no type, parse fills additiveSpineId; type 1 fills spineId instead,
        // and type 4 sets spriteName.
        assertEquals(PlatformService.stringToId("smoke"), VFXData.parse("smoke").additiveSpineId);
        VFXData spine = VFXData.parseWithType("smoke", 1);
        assertEquals(PlatformService.stringToId("smoke"), spine.spineId);
        assertEquals(0, spine.additiveSpineId);
        assertEquals("sideConfetti/1", VFXData.parseWithType("sideConfetti/1", 4).spriteName);
    }

    // 0 stands for no effect, and no animation: no name has it, whichever name is asked first
    @Test
    public void noNameHasTheIdOfNone() {
        // Real names get positive ids, so 0 can never be confused with a named effect.
        assertTrue(PlatformService.stringToId("smoke") > 0);
        try {
            // idToString(0) has to throw IndexOutOfBoundsException; if it returns any name, fail()
            // is reached.
            PlatformService.idToString(0);
            fail("a name has the id 0");
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}
