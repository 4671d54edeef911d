/*
 * Provides one shared Cubic instance whose ease maps elapsed time to a value between start and
 * end.
 */
package com.taltavik;

/**
 * Easing curves: ease(start, end, time, duration) gives the value at time along the curve.
 */
public class TweenFunctions {
    public static final TweenFunctions Cubic = new TweenFunctions();

    // Cubic ease-in-out
    public float ease(float start, float end, float time, float duration) {
        // t runs from 0 to 2 over the duration: the first half speeds up and the second half,
        // shifted by 2, slows down. Example: time 5 of 10 gives t = 1 and returns the midpoint.
        float t = time / (duration / 2);
        if (t < 1) {
            return (end - start) / 2 * t * t * t + start;
        }
        t -= 2;
        return (end - start) / 2 * (t * t * t + 2) + start;
    }
}
