/*
 * Draws values from a private copy of the array in random order without repeats, shuffling that
 * copy in place as it goes.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.math.MathUtils;

/**
 * A bag of values drawn at random without repeats; once every value has been drawn the bag is
 * refilled.
 */
public class NumberPool {
    public Object[] values;
    public int remaining;

    public NumberPool(Object[] values) {
        this.values = values.clone();
        remaining = this.values.length;
    }

    public Object getRandom() {
        if (remaining == 0) remaining = values.length;
        // The drawn value is swapped behind the remaining part of the array
        int index = MathUtils.random(remaining - 1);
        Object value = values[index];
        values[index] = values[remaining - 1];
        values[remaining - 1] = value;
        remaining--;
        return value;
    }
}
