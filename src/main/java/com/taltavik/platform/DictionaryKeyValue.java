/*
 * Every call goes straight to the wrapped library map. keys is the exception: it wraps the
 * library's key array in a fixed-size list, so remove on the returned Iterator throws
 * UnsupportedOperationException.
 */
package com.taltavik.platform;

/**
 * The platform's map: the outside library's DictionaryKeyValue, with keys() handed out as a platform Iterator.
 */
public class DictionaryKeyValue<K, V> {
    private final com.taltavik.riextensions.utilities.collections.DictionaryKeyValue<K, V> map = new com.taltavik.riextensions.utilities.collections.DictionaryKeyValue<>();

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

    public void remove(Object key) {
        map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }

    public Object[] valuesArray() {
        return map.getAllValues();
    }

    public Iterator keys() {
        // The Iterator walks whatever key array the library returns at this moment.
        return new Iterator(java.util.Arrays.asList(map.keys()).iterator());
    }
}
