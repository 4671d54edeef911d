package com.taltavik.riextensions.analytics;

import com.taltavik.riextensions.utilities.collections.DictionaryKeyValue;

/**
 * Stands in for the analytics service: each event is printed with its parameters.
 */
public class AnalyticsManager {

    public static void logEvent(String name, DictionaryKeyValue<?, ?> parameters, boolean immediate) {
        System.out.println("[Analytics] " + name + " " + parameters);
    }
}
