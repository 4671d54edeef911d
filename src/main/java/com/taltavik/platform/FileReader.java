/*
 * Callers loop on readLine until it returns null, then close. readLine may also throw
 * DataFormatException for bad compressed data.
 */
package com.taltavik.platform;

import java.io.IOException;
import java.util.zip.DataFormatException;

/**
 * A line reader over a game data file; readLine returns null at the end.
 */
public abstract class FileReader {
    public abstract String readLine() throws IOException, DataFormatException;

    public abstract void close() throws IOException;
}
