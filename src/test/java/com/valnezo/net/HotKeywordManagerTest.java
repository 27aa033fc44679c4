/*
 * Checks that the hot-keyword manager returns the list the local emoji server holds, including an
 * empty one. setUp registers the app and points the server URLs at the local server, and tearDown
 * resets them. The fetch helper turns the callback API into a blocking call.
 */
package com.valnezo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnezo.core.AppConfig;
import com.valnezo.core.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import emojiserver.EmojiServer;

/** STORE-11 (hot keywords): the signed request gets an openid first, then the server's keyword list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HotKeywordManagerTest {

    EmojiServer server;

    @Before
    public void setUp() throws Exception {
        server = EmojiServer.start();
        server.store.registerApp("app1", "secret1");
        ServerUrls.setServer(server.url());
    }

    @After
    public void tearDown() {
        ServerUrls.setServer(null);
        server.stop();
    }

    /**
     * Returns the keyword list on success, or the status code on error. One equality check then
     * tells them apart, since a list never equals an Integer.
     */
    static Object fetch(ApiClient client) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> result = new AtomicReference<>();
        // The callback may run on another thread. The latch's await makes the value stored there
        // visible once it returns.
        new HotKeywordManager(client).fetchHotKeywords(new KeywordCallback() {
            @Override
            public void onKeywords(List<String> keywords) {
                result.set(keywords);
                done.countDown();
            }

            @Override
            public void onError(int statusCode, String statusMessage) {
                result.set(statusCode);
                done.countDown();
            }
        });
        // If neither callback runs within 15 seconds, the test fails here instead of returning
        // null.
        assertTrue(done.await(15, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void fetchesTheServersHotKeywords() throws Exception {
        server.store.setHotKeywords(Arrays.asList("cat", "good night"));
        ApiClient client = new ApiClient(new AppConfig("app1", "secret1"));
        client.setUserProfile(new UserProfile("user-1", "Ann", null, null, null, null, null));
        // The result keeps the order in which the keywords were set on the server.
        assertEquals(Arrays.asList("cat", "good night"), fetch(client));
        // An empty list is still a list, not an error.
        server.store.setHotKeywords(Arrays.asList());
        // The same client and openid are reused for the second fetch.
        assertEquals(Arrays.asList(), fetch(client));
    }
}
