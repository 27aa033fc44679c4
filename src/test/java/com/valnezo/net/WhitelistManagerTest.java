/*
 * Exercises the keyword whitelist against a local emoji server. setUp registers app1, points
 * ServerUrls at that server and builds an ApiClient with a user. Each test then calls
 * WhitelistManager.sync and polls the white_list_metadata table until the expected version is
 * stored. check turns the asynchronous checkWord callback into a blocking boolean, and
 * storedVersion reads the table on the SDK's looper. The tests cover a first full sync, a later
 * sync after the server adds and removes words, separation by app id, and a reply whose version is
 * below the locally stored one.
 */
package com.valnezo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnezo.sdk.SdkTestEnv;
import com.valnezo.core.ApiSession;
import com.valnezo.core.AppConfig;
import com.valnezo.core.UserProfile;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import emojiserver.EmojiServer;

/** STORE-13: the keyword whitelist is synced from the server by version and checked locally. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WhitelistManagerTest {

    EmojiServer server;
    ApiClient client;

    @Before
    public void setUp() throws Exception {
        server = EmojiServer.start();
        server.store.registerApp("app1", "secret1");
        // ServerUrls is global, so it must point at this test's server before the client is built;
        // tearDown sets it back to null.
        ServerUrls.setServer(server.url());
        // Clears jobs and queued events left over from earlier tests, so none of them runs against
        // this server with stale state.
        SdkTestEnv.resetJobs();
        ApiSession.init(RuntimeEnvironment.getApplication());
        client = new ApiClient(new AppConfig("app1", "secret1"));
        client.setUserProfile(new UserProfile("user-1", "Ann", null, null, null, null, null));
    }

    @After
    public void tearDown() {
        ServerUrls.setServer(null);
        server.stop();
    }

    /**
     * Blocks until checkWord calls back and fails the test if that takes over 10 s; counting down
     * after the set means the value is written before await returns.
     */
    static boolean check(WhitelistManager manager, String word) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean result = new AtomicBoolean();
        manager.checkWord(word, allowed -> {
            result.set(allowed);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    /** The version the database holds for the app, -1 for none (read on the SDK's looper). */
    static int storedVersion(String appId) throws InterruptedException {
        // -2 is never returned: the posted block always overwrites it with the stored version or
        // -1 before the latch opens.
        int[] version = {-2};
        CountDownLatch done = new CountDownLatch(1);
        MainThread.handler.post(() -> {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            Cursor c = db.rawQuery("SELECT version FROM white_list_metadata WHERE app_id=?", new String[]{appId});
            version[0] = c.moveToFirst() ? c.getInt(0) : -1;
            // The cursor and database are closed inside the posted block, on the same thread that
            // opened them.
            c.close();
            db.close();
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return version[0];
    }

    /**
     * Polls storedVersion every 50 ms for up to 15 s. With the server's sample data the tests
     * expect version 2 after the first sync and 4 after one add and one remove.
     */
    static void syncAndWait(ApiClient client, String appId, int expectedVersion) throws InterruptedException {
        WhitelistManager.sync(client, appId);
        long end = System.currentTimeMillis() + 15000;
        while (storedVersion(appId) != expectedVersion) {
            assertTrue("whitelist not synced to version " + expectedVersion, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void syncsWordsThenOnlyTheChangesSinceTheStoredVersion() throws Exception {
        WhitelistManager manager = new WhitelistManager("app1");
        // Nothing has been synced yet, so no word is allowed.
        assertFalse(check(manager, "hello"));

        syncAndWait(client, "app1", 2);
        assertTrue(check(manager, "hello"));
        assertTrue(check(manager, "happy"));
        assertFalse(check(manager, "party"));

        // Two server changes after version 2; the next sync must drop hello, add party and leave
        // happy in place.
        server.store.addWhitelistWord("party");
        server.store.removeWhitelistWord("hello");
        syncAndWait(client, "app1", 4);
        assertTrue(check(manager, "party"));
        assertFalse(check(manager, "hello"));
        assertTrue(check(manager, "happy"));
        // Words of another app id are not seen.
        assertFalse(check(new WhitelistManager("app2"), "happy"));
    }

    @Test
    public void replyNotNewerThanStoredVersionChangesNoWordButStoresItsVersion() throws Exception {
        WhitelistManager manager = new WhitelistManager("app1");
        syncAndWait(client, "app1", 2);
        // The local copy claims a later version than the server now has.
        CountDownLatch done = new CountDownLatch(1);
        // Overwrites the app1 metadata row so the local copy claims version 10 while the server is
        // at 2; sync_time 0 is written with it.
        MainThread.handler.post(() -> {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            ContentValues row = new ContentValues();
            row.put("app_id", "app1");
            row.put("version", 10);
            row.put("sync_time", 0L);
            db.replace("white_list_metadata", null, row);
            db.close();
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The server moves to version 3, still below the claimed 10.
        server.store.addWhitelistWord("party");

        // The reply's version 3 is not newer than 10, so its words are ignored: party stays
        // unknown and hello stays allowed, yet 3 is stored as the version.
        syncAndWait(client, "app1", 3);
        assertFalse(check(manager, "party"));
        assertTrue(check(manager, "hello"));
        assertEquals(3, storedVersion("app1"));
    }
}
