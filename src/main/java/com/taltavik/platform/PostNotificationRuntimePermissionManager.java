/*
 * Stores the condition in a public field that anything may read; the request itself does nothing
 * on the desktop, whatever the level index.
 */
package com.taltavik.platform;

/**
 * Asks for the permission to post notifications when the remote condition is met; the desktop needs no such permission.
 */
public class PostNotificationRuntimePermissionManager {
    public static String condition;

    public static void setCondition(String condition) {
        PostNotificationRuntimePermissionManager.condition = condition;
    }

    public static void requestIfNeeded(int levelIndex) {
    }
}
