package com.zenroro.club.sv.common;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Surefire's listener (pom.xml): a test still running after three minutes has every thread's stack
 * printed and Robolectric's main thread interrupted, so that a wait which never ends fails that test
 * (and surefire runs it again) instead of holding its JVM until the CI run's time is up. A loop that
 * never looks at the interrupt still runs half a minute later: that thread is then stopped, which fails
 * the test the same way; and a JVM whose test runs on half a minute after that is ended. Surefire's
 * forkedProcessTimeoutInSeconds does not end a JVM whose test hangs (tried with 3.5.2 here).
 */
public class HangWatch extends RunListener {
    private static final long LIMIT_SECONDS = 180;
    private static final long GRACE_SECONDS = 30;

    /**
     * A daemon thread, so the timer never keeps the JVM alive once the tests are done.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "hang-watch");
        t.setDaemon(true);
        return t;
    });
    private volatile ScheduledFuture<?> pending;
    /** Counts each test's start and finish: a step scheduled for an earlier test sees another count and does nothing. */
    private volatile long started;
    /** The thread that runs the tests, where Robolectric has no main thread of its own. */
    private volatile Thread runner;

    @Override
    public void testStarted(Description test) {
        long run = ++started;
        runner = Thread.currentThread();
        pending = timer.schedule(() -> stuck(test, run, 0), LIMIT_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public void testFinished(Description test) {
        started++;
        ScheduledFuture<?> p = pending;
        // cancel(false) drops only the latest scheduled step; a step that is already running is
        // not interrupted.
        if (p != null) p.cancel(false);
    }

    @SuppressWarnings({"deprecation", "removal"})
    private void stuck(Description test, long run, int step) {
        if (run != started) return;
        Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
        Thread main = runner;
        StringBuilder out = new StringBuilder("HangWatch: " + test.getDisplayName() + " still runs after "
                + (LIMIT_SECONDS + step * GRACE_SECONDS) + " s\n");
        // Robolectric's main thread is found by its name; without one, the runner thread stays the
        // target.
        for (Thread t : stacks.keySet()) if (t.getName().contains("Main Thread")) main = t;
        for (Map.Entry<Thread, StackTraceElement[]> e : stacks.entrySet()) {
            // Only the first report prints the other threads; later reports show the main thread
            // alone.
            if (step == 0 && e.getKey() != main) out.append(stack(e.getKey(), e.getValue()));
        }
        // the main thread last, where the end of a cut log still shows it
        out.append(stack(main, stacks.getOrDefault(main, new StackTraceElement[0])));
        out.append("HangWatch: ").append(step == 0 ? "interrupting" : step == 1 ? "stopping" : "ending the JVM of")
                .append(' ').append(test.getDisplayName()).append('\n');
        System.err.print(out);
        System.err.flush();
        // halt exits with status 1 without running shutdown hooks, so step 2 goes no further.
        if (step == 2) Runtime.getRuntime().halt(1);
        if (step == 0) {
            // The interrupt ends a wait that checks for it; ScreenTestSupport.await then throws
            // and fails the test.
            main.interrupt();
        } else {
            try {
                main.stop();
            } catch (UnsupportedOperationException e) { // a JDK that no longer stops threads
                Runtime.getRuntime().halt(1);
            }
        }
        // Each step schedules the next one 30 s later, and the third step ends the JVM.
        pending = timer.schedule(() -> stuck(test, run, step + 1), GRACE_SECONDS, TimeUnit.SECONDS);
    }

    private static String stack(Thread t, StackTraceElement[] frames) {
        StringBuilder out = new StringBuilder().append('"').append(t.getName()).append("\" ").append(t.getState()).append('\n');
        for (StackTraceElement s : frames) out.append("    at ").append(s).append('\n');
        return out.toString();
    }
}
