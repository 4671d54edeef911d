package com.taltavik.gamemanager.cinematic;

/**
 * A scripted sequence that sends events to entities; the cafe levels have none.
 */
public class Cinematic {
}
