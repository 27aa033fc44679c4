/*
 * Sends two reports through the reporter singleton to a local report server and checks the fields
 * of the second one. The report URL is passed in through a system property. The reports arrive
 * asynchronously, so the test polls until both are there.
 */
package com.netease.nis.alivedetected.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nis.crash.ReportServer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ErrorReporterTest {
    @Test
    public void reportReachesTheReportServerWithDeviceJson() throws Exception {
        ReportServer server = new ReportServer(0);
        System.setProperty("nis.report.url", server.url());
        try {
            ErrorReporter reporter = ErrorReporter.getInstance();
            reporter.report.appId = "app-1";
            reporter.report("3", "tok-1", "hw-1", "fp-1");
            // a null token and an empty hardware code keep the earlier values
            reporter.report("4", null, "", null);
            long end = System.currentTimeMillis() + 10000;
            while (server.reports.size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(2, server.reports.size());
            // Arrival order is not fixed, so the second report is picked out by its type "4".
            Map<String, String> second = server.reports.get(0).get("type").equals("4") ? server.reports.get(0) : server.reports.get(1);
            assertEquals("liveperson", second.get("pid"));
            // bid carries the appId set on the shared report above.
            assertEquals("app-1", second.get("bid"));
            JSONObject device = new JSONObject(second.get("value"));
            // Report 4's device JSON still carries tok-1 and hw-1 from report 3.
            assertEquals("tok-1", device.getString("tk"));
            assertEquals("hw-1", device.getString("hc"));
            assertTrue(!device.has("fa"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave it listening.
            server.stop();
        }
    }
}
