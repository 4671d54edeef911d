/*
 * Loads a .fnt file's glyph data at construction and throws FileNotFoundException when the file is
 * missing; the libGDX BitmapFont, with its page textures, is built lazily on the first draw. Both
 * the data and the font are flipped for y-down coordinates. Width and line height are measured
 * from the data alone, so they work before any texture loads. Every draw goes through one private
 * drawStringScaled, which sets scale and colour, draws, and then restores them.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A bitmap font in libGDX's .fnt format (path + pathSuffix + ".fnt" with its page images), drawn with y down
 * from the top-left of the text. The file is read where the font is made; its textures at the first draw.
 */
public class GameFont {
    /**
     * Read only in the constructor, so it must be set before fonts are made.
     */
    public static String pathSuffix = "";
    // Put before prices in the game's main currency
    public static String currencyPrefix = "$";

    /**
     * Static scratch matrices shared by every font, so drawStringRotated must not run on two
     * threads at once.
     */
    private static final Matrix4 saved = new Matrix4();
    private static final Matrix4 turned = new Matrix4();

    private final BitmapFont.BitmapFontData data;
    private BitmapFont font;

    public GameFont(String path) throws IOException {
        FileHandle file = AssetsBundleManager.getFile(path + pathSuffix + ".fnt");
        if (!file.exists()) {
            throw new FileNotFoundException(file.path());
        }
        // true flips the data so glyphs are laid out with y pointing down.
        data = new BitmapFont.BitmapFontData(file, true);
    }

    private BitmapFont font() {
        if (font == null) {
            // A null region makes BitmapFont load the page images named in the data; that needs a
            // GL context, so the first draw must happen on the render thread.
            font = new BitmapFont(data, (TextureRegion) null, true);
        }
        return font;
    }

    public int getStringWidth(String text) {
        float width = 0;
        // Sums each character's xadvance, skipping characters with no glyph, with no kerning or
        // scale. Example: advances of 10.5 and 12 total 22.5, which rounds up to 23.
        for (int i = 0; i < text.length(); i++) {
            BitmapFont.Glyph glyph = data.getGlyph(text.charAt(i));
            if (glyph != null) {
                width += glyph.xadvance;
            }
        }
        return (int) Math.ceil(width);
    }

    public int getLineHeight() {
        return (int) Math.ceil(data.lineHeight);
    }

    public void drawString(PolygonSpriteBatch batch, String text, float x, float y, float scale) {
        // Draws opaque white.
        drawString(text, batch, x, y, 255, 255, 255, 255, scale);
    }

    // Colours 0-255
    public void drawString(String text, PolygonSpriteBatch batch, float x, float y, int r, int g, int b, int a, float scale) {
        drawStringScaled(batch, text, x, y, scale, scale, r, g, b, a);
    }

    public void drawStringCentered(PolygonSpriteBatch batch, String text, float centerX, float centerY, float scale) {
        // Moves left by half the scaled width and up by half the scaled line height. Example:
        // width 100, line height 40 and scale 0.5 centred at (300, 200) draw from (275, 190).
        drawString(batch, text, centerX - getStringWidth(text) * scale / 2, centerY - getLineHeight() * scale / 2, scale);
    }

    // Centred on (x, y) and turned by rotation degrees about it
    public void drawStringRotated(PolygonSpriteBatch batch, String text, float x, float y, float scale, float rotation) {
        // Saves the batch transform, draws around the origin in a turned copy, then puts the saved
        // transform back so later draws are unaffected; each setTransformMatrix flushes a batch
        // that is drawing.
        saved.set(batch.getTransformMatrix());
        batch.setTransformMatrix(turned.set(saved).translate(x, y, 0).rotate(0, 0, 1, rotation));
        drawString(batch, text, -getStringWidth(text) * scale / 2, -getLineHeight() * scale / 2, scale);
        batch.setTransformMatrix(saved);
    }

    public void drawStringScaled(PolygonSpriteBatch batch, String text, float x, float y, float scaleX, float scaleY) {
        drawStringScaled(batch, text, x, y, scaleX, scaleY, 255, 255, 255, 255);
    }

    private void drawStringScaled(PolygonSpriteBatch batch, String text, float x, float y, float scaleX, float scaleY, int r, int g, int b, int a) {
        BitmapFont f = font();
        // Scale and colour are held by the shared font, so they are reset to 1 and white after
        // every draw.
        f.getData().setScale(scaleX, scaleY);
        // Converts 0-255 channels to 0-1; for example, 128 becomes about 0.502.
        f.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        f.draw(batch, text, x, y);
        f.getData().setScale(1);
        f.setColor(Color.WHITE);
    }
}
