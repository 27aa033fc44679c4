/*
 * Holds one shared background thread and one main-thread Handler as static state; work given to
 * execute runs strictly in the order it was handed in.
 */
package com.zenroro.club.sv.gift.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs small tasks off the main thread, one after another, and posts delayed work to the main thread.
 */
public class ThreadHelper {
    /**
     * A single worker means tasks never overlap, so one long task holds back every task queued
     * after it.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        WORKER.execute(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
