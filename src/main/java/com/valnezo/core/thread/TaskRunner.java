package com.valnezo.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Pool for heavy work (decoding, parsing) off the SDK's looper. */
public final class TaskRunner {

    /**
     * A cached pool hands each task to an idle thread or starts a new one, so tasks never wait in
     * a queue.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private TaskRunner() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
