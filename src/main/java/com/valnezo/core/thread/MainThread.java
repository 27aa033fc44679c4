package com.valnezo.core.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.EnumMap;

/**
 * The SDK's threads: one background looper for its own work, the UI looper, and the periodic
 * jobs (config fetch, whitelist sync, event uploads) that run on the background looper.
 */
public final class MainThread {

    public enum Task { CONFIG_FETCHING, WHITELIST_SYNC, EVENT_UPLOAD, STORE_EVENT_UPLOAD, AD_CONFIG_FETCHING }

    /**
     * The thread starts when the class is first used and is never stopped here.
     */
    public static final HandlerThread handlerThread = startThread();
    public static final Handler handler = new Handler(handlerThread.getLooper());
    /**
     * This is the same handler, so periodic jobs share the looper with all other SDK work.
     */
    public static final Handler scheduleHandler = handler;
    public static final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** A failed run is tried again after this long, unless the interval is shorter. */
    static final long RETRY_DELAY = 60000L;

    static final class Job {
        Runnable runnable;
        /**
         * The default interval is one hour until setInterval changes it.
         */
        long interval = 3600000L;
        boolean running;
        boolean succeeded;
        long lastEnd;
    }

    private static final EnumMap<Task, Job> jobs = new EnumMap<>(Task.class);

    private MainThread() {
    }

    private static HandlerThread startThread() {
        HandlerThread thread = new HandlerThread("valnezo-sdk");
        thread.start();
        return thread;
    }

    /**
     * Each task's Job is created on first use and kept, and callers hold the class lock.
     */
    private static synchronized Job job(Task task) {
        Job job = jobs.get(task);
        if (job == null) {
            job = new Job();
            jobs.put(task, job);
        }
        return job;
    }

    /** A job waiting for its next run is re-timed to the new interval, counted from its last run. */
    public static synchronized void setInterval(Task task, long intervalMillis) {
        Job job = job(task);
        job.interval = intervalMillis;
        // lastEnd > 0 means the job has ended at least once. A running job is re-timed when it
        // ends.
        if (job.runnable != null && !job.running && job.lastEnd > 0) {
            timeNext(task, job);
        }
    }

    /** Registers the job's work and runs it now on the background looper. */
    public static synchronized void schedule(Task task, Runnable runnable) {
        job(task).runnable = runnable;
        // The task is the token of its timed run. Removing it keeps the job from running twice.
        handler.removeCallbacksAndMessages(task);
        handler.post(() -> run(task));
    }

    private static void run(Task task) {
        Runnable runnable;
        synchronized (MainThread.class) {
            Job job = job(task);
            // A run already in progress, or a job with no work, is skipped. This also drops
            // duplicate posts.
            if (job.running || job.runnable == null) {
                return;
            }
            job.running = true;
            // A run that never calls begin counts as failed.
            job.succeeded = false;
            runnable = job.runnable;
        }
        // The work runs outside the lock because it calls begin and end. It must call end, or
        // running stays true and the job never runs again.
        runnable.run();
    }

    /** Marks the current run of the job as successful. */
    public static synchronized void begin(Task task) {
        job(task).succeeded = true;
    }

    /** Ends the current run; the next one comes after the interval, or sooner after a failure. */
    public static synchronized void end(Task task) {
        Job job = job(task);
        job.running = false;
        // This uses uptimeMillis because postAtTime counts on that clock, which stops during deep
        // sleep.
        job.lastEnd = SystemClock.uptimeMillis();
        timeNext(task, job);
    }

    private static void timeNext(Task task, Job job) {
        // With a 10 min interval, a failure retries after 1 min. A 30 s interval waits 30 s either
        // way.
        long delay = job.succeeded ? job.interval : Math.min(job.interval, RETRY_DELAY);
        handler.removeCallbacksAndMessages(task);
        handler.postAtTime(() -> run(task), task, job.lastEnd + delay);
    }
}
