package com.taltavik.riextensions.cloudsync2;

/**
 * Stands in for the cloud save service: off.
 */
public class CloudSyncManager {
    public static boolean isEnabled = false;
}
