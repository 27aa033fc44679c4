/*
 * Filters and formats crash reports. shouldIgnore lets through only throwables whose stack trace
 * names the SDK package, and buildReport turns each one into a query string whose value field is
 * URL-encoded JSON.
 */
package com.netease.nis.alivedetected.report;

import android.os.Build;
import android.util.Log;

import com.netease.nis.crash.store.BaseCrashHandler;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class CrashReporter extends BaseCrashHandler {
    private String appId;

    public CrashReporter(String appId) {
        this.appId = appId;
    }

    // Crashes whose stack trace does not touch this SDK are not ours to report.
    @Override
    public final boolean shouldIgnore(Throwable th) {
        String stackTraceString = Log.getStackTraceString(th);
        // A null trace string counts as not ignorable, so that crash is reported.
        return stackTraceString != null && !stackTraceString.contains("com.netease.nis.alivedetected.");
    }

    @Override
    public final String buildReport(Throwable th) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("pid=liveperson_crash");
        stringBuilder.append("&bid=");
        stringBuilder.append(this.appId);
        stringBuilder.append("&nts=" + System.currentTimeMillis());
        stringBuilder.append("&tt=1");
        stringBuilder.append("&type=5");
        stringBuilder.append("&name=crash&value=");
        JSONObject json = new JSONObject();
        try {
            String message = th.getMessage();
            // cn is the toString text minus the message: an IllegalStateException with message
            // "boom" gives "java.lang.IllegalStateException: ".
            json.put("cn", message == null ? th.toString() : th.toString().replace(message, ""));
            json.put("cr", message);
            json.put("ck", Log.getStackTraceString(th));
            json.put("ct", System.currentTimeMillis());
            json.put("m", Build.MODEL);
            json.put("os", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringBuilder.append(URLEncoder.encode(json.toString()));
        return stringBuilder.toString();
    }
}
