/*
 * Performs a single GET on a new thread named nis-report and reports the outcome through the
 * callback. Both callbacks run on that worker thread, not the main thread. Only status 200 counts
 * as success; its body is read fully and decoded as UTF-8. Any other status passes its code and
 * response message to onError, and any exception gives code -1. The connection is always
 * disconnected at the end.
 */
package com.netease.nis.crash;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a GET on its own thread and hands the status and body to the callback.
 */
public final class HttpUtil {
    public interface Callback {
        void onError(int code, String message);

        void onSuccess(String message);
    }

    public static void request(final String url, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Both the connect and read timeouts are 5 seconds; a timeout throws and so
                    // ends in onError with -1.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        // Redirect or error statuses such as 302 or 500 land here; the message may
                        // be null.
                        callback.onError(code, connection.getResponseMessage());
                        return;
                    }
                    InputStream is = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = is.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    is.close();
                    callback.onSuccess(out.toString("UTF-8"));
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null", so
                    // onError never gets a null here.
                    callback.onError(-1, String.valueOf(e.getMessage()));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "nis-report").start();
    }
}
