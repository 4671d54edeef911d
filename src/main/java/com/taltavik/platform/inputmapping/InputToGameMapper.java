/*
 * Holds one shared switch, on at start; setEnabled and the public field both change it.
 */
package com.taltavik.platform.inputmapping;

/**
 * Maps keys and controller buttons to game actions while enabled.
 */
public class InputToGameMapper {
    public static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        InputToGameMapper.enabled = enabled;
    }
}
