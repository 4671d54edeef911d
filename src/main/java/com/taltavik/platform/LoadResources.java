/*
 * Splits a UTF-8 text file from the asset bundle into lines ending in \n or \r\n, and keeps each
 * line with a comma after its first character as a trimmed key and value.
 */
package com.taltavik.platform;

import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;

/**
 * Reads game data files.
 */
public class LoadResources {

    // A CSV of "key,value" lines into a map of strings
    public static DictionaryKeyValue loadCsv(String path) {
        DictionaryKeyValue<String, String> values = new DictionaryKeyValue<>();
        for (String line : AssetsBundleManager.getFile(path).readString("UTF-8").split("\r?\n")) {
            int comma = line.indexOf(',');
            // A line with no comma, or with the comma first, is skipped; the test comes before
            // trimming, so " ,x" still gives the key "". Only the first comma splits, so "a,b,c"
            // gives the value "b,c".
            if (comma > 0) {
                values.put(line.substring(0, comma).trim(), line.substring(comma + 1).trim());
            }
        }
        return values;
    }
}
