/*
 * Process-wide holder: init keeps the application context so no Activity is held, falling back to
 * the given context when that is null, and every caller shares one two-thread pool.
 */
package com.ixdetec.bqmmsdk.core;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The application context the keyboard SDK was started with, and its worker threads. */
public final class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    /**
     * At most two tasks, such as package downloads, run together.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private Context context;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getApplicationContext() {
        return context;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
