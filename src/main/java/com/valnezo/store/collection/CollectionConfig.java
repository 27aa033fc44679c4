package com.valnezo.store.collection;

import android.content.Context;


/** Settings of the collection: the capacity the server allows and where the items cache lives. */
public final class CollectionConfig {
    private static Context context;

    private CollectionConfig() {
    }

    public static void init(Context ctx) {
        // Holds the application context when there is one, so this static field keeps no activity
        // alive.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
