// Stand-in for the KSY stat library's log client: keeps events with their tag and, once started,
// posts them as {"tag":..,"event":..} lines to the trace server (setting "ksy.stat.url") when a
// flush is asked or ten are waiting.
package com.ksy.statlibrary.log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class LogClient {
    private static final LogClient INSTANCE = new LogClient();
    private final List<String> pending = new ArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private boolean started;

    public static LogClient getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        started = true;
        if (!pending.isEmpty()) {
            send();
        }
    }

    public void put(String event, String tag) throws Exception {
        put(event, tag, false);
    }

    public synchronized void put(String event, String tag, boolean flush) throws Exception {
        JSONObject line = new JSONObject();
        line.put("tag", tag == null ? JSONObject.NULL : tag);
        line.put("event", event);
        pending.add(line.toString());
        if (started && (flush || pending.size() >= 10)) {
            send();
        }
    }

    private void send() {
        final List<String> batch = new ArrayList<>(pending);
        pending.clear();
        sender.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("ksy.stat.url", "http://127.0.0.1:8093/log")).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(5000);
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(String.join("\n", batch).getBytes("UTF-8"));
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException("status " + connection.getResponseCode());
                }
                connection.disconnect();
            } catch (Exception e) {
                synchronized (LogClient.this) {
                    pending.addAll(0, batch);
                }
            }
        });
    }
}
