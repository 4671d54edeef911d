package com.taltavik.riextensions.utilities.collections;

import java.util.LinkedHashMap;

/**
 * Stands in for the extension library's key-value collection: a LinkedHashMap (keys keep the
 * order they were first put in) with the members the game uses.
 */
public class DictionaryKeyValue<K, V> {
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>();

    public void put(K key, V value) {
        map.put(key, value);
    }

    public V get(Object key) {
        return map.get(key);
    }

    public V getOrDefault(Object key, V defaultValue) {
        return map.getOrDefault(key, defaultValue);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public V remove(Object key) {
        return map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }

    public Object[] keys() {
        return map.keySet().toArray();
    }

    public Object[] getAllValues() {
        return map.values().toArray();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
