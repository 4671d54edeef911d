/*
 * Checks the platform's own ArrayList: getLast gives null on an empty list, remove with an Integer
 * removes that value while removeAt removes by index, and toArray returns a String[].
 */
package com.taltavik.platform;

import static org.junit.Assert.*;

import org.junit.Test;

public class ArrayListTest {

    @Test
    public void getLastOnEmptyIsNullAndRemoveTakesValueOrIndex() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        assertNull(list.getLast());
        list.add(5);
        list.add(0);
        list.add(7);
        // From [5, 0, 7], removing the value 0 leaves [5, 7]; removing index 0 would have left [0,
        // 7].
        list.remove(Integer.valueOf(0));
        assertEquals("[5, 7]", list.toString());
        list.removeAt(0);
        assertEquals(Integer.valueOf(7), list.getLast());
    }

    @Test
    public void toArrayGivesStrings() {
        ArrayList<String> words = new ArrayList<String>(new String[]{"x", "y"});
        assertTrue(words.toArray() instanceof String[]);
        try {
            new ArrayList<StringBuilder>(new StringBuilder[]{new StringBuilder("a")}).toArray();
            fail("non-String elements must not copy into a String array");
        } catch (ArrayStoreException expected) {
        }
    }
}
