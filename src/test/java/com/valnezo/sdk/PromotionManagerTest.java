package com.valnezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnezo.core.data.promotion.ResponseData;
import com.valnezo.core.data.promotion.ResponseItem;
import com.valnezo.net.DataMapCallback;
import com.valnezo.net.ImageCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import emojiserver.EmojiServer;

/** STORE-12: promoted items for keywords and stickers, served from the disk cache while fresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PromotionManagerTest {

    EmojiServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestEnv.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop(server);
    }

    /**
     * Builds a promoted item with start and end times in epoch milliseconds.
     */
    static JSONObject item(String id, long start, long end) throws Exception {
        return new JSONObject().put("id", id).put("image_url", "http://127.0.0.1/p/" + id + ".png")
                .put("start_time", start).put("end_time", end);
    }

    /** The answer to a keyword search, or "none" when no callback came within a second. */
    static Object search(String keyword) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        SdkCore.searchGifs(keyword, new ImageCallback() {
            @Override
            public void onResult(ResponseData data) {
                result.set(data);
            }

            @Override
            public void onError(int statusCode, String statusMessage) {
                result.set(statusCode);
            }
        });
        // Polls for up to one second. "none" tells a missing callback apart from an answer.
        long end = System.currentTimeMillis() + 1000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            SdkTestEnv.await(() -> true);
            Thread.sleep(20);
        }
        return result.get() == null ? "none" : result.get();
    }

    @Test
    public void keywordPromotionsComeFromCacheWhileFreshAndCurrent() throws Exception {
        long now = System.currentTimeMillis();
        // Type 1, started a second ago, ends in ten minutes.
        server.store.addPromotion("hello", 1, item("p1", now - 1000, now + 600000));
        ResponseData first = (ResponseData) search("hello");
        assertEquals(1, first.type);
        assertEquals("p1", first.item.id);
        // The cached answer is served although the server changed.
        server.store.addPromotion("hello", 1, item("p2", now - 1000, now + 600000));
        assertEquals("p1", ((ResponseData) search("hello")).item.id);

        // Type 0 ("no promotion") is not served from cache: the next call asks again.
        assertEquals(0, ((ResponseData) search("bye")).type);
        // The next search for "bye" must reach the server and see this type 3 promotion.
        server.store.addPromotion("bye", 3, item("p3", now - 1000, now + 600000));
        assertEquals("p3", ((ResponseData) search("bye")).item.id);

        // A cached item that has not started yet is answered empty; one that ended gets no answer.
        server.store.addPromotion("soon", 1, item("p4", now + 600000, now + 900000));
        // The first call caches the server's item; the second is answered from that cache.
        search("soon");
        ResponseData notYet = (ResponseData) search("soon");
        assertEquals(0, notYet.type);
        assertNull(notYet.item);
        server.store.addPromotion("over", 1, item("p5", now - 9000, now - 1000));
        // The first call caches an item that has already ended; the second call gets no callback.
        search("over");
        assertEquals("none", search("over"));
    }

    @Test
    public void stickerMetadataFetchesOnlyUnknownCodes() throws Exception {
        long now = System.currentTimeMillis();
        server.store.addPromotion("[smile]", 1, item("s1", now - 1000, now + 600000));
        AtomicReference<Map<String, ResponseItem>> result = new AtomicReference<>();
        DataMapCallback callback = new DataMapCallback() {
            @Override
            public void onResult(Map<String, ResponseItem> dataSet) {
                result.set(dataSet);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        };
        // Only "[smile]" is known to the server; "[wave]" is not.
        PromotionManager.fetchStickerMetadata(SdkCore.getRequestQueue(), Arrays.asList("[smile]", "[wave]"), callback);
        SdkTestEnv.await(() -> result.get() != null);
        assertEquals("s1", result.get().get("[smile]").id);
        // A code the server doesn't know maps to an empty item, which never runs.
        assertNull(result.get().get("[wave]").id);

        // A cached code that is fresh and running is answered at once, without a request.
        server.stop();
        result.set(null);
        PromotionManager.fetchStickerMetadata(SdkCore.getRequestQueue(), Arrays.asList("[smile]"), callback);
        // Checked without waiting, so the answer must come before fetchStickerMetadata returns.
        assertTrue(result.get() != null);
        assertEquals("s1", result.get().get("[smile]").id);
        // A new server, so tearDown has a running server to stop.
        server = EmojiServer.start();
    }
}
