/*
 * An image keeps its decoded Pixmap or atlas region until it is first drawn, then builds a flipped
 * Sprite. Every draw helper goes through sprite(), which loads on demand. The static state is
 * shared by all instances: the regions from loadPackage, the loaded list that disposeAll drains,
 * one white texture for rects and lines, and a scratch TextureRegion and Color reused on every
 * call. The tinting helpers set the batch colour to white again afterwards.
 */
package com.taltavik.platform;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;

/**
 * An image: a PNG file, or a region of a loaded package (a libGDX .atlas), drawn upright under the y-down
 * camera. The file is decoded where the Bitmap is made (any thread); its texture is made at the first draw
 * on the GL thread; a disposed Bitmap loads its file again when next drawn. Colours are 0-255.
 */
public class Bitmap implements Disposable {
    public enum Packing {NONE}

    // Bitmaps are never packed into a shared atlas on this platform: NONE is the one mode
    private static Packing packing = Packing.NONE;
    // false: a Bitmap made on the GL thread gets its texture at once, not at its first draw
    public static boolean deferredLoading = true;
    /**
     * GameGDX.create copies Game.defaultFont here. The drawString helpers need it set first.
     */
    public static GameFont defaultFont;

    /**
     * Keyed by region name alone, so a region name loaded from a second package replaces the
     * first.
     */
    private static final java.util.HashMap<String, TextureAtlas.TextureAtlasData.Region> packageRegions = new java.util.HashMap<>();
    /**
     * Holds only file-backed Bitmaps that own their texture. Atlas regions share page textures and
     * are left out.
     */
    private static final java.util.ArrayList<Bitmap> loaded = new java.util.ArrayList<>();
    private static Texture white;
    /**
     * Scratch objects reused by the draw helpers instead of allocating per call.
     */
    private static final TextureRegion part = new TextureRegion();
    private static final Color color = new Color();

    public Texture texture;
    public Sprite sprite;
    private FileHandle file;
    private Pixmap pixmap;
    private TextureAtlas.TextureAtlasData.Region region;
    /**
     * The size is known before load, and getWidth and getHeight return these until a sprite
     * exists.
     */
    private int width, height;

    /**
     * Sets no file or region; drawing works only once a caller has set the public sprite.
     */
    public Bitmap() {
    }

    // A path without ".png" names a region of a loaded package, or else the PNG file path + ".png"
    public Bitmap(String path) {
        // For example, "Images/GUI/x" looks up region "x", and if none is loaded it falls back to
        // the file "Images/GUI/x.png".
        if (!path.endsWith(".png")) {
            region = packageRegions.get(path.substring(path.lastIndexOf('/') + 1));
            path = path + ".png";
        }
        if (region != null) {
            width = region.width;
            height = region.height;
        } else {
            file = AssetsBundleManager.getFile(path);
            // Decoding happens on the calling thread; only the texture upload waits for the GL
            // thread.
            pixmap = new Pixmap(file);
            width = pixmap.getWidth();
            height = pixmap.getHeight();
        }
        // Textures can only be made on the GL thread, so a Bitmap made on any other thread always
        // defers.
        if (!deferredLoading && Thread.currentThread() == GameGDX.mainThread) {
            load();
        }
        ListsToDisposeLists.add(this);
    }

    // Whether Bitmap(path) finds an image: a region of a loaded package or a PNG file
    public static boolean exists(String path) {
        // Follows the constructor's lookup order: the region named by the last path segment first,
        // then the PNG.
        if (!path.endsWith(".png") && packageRegions.containsKey(path.substring(path.lastIndexOf('/') + 1))) return true;
        return AssetsBundleManager.getFile(path.endsWith(".png") ? path : path + ".png").exists();
    }

    private void load() {
        if (region != null) {
            TextureAtlas.TextureAtlasData.Page page = region.page;
            // The page texture is made once and shared by every region on that page.
            if (page.texture == null) {
                page.texture = new Texture(page.textureFile);
            }
            texture = page.texture;
            sprite = new Sprite(texture, region.left, region.top, region.width, region.height);
        } else {
            if (pixmap == null) {
                pixmap = new Pixmap(file);
            }
            texture = new Texture(pixmap);
            // The pixmap is freed once uploaded. A reload after dispose decodes the file again.
            pixmap.dispose();
            pixmap = null;
            sprite = new Sprite(texture);
            loaded.add(this);
        }
        // Flipped vertically so it draws upright under the y-down camera.
        sprite.flip(false, true);
    }

    private Sprite sprite() {
        if (sprite == null) {
            load();
        }
        return sprite;
    }

    public int getWidth() {
        // Before and after loading both give the image's pixel size, so the value does not change
        // when the texture is made.
        return sprite != null ? sprite.getRegionWidth() : width;
    }

    public int getHeight() {
        return sprite != null ? sprite.getRegionHeight() : height;
    }

    // Frees the texture; a later draw loads the file again
    public void dispose() {
        // Atlas pages are shared, so a region Bitmap only drops its sprite. resetCache is what
        // frees page textures.
        if (texture != null && region == null) {
            texture.dispose();
            loaded.remove(this);
        }
        texture = null;
        sprite = null;
        if (pixmap != null) {
            pixmap.dispose();
            pixmap = null;
        }
    }

    public static void disposeAll() {
        // dispose removes the entry from loaded, so taking the last element each time drains the
        // list.
        while (!loaded.isEmpty()) {
            loaded.get(loaded.size() - 1).dispose();
        }
    }

    // Loads a package: path + ".atlas" (libGDX format), whose regions Bitmap(String) finds by name
    public static void loadPackage(String path) {
        FileHandle atlasFile = AssetsBundleManager.getFile(path + ".atlas");
        // Reads only the atlas description. Page textures are made later, in load, when a region
        // is first drawn.
        TextureAtlas.TextureAtlasData data = new TextureAtlas.TextureAtlasData(atlasFile, atlasFile.parent(), false);
        for (TextureAtlas.TextureAtlasData.Region r : data.getRegions()) {
            packageRegions.put(r.name, r);
        }
    }

    // Forgets the loaded packages and frees their page textures
    public static void resetCache() {
        // A page shared by several regions is disposed once, because its texture is nulled after
        // the first dispose.
        for (TextureAtlas.TextureAtlasData.Region r : packageRegions.values()) {
            if (r.page.texture != null) {
                r.page.texture.dispose();
                r.page.texture = null;
            }
        }
        packageRegions.clear();
    }

    public static void setPacking(Packing p) {
        packing = p;
    }

    public static void resetPacking() {
        packing = Packing.NONE;
    }

    private static void setColor(PolygonSpriteBatch batch, float r, float g, float b, float a) {
        // Channels are 0-255 and scaled to libGDX's 0-1, so 128 becomes about 0.502.
        batch.setColor(color.set(r / 255f, g / 255f, b / 255f, a / 255f));
    }

    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y) {
        batch.draw(bitmap.sprite(), x, y, bitmap.getWidth(), bitmap.getHeight());
    }

    public static void drawScaled(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float scale) {
        // Scales about the top-left corner (origin 0, 0) with no rotation.
        drawBitmap(batch, bitmap, x, y, 0, 0, 0, scale, scale);
    }

    // Rotated (degrees) and scaled about originX/Y, measured from the top-left corner
    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float originX, float originY, float rotation, float scaleX, float scaleY) {
        batch.draw(bitmap.sprite(), x, y, originX, originY, bitmap.getWidth(), bitmap.getHeight(), scaleX, scaleY, rotation);
    }

    // Centred on x, y, rotated and scaled about its centre, shifted by -cameraPosition
    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float rotation, float scaleX, float scaleY, Point cameraPosition) {
        // A 64x32 bitmap at (100, 50) with camera (20, 0) gets its top-left at (48, 34) and
        // rotates about (32, 16).
        drawBitmap(batch, bitmap, x - cameraPosition.x - bitmap.getWidth() / 2f, y - cameraPosition.y - bitmap.getHeight() / 2f, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, rotation, scaleX, scaleY);
    }

    public static void drawBitmapTinted(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, int r, int g, int b, int a) {
        setColor(batch, r, g, b, a);
        drawBitmap(batch, bitmap, x, y);
        // Set back to white so that later draws are not tinted.
        batch.setColor(Color.WHITE);
    }

    public static void drawTinted(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float originX, float originY, float rotation, float scaleX, float scaleY, int r, int g, int b, int a) {
        setColor(batch, r, g, b, a);
        drawBitmap(batch, bitmap, x, y, originX, originY, rotation, scaleX, scaleY);
        batch.setColor(Color.WHITE);
    }

    // Draws the part srcX, srcY, srcWidth, srcHeight of the bitmap (-1: the whole bitmap)
    public static void drawRegion(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float srcX, float srcY, float srcWidth, float srcHeight, int r, int g, int b, int a, float originX, float originY, float rotation, float scaleX, float scaleY) {
        Sprite s = bitmap.sprite();
        // Only srcWidth == -1 selects the whole bitmap; srcX, srcY and srcHeight are then
        // overwritten.
        if (srcWidth == -1) {
            srcX = 0;
            srcY = 0;
            srcWidth = bitmap.getWidth();
            srcHeight = bitmap.getHeight();
        }
        // Gives the sprite's pixel offset in its texture, taken from its UVs. min is needed
        // because the flip swapped v and v2. A region at u 0.125 in a 1024-wide texture gives left
        // 128.
        int left = Math.round(Math.min(s.getU(), s.getU2()) * s.getTexture().getWidth());
        int top = Math.round(Math.min(s.getV(), s.getV2()) * s.getTexture().getHeight());
        part.setTexture(s.getTexture());
        part.setRegion(left + (int) srcX, top + (int) srcY, (int) srcWidth, (int) srcHeight);
        // setRegion resets the UVs on every call, so flipping here never builds up on the reused
        // part.
        part.flip(false, true);
        setColor(batch, r, g, b, a);
        batch.draw(part, x, y, originX, originY, (int) srcWidth, (int) srcHeight, scaleX, scaleY, rotation);
        batch.setColor(Color.WHITE);
    }

    // Draws the bitmap as a pie from startAngle (degrees, 90 = up), leaving unfilledDegrees of it out
    public static void drawRadialFill(PolygonSpriteBatch batch, Bitmap bitmap, int x, int y, float unfilledDegrees, float startAngle, float scaleX, float scaleY, int r, int g, int b, int a) {
        Sprite s = bitmap.sprite();
        float sweep = 360 - unfilledDegrees;
        // One triangle covers 3 degrees of sweep or less. 90 unfilled degrees leave a 270 sweep
        // drawn with 90 triangles; 360 unfilled gives sweep 0 and still one degenerate step.
        int steps = Math.max(1, (int) Math.ceil(Math.abs(sweep) / 3));
        float hw = bitmap.getWidth() / 2f, hh = bitmap.getHeight() / 2f;
        // The pie centre is the bitmap centre; x and y give its top-left.
        float cx = x + hw, cy = y + hh;
        float packed = color.set(r / 255f, g / 255f, b / 255f, a / 255f).toFloatBits();
        // Each vertex takes 5 floats: x, y, colour, u and v. There are steps + 2 vertices: the
        // centre plus steps + 1 rim points.
        float[] vertices = new float[(steps + 2) * 5];
        short[] triangles = new short[steps * 3];
        putVertex(s, vertices, 0, 0, 0, hw, hh, cx, cy, scaleX, scaleY, packed);
        for (int i = 0; i <= steps; i++) {
            double angle = Math.toRadians(startAngle + sweep * i / steps);
            // y is negated so angles run counter-clockwise on the y-down screen, with 90 pointing
            // up.
            float dx = (float) Math.cos(angle), dy = (float) -Math.sin(angle);
            // Stretches the unit ray to the bitmap's edge, using the nearer of the vertical and
            // horizontal sides. With hw 50 and hh 25 at 45 degrees, t = min(70.7, 35.4) = 35.4.
            float t = Math.min(dx == 0 ? Float.MAX_VALUE : hw / Math.abs(dx), dy == 0 ? Float.MAX_VALUE : hh / Math.abs(dy));
            putVertex(s, vertices, (i + 1) * 5, dx * t, dy * t, hw, hh, cx, cy, scaleX, scaleY, packed);
            if (i < steps) {
                // A triangle fan: each triangle joins the centre (vertex 0) to two consecutive rim
                // points.
                triangles[i * 3] = 0;
                triangles[i * 3 + 1] = (short) (i + 1);
                triangles[i * 3 + 2] = (short) (i + 2);
            }
        }
        batch.draw(s.getTexture(), vertices, 0, vertices.length, triangles, 0, triangles.length);
    }

    private static void putVertex(Sprite s, float[] v, int i, float dx, float dy, float hw, float hh, float cx, float cy, float scaleX, float scaleY, float packed) {
        v[i] = cx + dx * scaleX;
        v[i + 1] = cy + dy * scaleY;
        v[i + 2] = packed;
        // Maps an offset in -hw..hw to u..u2. v runs from v2 at the top because the flip made v2
        // the image's top row.
        v[i + 3] = s.getU() + (s.getU2() - s.getU()) * (dx + hw) / (2 * hw);
        v[i + 4] = s.getV2() + (s.getV() - s.getV2()) * (dy + hh) / (2 * hh);
    }

    private static Texture white() {
        // Made on first use from a single white pixel; fillRect and drawLine stretch and tint it.
        if (white == null) {
            Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            p.setColor(Color.WHITE);
            p.fill();
            white = new Texture(p);
            p.dispose();
        }
        return white;
    }

    public static void fillRect(PolygonSpriteBatch batch, float x, float y, float width, float height, int r, int g, int b, int a) {
        setColor(batch, r, g, b, a);
        batch.draw(white(), x, y, width, height);
        batch.setColor(Color.WHITE);
    }

    // A line of the given thickness from (x1, y1) to (x2, y2), shifted by -cameraPosition
    public static void drawLine(PolygonSpriteBatch batch, float x1, float y1, float x2, float y2, float thickness, int r, int g, int b, int a, Point cameraPosition) {
        float length = (float) Math.hypot(x2 - x1, y2 - y1);
        float angle = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        setColor(batch, r, g, b, a);
        // Rotates about the line's start at (0, thickness/2) so the thickness is centred on the
        // line. From (0,0) to (30,40) it draws 50 long at about 53.13 degrees.
        batch.draw(white(), x1 - cameraPosition.x, y1 - cameraPosition.y - thickness / 2, 0, thickness / 2, length, thickness, 1, 1, angle, 0, 0, 1, 1, false, false);
        batch.setColor(Color.WHITE);
    }

    public static void drawString(PolygonSpriteBatch batch, String text, float x, float y) {
        // Uses defaultFont at scale 1 with no tint.
        defaultFont.drawString(batch, text, x, y, 1);
    }

    public static void drawString(PolygonSpriteBatch batch, String text, float x, float y, int r, int g, int b, int a) {
        drawString(batch, text, x, y, r, g, b, a, 1);
    }

    public static void drawString(PolygonSpriteBatch batch, String text, float x, float y, int r, int g, int b, int a, float scale) {
        defaultFont.drawString(text, batch, x, y, r, g, b, a, scale);
    }
}
