package com.taltavik.platform;

import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads lines from a deflate-compressed asset. The Inflater uses default settings, so it expects
 * zlib-wrapped data after the skipped header.
 */
public class BinaryFileReader extends FileReader {
    public InputStream input;
    public final int bufferSize = 2048;
    public Inflater inflater = new Inflater();
    public String pending = "";

    public BinaryFileReader(String filename) throws IOException {
        // If the file is missing, input stays null and there are no lines to read.
        if (AssetsBundleManager.isMissing(filename)) {
            pending = null;
            return;
        }
        input = AssetsBundleManager.getFile(filename).read();
        // The first 15 bytes are consumed before any data goes to the inflater.
        byte[] header = new byte[15];
        input.read(header);
    }

    @Override
    public void close() throws IOException {
        if (input != null) {
            input.close();
        }
        inflater.end();
    }

    @Override
    public String readLine() throws IOException, DataFormatException {
        // A null pending marks end of input. Otherwise the loop keeps inflating until pending
        // holds a newline.
        while (pending != null && pending.indexOf('\n') == -1) {
            fillBuffer(input);
        }
        if (pending == null) return null;
        String result = pending.substring(0, pending.indexOf('\n'));
        pending = pending.substring(pending.indexOf('\n') + 1);
        // The newline is kept on the returned line, and result is never null at this point.
        return result != null ? result + "\n" : result;
    }

    /**
     * Feeds the inflater in 2048-byte chunks. Once it has finished, pending that holds only
     * whitespace becomes null, which ends reading; a last line without a newline gets one.
     */
    public final void fillBuffer(InputStream input) throws IOException, DataFormatException {
        if (inflater.finished() == false) {
            if (inflater.needsInput()) {
                byte[] buffer = new byte[bufferSize];
                input.read(buffer);
                inflater.setInput(buffer);
            }


            byte[] decompressed = new byte[bufferSize];
            int count = inflater.inflate(decompressed);
            pending = pending + new String(decompressed, 0, count, "utf-8");

        } else if (pending.trim().equals("")) {
            pending = null;
        } else {
            pending = pending + "\n";
        }
    }
}
