/*
 * One static method prints a prefixed message to standard error; it neither throws nor stops the
 * game.
 */
package com.taltavik.debug;

/**
 * Reports a fault in the game's data (a level or entity not found) on stderr.
 */
public class GameError {
    public static void report(String message) {
        System.err.println("GameError: " + message);
    }
}
