/*
 * Keeps one list of pre-built instances per class in objectLists: createPool fills a list by
 * reflection, getObject pops from its end, and returnObject pushes onto the list for the object's
 * exact runtime class.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Pools of ready-made objects, one list of free instances per class. getObject takes an instance
 * out (null when none is free) and returnObject puts it back.
 */
public class ObjectPool {
    public DictionaryKeyValue objectLists = new DictionaryKeyValue();

    // Makes count instances with the class's no-argument constructor
    public void createPool(Class type, int count) throws Exception {
        java.lang.reflect.Constructor constructor = type.getDeclaredConstructor();
        // Lets a private no-argument constructor be used; a class without one makes
        // getDeclaredConstructor throw NoSuchMethodException.
        constructor.setAccessible(true);
        ArrayList list = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            list.add(constructor.newInstance());
        }
        // Replaces any earlier list for the same class, dropping its instances.
        objectLists.put(type, list);
    }

    public Object getObject(Class type) {
        ArrayList list = (ArrayList) objectLists.get(type);
        if (list.size() == 0) return null;
        // Takes from the end, so the most recently returned instance is reused first.
        Object object = list.getLast();
        list.removeAt(list.size() - 1);
        return object;
    }

    public void returnObject(Object object) {
        // Keyed by getClass(), so a subclass instance goes to its own class's list and not to a
        // superclass's pool.
        ArrayList list = (ArrayList) objectLists.get(object.getClass());
        list.add(object);
    }

    public void clear() {
        objectLists.clear();
    }
}
