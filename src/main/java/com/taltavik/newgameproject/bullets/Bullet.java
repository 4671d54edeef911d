/*
 * Keeps the bullet pool sizes read from a CSV path and frees the pooled entities of one type.
 * loadBulletPools must run before poolSizes is read, and _deallocateStatic drops the sizes again.
 */
package com.taltavik.newgameproject.bullets;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

/**
 * Bullet pools. The cafe has no bullets: the pool sizes are read ("name,count" lines) but no
 * bullet class uses them. deallocatePool also releases other pooled entities (VFX).
 */
public class Bullet {
    public static DictionaryKeyValue poolSizes;

    public static void loadBulletPools(String path) {
        poolSizes = LoadResources.loadCsv(path);
    }

    // Frees every free instance of type in the pool and empties its list
    public static void deallocatePool(ObjectPool pool, Class type) {
        if (pool == null) return;
        // Precondition: the pool already has a list registered for type.
        ArrayList list = (ArrayList) pool.objectLists.get(type);
        for (int i = 0; i < list.size(); i++) {
            ((Entity) list.get(i))._deallocateClass();
        }
        // Clearing after the loop leaves the pool holding no instances of type.
        list.clear();
    }

    public static void _deallocateStatic() {
        poolSizes = null;
    }
}
