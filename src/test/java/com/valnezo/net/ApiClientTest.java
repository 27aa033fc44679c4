/*
 * Checks that an event tracked through the API client reaches the local emoji server. It must
 * arrive with its parameters, a default count of 1, the app id and an openid. setUp registers the
 * app and points the server URLs at it. The test shortens the upload interval to 100 ms so the
 * upload job runs in time, and tearDown restores it and clears the server URL.
 */
package com.valnezo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnezo.sdk.SdkTestEnv;
import com.valnezo.core.AppConfig;
import com.valnezo.core.UserProfile;
import com.valnezo.core.thread.MainThread;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;

import emojiserver.EmojiServer;

/** STORE-12 (event reports): tracked events reach the server with the user's openid, signed with the app secret. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiClientTest {

    EmojiServer server;

    @Before
    public void setUp() throws Exception {
        server = EmojiServer.start();
        server.store.registerApp("app1", "secret1");
        ServerUrls.setServer(server.url());
        SdkTestEnv.resetJobs();
    }

    @After
    public void tearDown() {
        // 3600000 ms is one hour, so later tests do not keep uploading on the short interval.
        MainThread.setInterval(MainThread.Task.EVENT_UPLOAD, 3600000L);
        ServerUrls.setServer(null);
        server.stop();
    }

    @Test
    public void trackedEventIsUploadedWithCountDefaultingToOne() throws Exception {
        ApiClient client = new ApiClient(new AppConfig("app1", "secret1"));
        client.setUserProfile(new UserProfile("user-1", "Ann", null, null, null, null, null));
        HashMap<String, Object> params = new HashMap<>();
        params.put("package_id", "p1");
        // No count is put in params, yet the uploaded event_params must carry count 1.
        client.trackEvent("openStore", "count", params);
        // Set after tracking, so the event is already queued when the next 100 ms tick sends it.
        MainThread.setInterval(MainThread.Task.EVENT_UPLOAD, 100L);

        long end = System.currentTimeMillis() + 15000;
        JSONObject event = null;
        // Each pass sleeps 50 ms of real time and moves the Robolectric clock 200 ms, past the 100
        // ms interval. It then scans every stored event for openStore.
        while (event == null) {
            // Fails the test after 15 seconds of real time without the event.
            assertTrue("event not uploaded", System.currentTimeMillis() < end);
            Thread.sleep(50);
            // Delayed work of the SDK's looper runs on Robolectric's clock.
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            for (JSONObject e : server.store.events()) {
                if ("openStore".equals(e.optString("event_title"))) {
                    event = e;
                }
            }
        }
        assertEquals("count", event.getString("event_type"));
        assertEquals(1, event.getJSONObject("event_params").getInt("count"));
        assertEquals("p1", event.getJSONObject("event_params").getString("package_id"));
        assertEquals("app1", event.getString("app_id"));
        // Only the "o" prefix of the server-issued openid is checked.
        assertTrue(event.getString("openid").startsWith("o"));
    }
}
