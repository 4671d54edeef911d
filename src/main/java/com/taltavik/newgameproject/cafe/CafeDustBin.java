/*
 * Dust bin entity whose image sets both its drawn size and its tap bounds. A tap queues a walk for
 * the player to the bin's position with this bin as the owner. When the player arrives, the bin
 * receives event 622 and discards every order the player carries.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

/**
 * The level's dust bin, a map entity drawn with the image its "image" attribute names: a tap sends
 * the waiter to it, and there the waiter's hands are emptied.
 */
public class CafeDustBin extends GameObject {
    public static CafeDustBin instance;
    public Bitmap image;

    public CafeDustBin(EntityMapInfo info) {
        super(-1, info);
        // The bounds and the painting both read this image's size.
        image = new Bitmap((String) info.attributes.get("image"));
        isClickable = true;
        instance = this;
    }

    public static CafeDustBin getInstance() {
        return instance;
    }

    @Override
    public void updateObjectBounds() {
        // Bounds are centered on position and scaled: a 100-wide image at scale 1 spans x-50 to
        // x+50.
        left = position.x - image.getWidth() * getScaleX() / 2;
        right = position.x + image.getWidth() * getScaleX() / 2;
        top = position.y - image.getHeight() * getScaleY() / 2;
        bottom = position.y + image.getHeight() * getScaleY() / 2;
    }

    @Override
    public boolean isCollisionWithPoint(float x, float y) {
        // Inclusive box test against the bounds that updateObjectBounds last computed.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    @Override
    public void onClick(float x, float y) {
        ViewGameplay.getPlayer().addDestination(position.x, position.y, this, true, position.x, position.y);
    }

    @Override
    public void onExternalEvent(int eventId, Entity sender) {
        // Only the arrival event acts; all other events are ignored.
        if (eventId != 622) return;
        // Orders are discarded one at a time until the list is empty, so the loop relies on
        // discardFirstOrder shrinking it.
        Player player = ViewGameplay.getPlayer();
        while (player.orders.size() > 0) player.discardFirstOrder();
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraPosition) {
        Bitmap.drawBitmap(batch, image, position.x, position.y, 0, getScaleX(), getScaleY(), cameraPosition);
    }
}
