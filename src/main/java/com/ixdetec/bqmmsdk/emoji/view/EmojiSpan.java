/*
 * Draws an EmojiAnimationDrawable inline in text and animates it. startRefresh runs
 * InitialRefreshTask on the SDK executor to prepare the drawable. RefreshLoopTask then runs on the
 * main thread to advance the frame and invalidate the host. FrameRefreshTask returns to the
 * executor to decode a frame and post RefreshLoopTask again after the frame delay. The tasks hold
 * the span only weakly and stop once it is collected or stopRefresh marks the current loop
 * cancelled.
 */
package com.ixdetec.bqmmsdk.emoji.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.ixdetec.bqmmsdk.core.SdkContext;
import com.ixdetec.bqmmsdk.emoji.Invalidator;

import java.lang.ref.WeakReference;

/**
 * 封装表情Span
 */
public class EmojiSpan extends DynamicDrawableSpan {
    /**
     * Must be an EmojiAnimationDrawable, because getDrawable and every refresh task cast it.
     */
    private Drawable drawable;
    private RefreshLoopTask refreshTask;
    private Invalidator invalidator;

    public EmojiSpan(Drawable drawable, Invalidator invalidator) {
        super();
        this.drawable = drawable;
        this.setInvalidator(invalidator);
    }

    @Override
    public Drawable getDrawable() {
        return ((EmojiAnimationDrawable) this.drawable).getCurrentDrawable();
    }

    /**
     * Fits the line to drawable height h and text line height d: ascent is -h/2 - d/4 and descent
     * is h/2 - d/4. For h 60 and d 40 that gives -40 and 20, which still spans 60 but sits a
     * quarter of d higher. The width is bounds.right, which equals the width because bounds start
     * at 0.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt origin = paint.getFontMetricsInt();
            int deltaY = origin.bottom - origin.top;
            int delta = (rect.bottom - rect.top) / 2 - deltaY / 4;
            fm.ascent = -(rect.bottom - rect.top) / 2 - deltaY / 4;
            fm.descent = delta;
            fm.top = fm.ascent;
            fm.bottom = delta;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        int transY = 0;
        // Centers the drawable between the line top and bottom. For top 0, bottom 80 and height 60
        // the offset is 10.
        transY = (bottom - top - d.getBounds().bottom) / 2
                + top;

        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    /**
     * Does nothing while an uncancelled loop exists. After stopRefresh the flag is set, so a new
     * loop object is created. The handler is tied to the main looper, so frame advance and
     * invalidation run there.
     */
    public synchronized void startRefresh() {
        if (refreshTask!= null && !refreshTask.cancelled) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        this.refreshTask = new RefreshLoopTask(this,mainHandler);
        SdkContext.getInstance().getExecutor().execute(new InitialRefreshTask(this,mainHandler,refreshTask));
    }

    /**
     * Only sets the flag. Tasks that are already queued see it when they run and stop the chain.
     */
    public void stopRefresh() {
        if (refreshTask != null) {
            refreshTask.cancelled = true;
        }
    }

    private static final class RefreshLoopTask implements Runnable {

        /**
         * Read at the start of this task and, through span.refreshTask, by the other two tasks.
         */
        Boolean cancelled;
        private final WeakReference<EmojiSpan> owner;
        private final Handler handler;

        public RefreshLoopTask(EmojiSpan span, Handler h) {
            this.owner = new WeakReference<EmojiSpan>(span);
            this.handler = h;
            cancelled = false;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            EmojiSpan object = owner.get();
            if (object == null) {
                return;
            }
            EmojiAnimationDrawable drawable = (EmojiAnimationDrawable) object.drawable;
            // The index and timestamp move first and then the host redraws. The matching decode
            // happens afterwards on the executor.
            drawable.advanceFrame();
            object.getInvalidator().invalidate();
            SdkContext.getInstance().getExecutor().execute(new FrameRefreshTask(object,handler,this));
        }

    }

    private static class InitialRefreshTask implements Runnable {
        private final WeakReference<EmojiSpan> owner;
        private final Handler handler;
        private final RefreshLoopTask task;

        public InitialRefreshTask(EmojiSpan span, Handler h, RefreshLoopTask task) {
            this.owner = new WeakReference<EmojiSpan>(span);
            this.handler = h;
            this.task = task;
        }

        @Override
        public void run() {
            EmojiSpan span = owner.get();
            if (span == null) {
                return;
            }
            if (span.refreshTask != null && span.refreshTask.cancelled) {
                return;
            }
            EmojiAnimationDrawable drawable = (EmojiAnimationDrawable)span.drawable;
            drawable.prepare();
            // The first tick waits one frame delay. That delay is 0 for static or unloaded emoji,
            // so the tick comes at once.
            this.handler.postDelayed(this.task,drawable.nextFrameDuration());
        }
    }

    public static final class ViewInvalidator implements Invalidator {

        /**
         * Held weakly, so a span that outlives its view does not keep the view; invalidate then
         * does nothing.
         */
        private WeakReference<View> view = null;

        public ViewInvalidator(View view) {
            this.view = new WeakReference<View>(view);
        }

        @Override
        public void invalidate() {
            View v = view.get();
            if (v != null) {
                // postInvalidate may be called off the UI thread.
                v.postInvalidate();
            }
        }

    }

    public Invalidator getInvalidator() {
        return invalidator;
    }

    public void setInvalidator(Invalidator invalidator) {
        this.invalidator = invalidator;
    }

    private static class FrameRefreshTask implements Runnable {
        private final WeakReference<EmojiSpan> owner;
        private final Handler handler;
        private final Runnable nextTask;

        public FrameRefreshTask(EmojiSpan span, Handler h, Runnable task) {
            this.owner = new WeakReference<EmojiSpan>(span);
            this.handler = h;
            this.nextTask = task;
        }

        @Override
        public void run() {
            EmojiSpan span = owner.get();
            if (span == null) {
                return;
            }
            if (span.refreshTask != null && span.refreshTask.cancelled) {
                return;
            }
            EmojiAnimationDrawable drawable = (EmojiAnimationDrawable)span.drawable;
            drawable.loadCurrentFrame();
            // Elapsed time since advanceFrame only chooses the branch. When time is left the full
            // duration is used as the delay, otherwise the tick is posted at once. With a duration
            // of 0 the remaining time is never positive, so ticks repeat without delay.
            long remaining = drawable.nextFrameDuration() - (System.currentTimeMillis() - drawable.lastFrameTime);
            if (remaining > 0) {
                this.handler.postDelayed(nextTask,drawable.nextFrameDuration());
            } else {
                this.handler.post(nextTask);
            }
        }
    }

}
