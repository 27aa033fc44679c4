package com.valnezo.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valnezo.core.ApiSession;
import com.valnezo.core.thread.MainThread;
import com.valnezo.net.ServerUrls;
import com.valnezo.sdk.event.EventTracker;
import com.valnezo.sdk.loader.GifLoader;
import com.valnezo.sdk.loader.GifResources;
import com.valnezo.sdk.resource.DataStore;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import emojiserver.EmojiServer;

/** Starts the emoji server stand-in and the SDK against it, the way the store starts it. */
public final class SdkTestEnv {

    private SdkTestEnv() {
    }

    /**
     * The server URL is set before the jobs and the SDK start, and the id and secret registered
     * here are the same pair passed to SdkFacade.init below.
     */
    public static EmojiServer start(Application app) throws Exception {
        EmojiServer server = EmojiServer.start();
        server.store.registerApp("app1", "secret1");
        ServerUrls.setServer(server.url());
        resetJobs();
        // The SDK's native codec library (System.loadLibrary in initSdk) can't load on the JVM, so
        // it is marked loaded and initSdk's other steps are run here.
        SdkCore.INSTANCE.loaded = true;
        SdkFacade.init(app, "app1", "secret1");
        GifResources.init(app);
        ApiSession.init(app);
        GifLoader.init(app);
        // dataStore is a private field of SdkCore, so reflection sets it to a fresh DataStore for
        // this application.
        Field dataStore = SdkCore.class.getDeclaredField("dataStore");
        dataStore.setAccessible(true);
        dataStore.set(SdkCore.INSTANCE, new DataStore(app));
        return server;
    }

    /**
     * Starts the SDK's periodic jobs afresh against the current server, as in a new app process:
     * Robolectric drops the SDK looper's messages after each test, so a job of an earlier test would
     * stay "running", or never get its next run, or be timed by the clock of that test. The event
     * uploads belong to singletons that start them once per process: they are run again, with the
     * events of earlier tests (whose openids this server doesn't know) dropped; the other jobs start
     * with the SDK's init.
     */
    @SuppressWarnings("unchecked")
    public static void resetJobs() throws Exception {
        // The queue is cleared while holding the tracker instance's monitor, so nothing else
        // locking on it can add to the list halfway through.
        Field queue = EventTracker.class.getDeclaredField("queue");
        queue.setAccessible(true);
        synchronized (EventTracker.instance) {
            ((List<?>) queue.get(EventTracker.instance)).clear();
        }
        Field jobs = MainThread.class.getDeclaredField("jobs");
        jobs.setAccessible(true);
        // The job map is walked and edited while holding MainThread.class.
        synchronized (MainThread.class) {
            Iterator<Map.Entry<MainThread.Task, Object>> it = ((Map<MainThread.Task, Object>) jobs.get(null)).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<MainThread.Task, Object> e = it.next();
                Object job = e.getValue();
                Field runnable = job.getClass().getDeclaredField("runnable");
                runnable.setAccessible(true);
                // Only the two event uploads that still have a runnable are kept. Every other
                // entry is removed, so its job starts again with the SDK's init.
                if (runnable.get(job) == null || (e.getKey() != MainThread.Task.EVENT_UPLOAD && e.getKey() != MainThread.Task.STORE_EVENT_UPLOAD)) {
                    it.remove();
                    continue;
                }
                set(job, "running", false);
                set(job, "succeeded", false);
                set(job, "lastEnd", 0L);
                // With running, succeeded and lastEnd cleared, the kept job looks as if it never
                // ran, and it is scheduled again with its own runnable.
                MainThread.schedule(e.getKey(), (Runnable) runnable.get(job));
            }
        }
    }

    /**
     * Finds only fields declared on the target's own class, private ones included. A field
     * inherited from a superclass throws NoSuchFieldException.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** ServerUrls keep pointing at the stopped server, so SDK jobs still pending never reach a real host. */
    public static void stop(EmojiServer server) {
        server.stop();
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each pass. Idling the main looper runs callbacks that
        // worker threads posted, and the 20 ms sleep gives those threads time to work.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
