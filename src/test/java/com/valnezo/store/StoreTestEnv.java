package com.valnezo.store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valnezo.sdk.SdkTestEnv;
import com.valnezo.sdk.gender.Gender;

import java.util.function.BooleanSupplier;

import emojiserver.EmojiServer;

/** Starts the emoji server stand-in and the store the way the app starts it, with one user. */
public final class StoreTestEnv {
    private StoreTestEnv() {
    }

    /**
     * The SDK comes up first, then the store with the same app id and secret, then user-1.
     */
    public static EmojiServer start(Application app) throws Exception {
        EmojiServer server = SdkTestEnv.start(app);
        StoreFacade.initialize(app, "app1", "secret1");
        StoreFacade.setUser("user-1", "Ann", Gender.FEMALE, null, null, null, null);
        return server;
    }

    /** Runs the main looper until the condition holds (seconds at most). */
    public static void await(int seconds, BooleanSupplier condition) throws InterruptedException {
        // seconds is multiplied as a long; 20 gives 20,000 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
