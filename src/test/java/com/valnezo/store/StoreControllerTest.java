/*
 * Starts the store through StoreTestEnv, which boots the SDK, initializes the store with app1 and
 * sets the user, then checks token handling via the /packages list. listPackages clears the two
 * shared references, issues ResultCallback.get and idles the main looper until one of them is set.
 * tokens opens the LocalStore named accessToken, where ApiRequest's token and expiry keys are read
 * and written. One test checks the expiry the store computes for a new token. The other shows that
 * a saved unexpired token is used as is and an expired one is replaced.
 */
package com.valnezo.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valnezo.core.codec.LocalStore;
import com.valnezo.core.thread.AsyncCallback;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.SdkTestEnv;
import com.valnezo.store.api.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import emojiserver.EmojiServer;

/** STORE-1: the store starts with app id and secret, takes the user, and gets a session token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreControllerTest {
    EmojiServer server;
    /**
     * Set on success; failure holds the code otherwise. Both are cleared before each call so a
     * value from an earlier call cannot end the wait.
     */
    final AtomicReference<Object> data = new AtomicReference<>();
    final AtomicReference<Integer> failure = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = StoreTestEnv.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop(server);
    }

    void listPackages() throws InterruptedException {
        data.set(null);
        failure.set(null);
        ResultCallback.get("/packages", null, new ResultCallback() {
            @Override
            public void onSuccess(Object result, long cost) {
                data.set(result);
            }

            @Override
            public void onFailure(int code, String message) {
                failure.set(code);
            }
        });
        StoreTestEnv.await(15, () -> data.get() != null || failure.get() != null);
    }

    LocalStore tokens() {
        return new LocalStore("accessToken", RuntimeEnvironment.getApplication());
    }

    @Test
    public void startsWithAppKeyAndGetsTokenForTheUser() throws Exception {
        long before = System.currentTimeMillis();
        listPackages();
        // The server's sample data lists three packages.
        assertEquals(3, ((JSONArray) data.get()).length());
        // The token is kept until one minute before the server's 7200 s run out.
        long expiry = tokens().get(ApiRequest.TokenKey.EXPIRE_TIME, -1L);
        // Expected expiry = start + 7 200 000 ms − 60 000 ms; for example a start of 0 gives 7 140
        // 000. The 10 s slack covers the time the request took.
        assertTrue(Math.abs(expiry - (before + 7200_000L - 60_000L)) < 10_000L);
    }

    @Test
    public void usesAValidSavedTokenAndRefreshesAnExpiredOne() throws Exception {
        // A token the server never issued, saved with an expiry one hour ahead.
        tokens().put(ApiRequest.TokenKey.TOKEN, "stale-token");
        tokens().put(ApiRequest.TokenKey.EXPIRE_TIME, System.currentTimeMillis() + 3600_000L);
        listPackages();
        // The saved token is still valid for the client, so it is sent and the server refuses it.
        assertEquals(Integer.valueOf(401), failure.get());

        // Once the saved token has expired, a new handler asks the server for a fresh one.
        tokens().put(ApiRequest.TokenKey.EXPIRE_TIME, 0L);
        AtomicReference<String> reply = new AtomicReference<>();
        // A new ApiRequest is used so the saved token is read again after the expiry change; its
        // raw reply is JSON whose code 0 marks success.
        new ApiRequest(SdkCore.getRequestQueue()).get("/packages", new HttpRequest.ResponseCallback<String>(AsyncCallback.ThreadMode.Current) {
            @Override
            protected void onSuccess(String response) {
                reply.set(response);
            }

            @Override
            public void onFailure(int code, String message) {
                reply.set("failed " + code);
            }
        });
        StoreTestEnv.await(15, () -> reply.get() != null);
        assertEquals(0, new JSONObject(reply.get()).getInt("code"));
        // The refresh stored a new token in place of the stale one.
        assertNotEquals("stale-token", tokens().get(ApiRequest.TokenKey.TOKEN, null));
    }
}
