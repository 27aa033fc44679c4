package com.valnezo.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valnezo.core.ApiSession;
import com.valnezo.core.thread.MainThread;
import com.valnezo.net.ServerUrls;
import com.valnezo.sdk.loader.GifLoader;
import com.valnezo.sdk.loader.GifResources;
import com.valnezo.sdk.resource.DataStore;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import emojiserver.EmojiServer;

/** Starts the emoji server stand-in and the SDK against it, the way the store starts it. */
public final class SdkTestEnv {

    private SdkTestEnv() {
    }

    public static EmojiServer start(Application app) throws Exception {
        resetJobs();
        EmojiServer server = EmojiServer.start();
        server.store.registerApp("app1", "secret1");
        ServerUrls.setServer(server.url());
        // The SDK's native codec library (System.loadLibrary in initSdk) can't load on the JVM, so
        // it is marked loaded and initSdk's other steps are run here.
        SdkCore.INSTANCE.loaded = true;
        SdkFacade.init(app, "app1", "secret1");
        GifResources.init(app);
        ApiSession.init(app);
        GifLoader.init(app);
        Field dataStore = SdkCore.class.getDeclaredField("dataStore");
        dataStore.setAccessible(true);
        dataStore.set(SdkCore.INSTANCE, new DataStore(app));
        return server;
    }

    /**
     * Forgets the periodic jobs of an earlier test of the class: Robolectric drops the SDK looper's
     * messages after each test, so a job whose run was cut off would stay "running" and never run again.
     */
    public static void resetJobs() throws Exception {
        Field jobs = MainThread.class.getDeclaredField("jobs");
        jobs.setAccessible(true);
        synchronized (MainThread.class) {
            ((Map<?, ?>) jobs.get(null)).clear();
        }
    }

    /** ServerUrls keep pointing at the stopped server, so SDK jobs still pending never reach a real host. */
    public static void stop(EmojiServer server) {
        server.stop();
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
