/*
 * An area that also carries the path of the map it plays.
 */
package com.taltavik.newgameproject.menu;

/**
 * A side-mission area: the map it plays.
 */
public class SideMissionSpots extends AreaInfo {
    public String mapPath;
}
