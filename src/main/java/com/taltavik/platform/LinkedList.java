/*
 * The backing list is a public field. get and remove by index throw IndexOutOfBoundsException
 * outside 0..size-1.
 */
package com.taltavik.platform;

/**
 * Thin wrapper over java.util.LinkedList, a queue read from its head.
 */
public class LinkedList<T> {

    public java.util.LinkedList<T> list = new java.util.LinkedList<T>();

    public void add(T object) {
        list.add(object);
    }

    public T get(int index) {
        return list.get(index);
    }

    public void remove(int index) {
        list.remove(index);
    }

    public int size() {
        return list.size();
    }
}
