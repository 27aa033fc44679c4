/*
 * Produces view ids, using the platform generator from API 17 and an atomic counter on older
 * versions.
 */
package com.valnezo.sdk.image;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    public static int generateId() {
        if (Build.VERSION.SDK_INT < 17) {
            int id;
            int newId;
            // Fallback for old platforms: wrap the counter so ids stay within 0x00FFFFFF
            do {
                id = viewIdCounter.get();
                newId = id + 1;
                if (newId > 16777215) {
                    newId = 1;
                }
            } while (!viewIdCounter.compareAndSet(id, newId));

            return id;
        } else {
            return View.generateViewId();
        }
    }
}
