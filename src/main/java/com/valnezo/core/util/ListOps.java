package com.valnezo.core.util;

import java.util.List;

/** List helpers. */
public final class ListOps {

    private ListOps() {
    }

    /** Inserts at index, kept within 0..size so a position past the end appends. */
    public static <T> void insert(int index, List<T> list, T item) {
        // Index -3 on a five-item list inserts at 0, and index 9 appends at 5.
        list.add(Math.max(0, Math.min(index, list.size())), item);
    }
}
