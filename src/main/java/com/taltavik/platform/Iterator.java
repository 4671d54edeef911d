/*
 * Forwards to the wrapped java.util.Iterator, so its rules hold: next past the end throws
 * NoSuchElementException, and remove support depends on the source.
 */
package com.taltavik.platform;

/**
 * Untyped iterator handed out by the platform ArrayList; next() returns Object for the caller to cast.
 */
public class Iterator {
    private final java.util.Iterator<?> iterator;

    public Iterator(java.util.Iterator<?> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Object next() {
        return iterator.next();
    }

    public void remove() {
        iterator.remove();
    }
}
