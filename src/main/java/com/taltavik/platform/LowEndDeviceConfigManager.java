/*
 * Both entry points do nothing, so callers may use them in any order or not at all.
 */
package com.taltavik.platform;

/**
 * Settings for low-end devices; the desktop is not one, so there is nothing to set up or apply.
 */
public class LowEndDeviceConfigManager {

    public static void initialize() {
    }

    public static void applyRemoteConfig() {
    }
}
