/*
 * Turns a GameObject's currentHP and maxHP into a fill fraction and draws it as two stacked images
 * centred on a bone. update sets ratio and paint reads it, so update must run before paint for the
 * bar to follow its owner. The hidden flag only skips drawing, so ratio keeps updating while the
 * bar is not shown.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;

/**
 * A bar showing its owner's currentHP out of maxHP (a customer's patience), drawn centred on a
 * bone. The type names its images: Images/GUI/GamePlayView/HealthBar/<type>Base.png and
 * <type>Fill.png.
 */
public class HealthBar {
    public GameObject owner;
    public Bone bone;
    public Bitmap base;
    public Bitmap fill;
    public boolean hidden;
    // Filled part, 0 to 1, as of the last update
    public float ratio = 1;

    public HealthBar(GameObject owner, String type, Bone bone) {
        this.owner = owner;
        this.bone = bone;
        base = new Bitmap("Images/GUI/GamePlayView/HealthBar/" + type + "Base.png");
        fill = new Bitmap("Images/GUI/GamePlayView/HealthBar/" + type + "Fill.png");
    }

    public void attachToBone(Bone bone) {
        this.bone = bone;
    }

    public void update() {
        // A maxHP of 0 or less gives an empty bar instead of a division. Any other quotient is
        // clamped to 0..1, so the fill never grows past its image or runs backwards.
        ratio = owner.maxHP <= 0 ? 0 : Math.max(0, Math.min(1, owner.currentHP / owner.maxHP));
    }

    public void paint(PolygonSpriteBatch batch, Point cameraPosition) {
        if (hidden) return;
        // Subtracting half the base size puts the base's centre, not its corner, on the bone. For
        // example, a 100-wide base on a bone at x 500 with camera x 200 starts at x 250.
        float x = bone.getWorldX() - cameraPosition.x - base.getWidth() / 2f;
        float y = bone.getWorldY() - cameraPosition.y - base.getHeight() / 2f;
        Bitmap.drawBitmap(batch, base, x, y);
        // The fill is offset by half the size difference so it sits centred in the base. Only its
        // width is scaled by ratio, so at 0.5 the left half of the fill image is drawn.
        Bitmap.drawRegion(batch, fill, x + (base.getWidth() - fill.getWidth()) / 2f, y + (base.getHeight() - fill.getHeight()) / 2f,
                0, 0, fill.getWidth() * ratio, fill.getHeight(), 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    // On the GUI, in screen pixels
    public void paint(PolygonSpriteBatch batch) {
        paint(batch, Point.ZERO);
    }

    /**
     * Drops the owner and bone references. Any later update or paint would then hit null, so this
     * must be the last call on the bar.
     */
    public void _deallocateClass() {
        owner = null;
        bone = null;
    }
}
