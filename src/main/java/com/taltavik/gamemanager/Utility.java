/*
 * Stateless static helpers in three groups: float math, parsing of level and layout strings, and
 * array helpers. The four coordinate converters read CameraController's position and zoom when
 * called. They need CameraController.initialize to have run, and their answers change whenever the
 * camera moves or zooms. For the same camera, toGame and toScreen undo each other.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.math.MathUtils;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.platform.ArrayList;

/**
 * Small helpers: numbers, strings and arrays, and the conversion between screen and game
 * coordinates through the camera.
 */
public class Utility {

    /**
     * Argument order is min, max, value: clamp(0, 10, 12) gives 10 and clamp(0, 10, -3) gives 0.
     * With min above max the result is always min.
     */
    public static float clamp(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }

    // Moves from a toward b by the fraction t
    public static float lerp(float a, float b, float t) {
        // t is not clamped: lerp(10, 20, 0.25) gives 12.5, and a t of 2 gives 30.
        return a + (b - a) * t;
    }

    // Steps value toward target by at most step
    public static float moveTowards(float value, float target, float step) {
        // Within one step the target is returned exactly, so the value never overshoots. Value
        // 4.5, target 5, step 1 gives 5, while value 2 gives 3; step must not be negative.
        if (Math.abs(target - value) <= step) return target;
        return value + Math.signum(target - value) * step;
    }

    public static int getSign(float value) {
        // Zero counts as positive and gives 1.
        return value < 0 ? -1 : 1;
    }

    public static float sin(float degrees) {
        return MathUtils.sinDeg(degrees);
    }

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    public static float toGameX(float screenX) {
        // Screen x 50 with zoom 2 and camera x 100 gives 50 / 2 + 100 = 125, and toScreenX(125)
        // gives 50 back.
        return screenX / CameraController.getZoom() + CameraController.getX();
    }

    public static float toGameY(float screenY) {
        return screenY / CameraController.getZoom() + CameraController.getY();
    }

    public static float toScreenX(float gameX) {
        return (gameX - CameraController.getX()) * CameraController.getZoom();
    }

    public static float toScreenY(float gameY) {
        return (gameY - CameraController.getY()) * CameraController.getZoom();
    }

    // The ground under a falling point: the point itself until it reaches the ground (y grows down)
    public static float resolveGroundY(float groundY, float pointY) {
        // With y growing down, a point at 5 above ground 10 gives 5, and a point at 12 past it
        // gives 10.
        return Math.min(groundY, pointY);
    }

    public static String[] splitString(String text, String regex) {
        // String.split drops trailing empty pieces, and regex metacharacters such as "." must be
        // escaped.
        return text.split(regex);
    }

    // "3-7" gives {3, 7}; a single number gives both bounds; "3-max" runs to the last level
    public static int[] parseRange(String range) {
        String[] parts = range.split("-");
        int start = Integer.parseInt(parts[0].trim());
        // Surrounding spaces are trimmed and pieces after the second are ignored, so "3-7-9" gives
        // {3, 7}.
        int end = parts.length < 2 ? start : parts[1].trim().equals("max") ? Integer.MAX_VALUE : Integer.parseInt(parts[1].trim());
        return new int[]{start, end};
    }

    // JSON keys carry a "_<number>" suffix to stay unique: "burger_2" gives "burger"
    public static String normalizeName(String key) {
        // Only the last suffix goes: "burger_2_10" gives "burger_2", and a key without a suffix
        // comes back unchanged.
        return key.replaceAll("_\\d+$", "");
    }

    // Sprite frames are registered by their path below Images/Sprites/
    public static String getPath(String spritePath) {
        // The prefix is not checked; the first 15 characters are cut whatever they are, so
        // "Images/Sprites/cup/idle.png" gives "cup/idle.png".
        return spritePath.substring("Images/Sprites/".length());
    }

    // "unhide>a,hide>b" gives two actions; owner (null: none) is the entity they belong to, which
    // each action learns only when it runs
    public static ButtonAction[] parseButtonActions(String text, Entity owner) {
        String[] parts = text.split(",");
        ButtonAction[] actions = new ButtonAction[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String[] actionAndTarget = parts[i].split(">");
            // Each part must hold a ">" or this throws ArrayIndexOutOfBoundsException; text after
            // a second ">" is ignored.
            actions[i] = new ButtonAction(actionAndTarget[0], actionAndTarget[1]);
        }
        return actions;
    }

    public static String[] extendArray(String[] array, int extra) {
        // The extra slots start null, and extra must not be negative.
        String[] extended = new String[array.length + extra];
        System.arraycopy(array, 0, extended, 0, array.length);
        return extended;
    }

    public static ArrayList toArrayList(String[] array) {
        return new ArrayList(array);
    }

    public static boolean arrayContains(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            // A null element throws here, and a null value is never found.
            if (array[i].equals(value)) return true;
        }
        return false;
    }
}
