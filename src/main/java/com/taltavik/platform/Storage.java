package com.taltavik.platform;

/**
 * The game's key-value store: the outside library's Storage (libGDX Preferences), under the platform's name.
 */
public class Storage extends com.taltavik.riextensions.utilities.Storage {
}
