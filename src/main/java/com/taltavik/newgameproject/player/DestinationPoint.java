/*
 * Data-only entity holding one queued walk target's speed, wait, tap offsets and the owner to
 * notify; the constructor passes -1 to GameObject and sets nothing else.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;

/**
 * A point the player walks to, a map entity while it is queued; on arrival its owner gets event
 * 622 with this point. speed and wait are what addDestination was given (a station gives the x and
 * y of the tapped slot), offsetX and offsetY the tap point (-999 for none).
 */
public class DestinationPoint extends GameObject {
    public float speed;
    public float wait;
    public float offsetX;
    public float offsetY;
    public Entity owner;

    public DestinationPoint() {
        super(-1);
    }
}
