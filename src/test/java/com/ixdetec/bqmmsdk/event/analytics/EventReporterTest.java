/*
 * Checks that tracked events are queued in the event store and sent by an upload run, and that a
 * refused upload leaves them queued. setUp starts a local server, initialises the reporter and
 * drains the queue. tearDown stops the server.
 */
package com.ixdetec.bqmmsdk.event.analytics;

import static org.junit.Assert.assertEquals;

import com.ixdetec.bqmmsdk.event.EventStore;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.valnezo.sdk.SdkTestEnv;
import com.valnezo.store.StoreTestEnv;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import emojiserver.EmojiServer;

/** BQMM-4: usage events are queued with the user's openid and uploaded to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventReporterTest {
    EmojiServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreTestEnv.start(RuntimeEnvironment.getApplication());
        EventReporter.INSTANCE.init(RuntimeEnvironment.getApplication());
        // loadEvents takes the events out of the queue, so this call with no limit empties it
        // before the test starts.
        EventStore.getInstance().loadEvents(Integer.MAX_VALUE);
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop(server);
    }

    /**
     * Counts queued events without consuming them. Loading removes them, so they are written
     * straight back.
     */
    static int queued() {
        List<BQMMEvent> events = EventStore.getInstance().loadEvents(Integer.MAX_VALUE);
        EventStore.getInstance().replaceEvents(events);
        return events.size();
    }

    @Test
    public void uploadsQueuedEventsAndKeepsThemWhenTheServerRefuses() throws Exception {
        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId("p1");
        EventReporter.trackEvent("downloadPackageOnShopPage", param);
        EventReporter.trackPageStart("visitTimeOnShopPage");
        EventReporter.trackPageEnd("visitTimeOnShopPage");
        // One count event plus one page view from the start and end pair make two queued events.
        // Tracking completes asynchronously, hence the wait.
        StoreTestEnv.await(15, () -> queued() == 2);

        // The upload runs directly on the test thread, not through any scheduler.
        new UploadTask(EventReporter.INSTANCE).run();
        StoreTestEnv.await(15, () -> server.store.events().size() == 2);
        JSONObject first = server.store.events().get(0);
        assertEquals("downloadPackageOnShopPage", first.getString("event_title"));
        assertEquals("count", first.getString("event_type"));
        // Parsing toString accepts event_param whether it is stored as a JSON string or as an
        // object.
        assertEquals("p1", new JSONObject(first.get("event_param").toString()).getString("packageId"));
        assertEquals("pageView", server.store.events().get(1).getString("event_type"));
        StoreTestEnv.await(15, () -> queued() == 0);

        // A refused upload puts the events back for the next run.
        server.store.expireTokens();
        EventReporter.trackEvent("openKeyboard");
        StoreTestEnv.await(15, () -> queued() == 1);
        new UploadTask(EventReporter.INSTANCE).run();
        // The fixed sleep gives the refused upload time to finish and requeue its event before the
        // count is checked.
        Thread.sleep(3000);
        StoreTestEnv.await(15, () -> queued() == 1);
        // Still two, so nothing from the refused run reached the server's store.
        assertEquals(2, server.store.events().size());
    }
}
