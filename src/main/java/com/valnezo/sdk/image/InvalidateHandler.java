/*
 * Main-thread drain for DrawableInvalidator's queue. Each message invalidates a bounded batch and
 * reposts itself while work remains.
 */
package com.valnezo.sdk.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class InvalidateHandler extends Handler {
    InvalidateHandler(Looper looper) {
        super(looper);
    }

    public void handleMessage(Message message) {
        int i = 0;

        // Invalidate at most 50 live drawables per pass, then reschedule if more are queued
        while(i < 50) {
            // An empty queue ends the batch early.
            WeakReference reference = DrawableInvalidator.pendingDrawables.poll();
            if (reference == null) {                    break;                }
            // Cleared references are dropped without incrementing i, so they never use up the
            // batch limit.
            Drawable drawable = (Drawable)reference.get();            if (drawable == null) {                continue;            }            drawable.invalidateSelf();            ++i;        }
         // Setting the flag to false when the queue is empty lets the next schedule call post a
         // fresh message. Otherwise the next batch runs 30 ms later, so 120 queued live drawables
         // take three passes.
         boolean flag = DrawableInvalidator.pendingDrawables.size() > 0;        DrawableInvalidator.scheduled.set(flag);        if (flag) {            this.sendEmptyMessageDelayed(0, 30L);        }    }
}
