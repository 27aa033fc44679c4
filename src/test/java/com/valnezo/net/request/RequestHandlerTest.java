/*
 * Drives RequestHandler through a Recorder subclass that logs each signParams call as
 * path:identityName and keeps each requestIdentity callback, so the test decides when and with
 * which identity to answer. Queued get and post calls wait until an identity arrives, are then
 * signed in submit order, and later calls reuse that identity while isValid holds. An identity
 * that is invalid, whether it becomes so after use or already is when it arrives, makes the
 * handler request a new one before anything more is signed.
 */
package com.valnezo.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnezo.core.thread.AsyncCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Requests wait for an identity, only one identity request runs at a time, and an invalid identity (also one that arrives so) is requested again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestHandlerTest {

    /**
     * Identity whose validity the test flips; volatile so a change made on the test thread is seen
     * by whichever thread the handler checks it on.
     */
    static class Id implements Identity {
        final String name;
        volatile boolean valid = true;

        Id(String name) {
            this.name = name;
        }

        @Override
        public boolean isValid() {
            return valid;
        }
    }

    /** Records what the handler signs and which identity requests it makes. */
    static class Recorder extends RequestHandler {
        /**
         * Synchronized lists, since the handler may append from its own thread while the test
         * thread polls size and reads entries.
         */
        final List<String> signed = Collections.synchronizedList(new ArrayList<>());
        final List<IdentityCallback> identityRequests = Collections.synchronizedList(new ArrayList<>());

        @Override
        public String getBaseUrl() {
            // A loopback address on port 1; the tests only look at signing and identity requests,
            // and ignore() drops whatever outcome the call has.
            return "http://127.0.0.1:1";
        }

        @Override
        public Map<String, String> signParams(String path, Identity identity, Map<String, String> params) {
            signed.add(path + ":" + ((Id) identity).name);
            // Returns params unchanged, so the recording is the only effect.
            return params;
        }

        @Override
        public void requestIdentity(IdentityCallback callback) {
            identityRequests.add(callback);
        }
    }

    /**
     * Both outcomes are dropped; results are judged only by what was signed.
     */
    static HttpRequest.ResponseCallback<String> ignore() {
        return new HttpRequest.ResponseCallback<String>(AsyncCallback.ThreadMode.Current) {
            @Override
            protected void onSuccess(String response) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        };
    }

    /**
     * Polls every 20 ms for up to 10 s; unlike SdkTestEnv.await it never idles the main looper.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void requestsWaitForOneIdentityAndRunInOrderThenReuseIt() throws Exception {
        Recorder h = new Recorder();
        h.get("/a", ignore());
        h.post("/b", null, new byte[0], ignore());
        await(() -> h.identityRequests.size() == 1);
        // The pause gives a second, unwanted identity request time to show up; both queued
        // requests must share one.
        Thread.sleep(100);
        assertEquals(1, h.identityRequests.size());
        // Nothing is signed while no identity exists.
        assertTrue(h.signed.isEmpty());

        h.identityRequests.get(0).onIdentity(new Id("x"));
        await(() -> h.signed.size() == 2);
        // Once x arrives, both waiting requests are signed in submit order.
        assertEquals(Arrays.asList("/a:x", "/b:x"), new ArrayList<>(h.signed));

        h.get("/c", ignore());
        await(() -> h.signed.size() == 3);
        assertEquals("/c:x", h.signed.get(2));
        // /c reuses x, so there is still only one identity request.
        assertEquals(1, h.identityRequests.size());
    }

    @Test
    public void anInvalidIdentityIsRequestedAgainBeforeTheNextRequestRuns() throws Exception {
        Recorder h = new Recorder();
        Id first = new Id("x");
        h.get("/a", ignore());
        await(() -> h.identityRequests.size() == 1);
        h.identityRequests.get(0).onIdentity(first);
        await(() -> h.signed.size() == 1);

        // With x now invalid, /b must wait for a new identity; only /a is signed until y arrives.
        first.valid = false;
        h.get("/b", ignore());
        await(() -> h.identityRequests.size() == 2);
        assertEquals(1, h.signed.size());
        h.identityRequests.get(1).onIdentity(new Id("y"));
        await(() -> h.signed.size() == 2);
        assertEquals("/b:y", h.signed.get(1));
    }

    @Test
    public void anIdentityThatIsNoLongerValidWhenItArrivesIsRequestedAgain() throws Exception {
        Recorder h = new Recorder();
        h.get("/a", ignore());
        await(() -> h.identityRequests.size() == 1);
        // its user changed while it was asked for
        Id stale = new Id("x");
        // Invalid on arrival, so the handler must discard it and ask again instead of signing /a
        // with it.
        stale.valid = false;
        h.identityRequests.get(0).onIdentity(stale);
        await(() -> h.identityRequests.size() == 2);
        assertTrue(h.signed.isEmpty());
        h.identityRequests.get(1).onIdentity(new Id("y"));
        await(() -> h.signed.size() == 1);
        assertEquals("/a:y", h.signed.get(0));
    }
}
