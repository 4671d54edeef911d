/*
 * Plain data holder with public fields for one trail; a scale left unset stays 1.
 */
package com.taltavik.newgameproject;

/**
 * One trail's settings: its sprite (Trail.getState), how many points it keeps and its scale.
 */
public class TrailJsonData {
    public int state;
    public int length;
    public float scale = 1;
}
