/*
 * Reads its track number once at construction; activate switches MusicManager to that track and
 * then starts playback.
 */
package com.taltavik.gamemanager.sound;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.MusicManager;

/**
 * A point of the map that starts a music track (attribute "track") when activated.
 */
public class MusicNode extends Entity {
    public int track;

    public MusicNode(EntityMapInfo info) {
        entityMapInfo = info;
        name = info.name;
        // A missing or non-numeric "track" throws NumberFormatException here.
        track = Integer.parseInt((String) info.attributes.get("track"));
    }

    public void activate() {
        MusicManager.setTrack(track);
        MusicManager.play();
    }
}
