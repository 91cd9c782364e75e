/*
 * Wraps a varargs array as a fixed-order list that rejects add, remove and set; listOf, of and
 * asList all route to toUnmodifiableList.
 */
package com.dorriren.preggie.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Read-only lists of the given elements, in the given order.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static List toUnmodifiableList(Object... items) {
        // Arrays.asList does not copy, so writes to an array passed in directly still show through
        // the list; null elements are kept.
        return Collections.unmodifiableList(Arrays.asList(items));
    }

    public static List listOf(Object... items) {
        return toUnmodifiableList(items);
    }

    public static List of(Object[] items) {
        return toUnmodifiableList(items);
    }

    public static List asList(Object... items) {
        return toUnmodifiableList(items);
    }
}
