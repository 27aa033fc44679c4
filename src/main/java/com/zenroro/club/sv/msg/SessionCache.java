package com.zenroro.club.sv.msg;

import java.util.HashMap;
import java.util.Map;

/** Sessions kept while the easy-chat screen is open, by account; cleared when it closes. */
public class SessionCache {
    /**
     * A plain HashMap shared by all callers; nothing here clears it, so closing the screen must.
     */
    public static final Map<String, Object> cache = new HashMap<>();
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        SessionCache.active = active;
    }
}
