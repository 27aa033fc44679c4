package com.valnezo.base.util;

import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /** Inserts at index, kept within 0..size, and returns the index used. */
    public static <T> int insertAt(int index, List<? super T> list, T item) {
        // Example: on a list of 5, index -3 inserts at 0 and index 9 inserts at 5, which appends.
        int at = Math.max(0, Math.min(index, list.size()));
        list.add(at, item);
        return at;
    }
}
