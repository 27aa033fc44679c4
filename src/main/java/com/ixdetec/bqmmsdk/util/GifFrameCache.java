/*
 * Keeps one process-wide frame map behind a single instance; get and put both lock that instance,
 * so callers on different threads can share it.
 */
package com.ixdetec.bqmmsdk.util;

import java.util.HashMap;
import java.util.Map;

/** Extracted GIF frames, by package id and emoji guid. */
public class GifFrameCache {
    private static final GifFrameCache INSTANCE = new GifFrameCache();
    private final Map<String, Object> frames = new HashMap<>();

    public static GifFrameCache getInstance() {
        return INSTANCE;
    }

    public synchronized Object get(String packageId, String guid) {
        // The key joins both ids with a slash, e.g. "p1" and "g7" give "p1/g7"; an unknown key
        // returns null.
        return frames.get(packageId + "/" + guid);
    }

    public synchronized void put(String packageId, String guid, Object value) {
        frames.put(packageId + "/" + guid, value);
    }
}
