/*
 * Tests AdManager against a local EmojiServer seeded with one app and one store_banner ad at
 * position 2. setUp points the server URLs at that server, builds a manager for user-1, and polls
 * until the shared slot config carries this server's URL. The request helper turns the
 * asynchronous callback into a blocking three-element result. One test checks that the served ad
 * and slot match the seeded values and that one show and one click arrive as both ad events and ad
 * reports. The other checks that a place without a slot fails with 404.
 */
package com.valnezo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valnezo.sdk.SdkTestEnv;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.AppConfig;
import com.valnezo.core.UserProfile;
import com.valnezo.core.net.model.ad.ImageOptions.ImageSpec;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.net.ApiClient;
import com.valnezo.net.ServerUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import emojiserver.EmojiServer;

/** STORE-12 (ads): slots come from the server's ad config; exposures and clicks are reported to the provider and the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdManagerTest {

    EmojiServer server;
    AdManager manager;

    @Before
    public void setUp() throws Exception {
        server = EmojiServer.start();
        server.store.registerApp("app1", "secret1");
        // The place, position and both URLs seeded here are the values the first test asserts on;
        // position 2 comes back as slot.position.
        server.store.addAd("store_banner", 2, "http://127.0.0.1/ad/banner.png", "http://127.0.0.1/ad/page.html");
        // Set before the ApiClient and AdManager are created, and cleared again in tearDown.
        ServerUrls.setServer(server.url());
        SdkTestEnv.resetJobs();
        AdManager.collectDeviceInfo(RuntimeEnvironment.getApplication());
        ApiClient client = new ApiClient(new AppConfig("app1", "secret1"));
        client.setUserProfile(new UserProfile("user-1", "Ann", null, null, null, null, null));
        manager = new AdManager(client);
        // This key is the value the server later records as device_id in every ad report.
        manager.setUserKey("user-1");
        // The deadline is 15 seconds and each loop sleeps 50 ms, so the config is checked about
        // 300 times before the assertion fails.
        long end = System.currentTimeMillis() + 15000;
        // The config is shared by all AdManagers: wait for the one of this server.
        while (AdManager.slotOf(ImageSpec.STORE_BANNER) == null || !AdManager.slotOf(ImageSpec.STORE_BANNER).url.startsWith(server.url())) {
            assertTrue("ad config not fetched", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @After
    public void tearDown() {
        // Clears the override so that a later test does not send requests to this stopped server.
        ServerUrls.setServer(null);
        server.stop();
    }

    /**
     * Blocks until one callback fires. Index 0 holds the AdResult, 1 the MessageItem and 2 the
     * failure code as a boxed Integer; the entries that were not written stay null.
     */
    static Object[] request(AdManager manager, ImageSpec spec) throws InterruptedException {
        Object[] result = new Object[3];
        CountDownLatch done = new CountDownLatch(1);
        manager.requestSlot(spec, new AdCallback() {
            @Override
            public void onResult(AdResult ad, MessageItem slot) {
                result[0] = ad;
                result[1] = slot;
                done.countDown();
            }

            @Override
            public void onFailure(int code, String message) {
                result[2] = code;
                done.countDown();
            }
        });
        // await returns false on timeout, which turns a missing callback into an assertion failure
        // instead of a hang.
        assertTrue(done.await(15, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void servesTheSlotsAdAndReportsItsExposureAndClick() throws Exception {
        Object[] r = request(manager, ImageSpec.STORE_BANNER);
        AdResult ad = (AdResult) r[0];
        MessageItem slot = (MessageItem) r[1];
        // On failure r[0] is null, and the message shows the error code from r[2].
        assertNotNull("failed with " + r[2], ad);
        assertEquals("http://127.0.0.1/ad/banner.png", ad.imageUrl);
        assertEquals("http://127.0.0.1/ad/page.html", ad.redirectUrl);
        assertEquals(2, slot.position);

        // Both reports are sent without waiting, and the server receives them asynchronously, so
        // the loop below polls until two ad events and two ad reports are stored.
        manager.reportShown(ImageSpec.STORE_BANNER, slot, ad);
        manager.reportClicked(ImageSpec.STORE_BANNER, slot, ad);
        long end = System.currentTimeMillis() + 15000;
        while (server.store.adEvents().size() < 2 || server.store.adReports().size() < 2) {
            assertTrue("reports not received", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        int shown = 0;
        int clicked = 0;
        for (JSONObject e : server.store.adEvents()) {
            assertEquals("store_banner", e.getString("ad_space"));
            assertEquals("gait", e.getString("platform"));
            assertEquals("slot-store_banner", e.getString("adslot_id"));
            // log_type "1" counts as an exposure, whose platform_event_url must equal ad.extraUrl.
            // "2" counts as a click and is checked against ad.extraText. Other log types are left
            // out of both counts.
            if ("1".equals(e.getString("log_type"))) {
                shown++;
                assertEquals(ad.extraUrl, e.getString("platform_event_url"));
            } else if ("2".equals(e.getString("log_type"))) {
                clicked++;
                assertEquals(ad.extraText, e.getString("platform_event_url"));
            }
        }
        assertEquals(1, shown);
        assertEquals(1, clicked);
        int show = 0;
        int click = 0;
        // Every report must carry user-1 as device_id, and its type is counted as show or click so
        // that exactly one of each is required.
        for (Map<String, String> report : server.store.adReports()) {
            assertEquals("user-1", report.get("device_id"));
            show += "show".equals(report.get("type")) ? 1 : 0;
            click += "click".equals(report.get("type")) ? 1 : 0;
        }
        assertEquals(1, show);
        assertEquals(1, click);
    }

    @Test
    public void aPlaceWithoutSlotFailsWith404() throws Exception {
        // QUARTER_SEARCH has no seeded ad, so only onFailure fires and r[2] holds the boxed 404,
        // which assertEquals compares with the autoboxed expected value.
        Object[] r = request(manager, ImageSpec.QUARTER_SEARCH);
        assertEquals(404, r[2]);
    }
}
