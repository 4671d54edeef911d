/*
 * A single global flag that other code reads to tell whether the free camera is on.
 */
package com.taltavik.debug;

/**
 * The debug free camera; while active, gameplay drags and keys don't reach the controllers.
 */
public class DebugFreeScroller {
    public static boolean active;
}
