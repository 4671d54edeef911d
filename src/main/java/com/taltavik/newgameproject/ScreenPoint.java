/*
 * Keeps both parts as text and turns each into an integer only when asked, adding
 * GameManager.screenOffsetY to a part marked +offset.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameManager;

/**
 * A screen position read from text "x,y", for example from remote config. Either part may end in
 * "+offset", which adds the screen's offset (GameManager.screenOffsetY): "180,1152+offset".
 */
public class ScreenPoint {
    public String x;
    public String y;

    public ScreenPoint(String text) {
        // Only the first two comma-separated parts are read. Text without a comma throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = text.split(",");
        x = parts[0].trim();
        y = parts[1].trim();
    }

    public int getX() {
        return parse(x);
    }

    public int getY() {
        return parse(y);
    }

    // Read on each call, so a later change of the screen offset is followed
    private static int parse(String value) {
        if (value.endsWith("+offset")) {
            // The marker is cut off and the rest trimmed, so "1152 +offset" also parses. An x part
            // with the marker gets screenOffsetY as well.
            return Integer.parseInt(value.substring(0, value.length() - "+offset".length()).trim()) + GameManager.screenOffsetY;
        }
        // Text that is not a number throws NumberFormatException.
        return Integer.parseInt(value);
    }
}
