/*
 * Holds one static emptiness test for string maps, treating null as empty.
 */
package com.arellomobile.android.anlibsupport.common;

import java.util.Map;

/**
 * Null-safe checks on collections.
 */
public class ArrayUtils {

    /**
     * No instances; only the static method is used.
     */
    private ArrayUtils() {
    }

    /**
     * True for a null or an empty map.
     */
    public static boolean isEmpty(Map<String, String> map) {
        return map == null || map.isEmpty();
    }
}
