package com.zenroro.club.sv.common;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Surefire's listener (pom.xml): a test still running after five minutes has every thread's stack
 * printed and Robolectric's main thread interrupted, so that a wait which never ends fails that test
 * (and surefire runs it again) instead of holding its JVM until the CI run's time is up.
 */
public class HangWatch extends RunListener {
    private static final long LIMIT_SECONDS = 300;

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "hang-watch");
        t.setDaemon(true);
        return t;
    });
    private volatile ScheduledFuture<?> pending;

    @Override
    public void testStarted(Description test) {
        pending = timer.schedule(() -> stuck(test), LIMIT_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public void testFinished(Description test) {
        ScheduledFuture<?> p = pending;
        if (p != null) p.cancel(false);
    }

    private static void stuck(Description test) {
        StringBuilder out = new StringBuilder("HangWatch: " + test.getDisplayName() + " still runs after " + LIMIT_SECONDS + " s\n");
        Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
        for (Map.Entry<Thread, StackTraceElement[]> e : stacks.entrySet()) {
            out.append('"').append(e.getKey().getName()).append("\" ").append(e.getKey().getState()).append('\n');
            for (StackTraceElement s : e.getValue()) out.append("    at ").append(s).append('\n');
        }
        System.err.print(out);
        for (Thread t : stacks.keySet()) {
            if (t.getName().contains("Main Thread")) t.interrupt();
        }
    }
}
