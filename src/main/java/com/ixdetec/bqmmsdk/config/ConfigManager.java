package com.ixdetec.bqmmsdk.config;

import com.ixdetec.bqmmsdk.event.EmojiPackageStore;

/** Keyboard configuration; init fetches what the keyboard offers beyond the local packages. */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private boolean initialized;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        // Only the first call refreshes; later calls return at once.
        if (initialized) return;
        initialized = true;
        EmojiPackageStore.getInstance().refresh();
    }
}
