/*
 * Collects drawables to invalidate on the main thread in batches. Callers on any thread queue weak
 * references, and a main-looper message drains the queue through InvalidateHandler.
 */
package com.valnezo.sdk.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DrawableInvalidator {
    static ConcurrentLinkedQueue<WeakReference<Drawable>> pendingDrawables = new ConcurrentLinkedQueue<>();
    /**
     * True while a drain message is pending; InvalidateHandler sets it back to false once the
     * queue is empty.
     */
    static AtomicBoolean scheduled = new AtomicBoolean(false);

    private static Handler handler = new InvalidateHandler(Looper.getMainLooper());

    public static void schedule(Drawable drawable) {
        pendingDrawables.add(new WeakReference<>(drawable));
        // Only the caller that flips the flag from false to true posts a message, so a burst of
        // schedule calls shares one drain.
        if (scheduled.compareAndSet(false, true)) {
            handler.sendEmptyMessage(0);
        }
    }
}
