/*
 * Wraps java.util.ArrayList behind a small list API: count is a synonym for size, removeAt removes
 * by index and insert adds at a position. The public list field exposes the backing list directly.
 */
package com.taltavik.platform;

public class ArrayList<T> {

    public java.util.ArrayList<T> list;

    public ArrayList() {
        list = new java.util.ArrayList<T>();
    }

    public ArrayList(int initialCapacity) {
        list = new java.util.ArrayList<T>(initialCapacity);
    }

    /**
     * Copies the other list's elements into a new backing list; the elements themselves are
     * shared, not copied.
     */
    public ArrayList(ArrayList<T> copyFrom) {
        list = new java.util.ArrayList<T>(copyFrom.list);
    }

    public ArrayList(T[] copyFrom) {
        list = new java.util.ArrayList<T>();

        for (int i = 0; i < copyFrom.length; i++) {
            add(copyFrom[i]);
        }
    }

    public void addAll(ArrayList<T> copyFrom) {
        for (int i = 0; i < copyFrom.size(); i++) {
            list.add(copyFrom.get(i));
        }
    }

    public void add(T object) {
        list.add(object);
    }

    public boolean contains(T object) {
        return list.contains(object);
    }

    public T get(int index) {
        return list.get(index);
    }


    /**
     * Returns null on an empty list instead of throwing.
     */
    public T getLast() {
        if (size() == 0) {
            return null;
        }
        return get(count() - 1);
    }

    public int indexOf(T object) {
        return list.indexOf(object);
    }

    public Iterator iterator() {
        return new Iterator(list.iterator());
    }

    public int count() {
        return size();
    }

    public void clear() {
        list.clear();
    }

    /**
     * Removes the first element equal to object; since T is erased, this always calls the Object
     * overload, so removeAt is needed to remove by index.
     */
    public void remove(T object) {
        list.remove(object);
    }

    public void removeAt(int index) {
        list.remove(index);
    }

    public void insert(int index, T object) {
        list.add(index, object);
    }

    public int size() {
        return list.size();
    }

    /**
     * Every element must be a String, or the copy into the String array throws
     * ArrayStoreException; an empty list gives an empty array.
     */
    public Object[] toArray() {
        Object[] elements = list.toArray();
        String[] strings = new String[elements.length];
        System.arraycopy(elements, 0, strings, 0, elements.length);
        return strings;
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
