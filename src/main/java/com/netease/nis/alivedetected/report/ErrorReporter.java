/*
 * Sends device error reports over HTTP through a process-wide singleton. report stamps the current
 * time and fills type and device fields into one shared ErrorReport. sendReport then builds the
 * query string, URL-encodes it again, appends it to the report URL and logs the outcome through
 * HttpUtil's callback. Fields that callers set directly, such as appId, ip, dns, model, version
 * and osVersion, persist across reports.
 */
package com.netease.nis.alivedetected.report;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nis.crash.HttpUtil;
import com.netease.nis.crash.Logger;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReporter {
    public Context context;
    public ErrorReport report = new ErrorReport();
    /**
     * Read once from the nis.report.url system property when the class loads; the default applies
     * when the property is unset.
     */
    private static String reportUrl = System.getProperty("nis.report.url", "http://127.0.0.1:8092/sn.gif?d=");
    private static volatile ErrorReporter instance;

    public static final class ErrorReport {
        String    timestamp;
        String    type;
        public DeviceInfo deviceInfo = new DeviceInfo();
        public String dns;
        public String ip;
        public String appId;

        private ErrorReport() {
        }

        public final String toQueryString() {
            StringBuilder sb = new StringBuilder();
            sb.append("pid=liveperson");
            sb.append("&bid=" + this.appId);
            sb.append("&nts=" + this.timestamp);
            sb.append("&tt=1");
            sb.append("&ip=" + this.ip);
            sb.append("&dns=" + this.dns);
            sb.append("&type=" + this.type);
            // The name parameter is left empty and the device JSON goes into value, URL-encoded
            // here and once more in sendReport.
            sb.append("&name=" + ("&value=" + URLEncoder.encode(this.deviceInfo.toJson())));
            return sb.toString();
        }

        public static final class DeviceInfo {
            public String version;
            String fingerprint;
            String hardwareCode;
            public String model;
            public String osVersion;
            String token;

            /**
             * Null fields are left out of the JSON, since JSONObject.put removes the key when
             * given a null value.
             */
            public final String toJson() {
                JSONObject json = new JSONObject();
                try {
                    json.put("tk", this.token);
                    json.put("hc", this.hardwareCode);
                    json.put("fa", this.fingerprint);
                    json.put("m", this.model);
                    json.put("v", this.version);
                    json.put("os", this.osVersion);
                    return json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
    }

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        // Double-checked locking; because the field is volatile, a thread that sees it non-null
        // also sees it fully built.
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }
        return instance;
    }


    private void fillReport(String timestamp, String type, String token, String hardwareCode, String fingerprint) {
        this.report.timestamp = timestamp;
        this.report.type = type;
        // A null token keeps the previous report's token, and an empty hardware code keeps the
        // previous one; fingerprint is always overwritten, even with null.
        if (token != null) {
            this.report.deviceInfo.token = token;
        }
        if (!TextUtils.isEmpty(hardwareCode)) {
            this.report.deviceInfo.hardwareCode = hardwareCode;
        }
        this.report.deviceInfo.fingerprint = fingerprint;
    }

    private void sendReport() {
        HttpUtil.request(reportUrl + URLEncoder.encode(this.report.toQueryString()), new HttpUtil.Callback() {
            @Override
            public final void onError(int code, String message) {
                Logger.log("error report failed:" + message);
            }

            @Override
            public final void onSuccess(String message) {
                Logger.log("error report success:" + message);
            }
        });
    }

    public final void report(String type, String token, String hardwareCode, String fingerprint) {
        // The timestamp is milliseconds since the epoch, as a string.
        fillReport(String.valueOf(System.currentTimeMillis()), type, token, hardwareCode, fingerprint);
        sendReport();
    }
}
