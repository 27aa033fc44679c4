/*
 * Tests UploadManager's report modes under Robolectric against local LogServer instances. The
 * phases share the cached logs in CacheStore and the ctaccount.log.url system property, so they
 * must run in this order. The first phase leaves a failed record in the cache, and the last phase
 * expects that record to be retried.
 */
package cn.com.chinatelecom.account.nis.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.com.chinatelecom.account.nis.api.LogServer;
import cn.com.chinatelecom.account.nis.api.task.TaskRunner;
import cn.com.chinatelecom.account.nis.api.util.CacheStore;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadManagerTest {
    /**
     * Queues a task on TaskRunner and waits up to 20 seconds for it to run. The test treats that
     * moment as the point by which the uploads submitted before it have finished.
     */
    private static void drain() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        TaskRunner.execute(latch::countDown);
        assertTrue(latch.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void uploadFollowsReportModeAndRetriesFailedRecords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This server is stopped right after its url is read, which leaves an address that nothing
        // answers on; the ALL phase uses it to make the upload fail.
        LogServer down = new LogServer(0);
        String deadUrl = down.url();
        down.stop();
        LogServer server = new LogServer(0);
        try {
            // ALL: the upload fails (no server), so the record stays cached
            System.setProperty("ctaccount.log.url", deadUrl);
            UploadManager.setReportMode(context, "ALL");
            UploadManager.submitRecords(context, Arrays.asList("{\"id\":\"A\",\"rt\":1}"));
            drain();
            assertTrue(CacheStore.readLogs(context).length() > 0);

            System.setProperty("ctaccount.log.url", server.url());
            // OFF: nothing is queued or sent
            UploadManager.setReportMode(context, "OFF");
            UploadManager.submitRecords(context, Arrays.asList("{\"id\":\"C\",\"rt\":1}"));
            drain();
            assertEquals(0, server.records.size());

            // ERROR: the cached record is retried, the successful one is left out
            UploadManager.setReportMode(context, "ERROR");
            UploadManager.submitRecords(context, Arrays.asList("{\"id\":\"B\",\"rt\":0}", "{\"id\":\"D\",\"rt\":2}"));
            drain();
            // A, cached after the failed ALL upload, comes first and D follows. B, with rt 0, is
            // left out in ERROR mode, and C, submitted while the mode was OFF, never arrives.
            assertEquals(Arrays.asList("{\"id\":\"A\",\"rt\":1}", "{\"id\":\"D\",\"rt\":2}"), server.records);
            assertEquals("", CacheStore.readLogs(context));
        } finally {
            server.stop();
        }
    }
}
