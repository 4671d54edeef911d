package com.taltavik.riextensions.remoteConfig;

import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Stands in for the remote config service. The values come from the local JSON file that the
 * system property "remoteconfig.file" names: one object whose keys are the config keys; a string
 * value is kept as it is, any other value (number, boolean, object, array) as its JSON text.
 * Without the property or the file there are no values. The fetch starts when the first listener
 * is added and runs on a background thread; when it ends every listener is told, and a listener
 * added later is told at once (also on a background thread).
 */
public class RemoteConfigManager {

    public enum RemoteConfigState {
        /** The file was read. */
        FETCHED,
        /** No property, no file or no valid JSON: there are no values. */
        FAILED
    }

    private static volatile DictionaryKeyValue<String, String> values = new DictionaryKeyValue<>();
    private static ArrayList<RemoteConfigListener> listeners = new ArrayList<>();
    /** The state of the last finished fetch; null while none has finished. */
    private static RemoteConfigState state;
    private static boolean fetchStarted;

    public static synchronized void addListener(final RemoteConfigListener listener) {
        listeners.add(listener);
        if (!fetchStarted) {
            fetch();
        } else if (state != null) {
            final RemoteConfigState lastState = state;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onRemoteConfigReceived(lastState);
                }
            }).start();
        }
    }

    /**
     * Reads the file on a background thread, then tells every listener.
     */
    private static synchronized void fetch() {
        fetchStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                DictionaryKeyValue<String, String> fetched = new DictionaryKeyValue<>();
                RemoteConfigState fetchState = RemoteConfigState.FAILED;
                String path = System.getProperty("remoteconfig.file");
                if (path != null) {
                    try {
                        JSONObject json = new JSONObject(Files.readString(Paths.get(path)));
                        for (String key : json.keySet()) {
                            Object value = json.get(key);
                            fetched.put(key, value instanceof String ? (String) value : value.toString());
                        }
                        fetchState = RemoteConfigState.FETCHED;
                    } catch (IOException | RuntimeException e) {
                        System.out.println("[RemoteConfig] cannot read " + path + ": " + e);
                    }
                }
                ArrayList<RemoteConfigListener> toTell;
                synchronized (RemoteConfigManager.class) {
                    // A new map each fetch, so maps handed out earlier stay as they were.
                    values = fetched;
                    state = fetchState;
                    toTell = new ArrayList<>(listeners);
                }
                for (RemoteConfigListener listener : toTell) {
                    listener.onRemoteConfigReceived(fetchState);
                }
            }
        }).start();
    }

    public static DictionaryKeyValue<String, String> getAllValues() {
        return values;
    }

    /**
     * "" when the key has no value.
     */
    public static String getString(String key) {
        return getValueOrDefault(key, "");
    }

    public static String getValueOrDefault(String key, String defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }
}
