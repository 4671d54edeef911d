/*
 * Collects disposable resources while the addToDisposeList flag is on and disposes them all at
 * once; the flag must be set before the resources are made, because add ignores them while it is
 * off.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.utils.Disposable;

/**
 * Resources made while addToDisposeList is set are listed here and disposed together when the view
 * changes (disposeAll); shared resources are made with the flag off.
 */
public class ListsToDisposeLists {
    public static boolean addToDisposeList;
    private static final java.util.ArrayList<Disposable> list = new java.util.ArrayList<Disposable>();

    public static synchronized void add(Disposable resource) {
        if (addToDisposeList) list.add(resource);
    }

    public static synchronized void disposeAll() {
        // Disposes in the order added, then empties the list; if a dispose throws, the loop stops
        // and nothing is cleared.
        for (Disposable resource : list) {
            resource.dispose();
        }
        list.clear();
    }
}
