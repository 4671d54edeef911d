/*
 * Holds one string and draws it at its position minus the camera; setText may replace it at any
 * time.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;

/**
 * A line of text placed by a map or GUI layout (attribute "text"), drawn at its position. Made
 * without layout info it starts empty at the origin.
 */
public class DecorationText extends Entity {
    public String text = "";

    public DecorationText(EntityMapInfo info) {
        entityMapInfo = info;
        // A null info leaves the text empty and the position untouched, so code can build text
        // entities without a layout.
        if (info == null) return;
        placeFromMapInfo(info);
        // Without a "text" attribute the empty default stays.
        if (info.attributes.containsKey("text")) text = (String) info.attributes.get("text");
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void paintEntity(PolygonSpriteBatch batch, Point cameraPosition) {
        Bitmap.drawString(batch, text, position.x - cameraPosition.x, position.y - cameraPosition.y);
    }
}
