/*
 * Drives CollectionManager, the favourites list, against the local server set up by StoreTestEnv.
 * run turns an operation's LoadCallback into null on success or the failure code, and contains
 * does the same with a ResultCallback. The shared listener keeps the latest list each change
 * reports, and values reduces it to content strings in list order. One test walks through add,
 * duplicate add, top and delete, then checks that a second manager syncs the result. The other
 * changes the app secret so the list fetch fails, then checks that a waiting add runs once the
 * retry after 10 s succeeds.
 */
package com.valnezo.store.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.valnezo.sdk.SdkTestEnv;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.store.StoreTestEnv;
import com.valnezo.store.callback.ResultCallback;
import com.valnezo.store.collection.CollectionManager.EmojiType;
import com.valnezo.store.model.remote.collection.StoreItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import emojiserver.EmojiServer;

/** STORE-10: favourite emojis are added, moved to the front, deleted and synced with the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CollectionManagerTest {
    EmojiServer server;
    CollectionManager manager;
    final AtomicReference<ArrayList<StoreItem>> seen = new AtomicReference<>();
    /**
     * Each call replaces seen with the newest list, so assertions always see the latest state.
     */
    final CollectionManager.Listener listener = seen::set;

    @Before
    public void setUp() throws Exception {
        server = StoreTestEnv.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop(server);
    }

    /** Runs one operation and returns null on success, else the failure code. */
    static Integer run(java.util.function.Consumer<LoadCallback> op) throws InterruptedException {
        AtomicReference<Integer> result = new AtomicReference<>();
        op.accept(new LoadCallback() {
            @Override
            public void onSuccess() {
                // Success needs a non-null value to end the wait; MIN_VALUE marks it and is mapped
                // back to null below.
                result.set(Integer.MIN_VALUE);
            }

            @Override
            public void onFailure(int code, String message) {
                result.set(code);
            }
        });
        // Idles the main looper for up to 25 s until either callback has fired.
        StoreTestEnv.await(25, () -> result.get() != null);
        // result.get() is unboxed and compared numerically, so the success marker comes back as
        // null.
        return result.get() == Integer.MIN_VALUE ? null : result.get();
    }

    static List<String> values(List<StoreItem> items) {
        List<String> out = new ArrayList<>();
        // Keeps list order, so the assertions also check which item is in front.
        for (StoreItem i : items) out.add(i.content.getValue());
        return out;
    }

    boolean contains(EmojiType type, String value) throws InterruptedException {
        AtomicReference<Boolean> found = new AtomicReference<>();
        manager.contains(type, value, new ResultCallback() {
            @Override
            public void onSuccess(boolean result) {
                found.set(result);
            }

            @Override
            public void onFailure(int code, String s) {
                // A failure leaves found null, so the wait below runs to its 15 s limit and the
                // test fails there.
                found.set(null);
            }
        });
        StoreTestEnv.await(15, () -> found.get() != null);
        return found.get();
    }

    @Test
    public void addsMovesToFrontAndDeletes() throws Exception {
        manager = new CollectionManager(RuntimeEnvironment.getApplication());
        manager.addListener(listener);
        assertNull(run(cb -> manager.add(EmojiType.STICKER, "p1e1", cb)));
        assertNull(run(cb -> manager.add(EmojiType.GIF, "g1", cb)));
        // Newest first: g1, added after p1e1, leads the list.
        assertEquals(java.util.Arrays.asList("g1", "p1e1"), values(seen.get()));
        // The same item again is refused without a request.
        assertEquals(Integer.valueOf(2), run(cb -> manager.add(EmojiType.GIF, "g1", cb)));
        assertTrue(contains(EmojiType.STICKER, "p1e1"));

        // top moves p1e1 back to the front, ahead of g1.
        assertNull(run(cb -> manager.top(Collections.singletonList(new Pair<>(EmojiType.STICKER, "p1e1")), cb)));
        assertEquals(java.util.Arrays.asList("p1e1", "g1"), values(seen.get()));

        assertNull(run(cb -> manager.delete(Collections.singletonList(new Pair<>(EmojiType.STICKER, "p1e1")), cb)));
        assertEquals(java.util.Arrays.asList("g1"), values(seen.get()));
        // After the delete, contains no longer finds p1e1.
        assertEquals(false, contains(EmojiType.STICKER, "p1e1"));

        // A second manager of the same user syncs the server's list.
        CollectionManager other = new CollectionManager(RuntimeEnvironment.getApplication());
        AtomicReference<ArrayList<StoreItem>> synced = new AtomicReference<>();
        CollectionManager.Listener l2 = synced::set;
        other.addListener(l2);
        // other.synced becomes true once its list has been fetched; the list must match what the
        // first manager left on the server.
        StoreTestEnv.await(15, () -> other.synced);
        assertEquals(java.util.Arrays.asList("g1"), values(other.collection));
    }

    @Test
    public void retriesTheSyncAfterAFailedListAndThenRunsTheWaitingAdd() throws Exception {
        // Let the SDK get the user's openid first, then make the server refuse its signatures.
        manager = new CollectionManager(RuntimeEnvironment.getApplication());
        // The first manager's sync lets the SDK fetch the user's openid while the secret still
        // matches.
        StoreTestEnv.await(15, () -> manager.synced);
        // From here the server signs with a different secret, so the list request fails.
        server.store.registerApp("app1", "changed");
        // The new manager is built after this preferences file is cleared, so it starts without
        // what the first manager saved there.
        RuntimeEnvironment.getApplication().getSharedPreferences("valnezo.api.plus.COLLECTION", 0).edit().clear().commit();
        manager = new CollectionManager(RuntimeEnvironment.getApplication());
        Thread.sleep(2000);
        AtomicReference<Integer> result = new AtomicReference<>();
        manager.add(EmojiType.GIF, "g2", new LoadCallback() {
            @Override
            public void onSuccess() {
                result.set(0);
            }

            @Override
            public void onFailure(int code, String message) {
                result.set(code);
            }
        });
        // The list fails: the add waits and a retry is due in 10 s.
        StoreTestEnv.await(15, () -> !manager.fetching && !manager.pendingTasks.isEmpty());
        Thread.sleep(1000);
        assertNull(result.get());
        assertTrue(!manager.synced);
        server.store.registerApp("app1", "secret1");
        // The retry is due 10 s after the failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        StoreTestEnv.await(15, () -> result.get() != null);
        assertEquals(Integer.valueOf(0), result.get());
        // The retry's list succeeded, and the waiting add then reported success with 0.
        assertTrue(manager.synced);
    }
}
