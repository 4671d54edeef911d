/*
 * Global debug flags are plain static fields that other code reads, and enableDebugMode only turns
 * on enabled. log shifts logLines down by one and writes the new message into the last slot, so
 * the array holds the 20 latest messages, oldest first, with nulls until 20 have arrived.
 */
package com.taltavik.debug;

/**
 * Debug switches and console output: print writes a line to stdout; log also keeps the line in
 * logLines, the latest lines of the log.
 */
public class Debug {
    public static boolean enabled;
    public static boolean showPaths;
    public static boolean showProperties;
    public static int versionCode;
    public static String[] logLines = new String[20];

    public static void enableDebugMode() {
        enabled = true;
    }

    public static void print(String message) {
        System.out.println(message);
    }

    // level: 1 info, 2 warning
    public static void print(String message, short level) {
        System.out.println(message);
    }

    /**
     * synchronized so that two threads logging at once cannot interleave the shift with the write
     * of the last slot.
     */
    public static synchronized void log(String message) {
        System.arraycopy(logLines, 1, logLines, 0, logLines.length - 1);
        logLines[logLines.length - 1] = message;
        print(message);
    }

    public static void log(String message, short level) {
        log(message);
    }

    public static void onVideoAdDisabled() {
        print("Video ads disabled");
    }
}
