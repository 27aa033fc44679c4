/*
 * Collects event records from any thread and sends them to the server in batches, each batch
 * belonging to one app and one open id. track and register only touch the shared queue and secret
 * map under the instance lock. upload runs for the scheduled EVENT_UPLOAD task: it takes a batch,
 * posts it signed with that app's secret, and UploadCallback removes the batch from the queue only
 * after a response with status 0. Events of apps with no registered secret stay queued.
 */
package com.valnezo.sdk.event;

import android.text.TextUtils;

import com.valnezo.core.thread.AsyncCallback;
import com.valnezo.core.thread.MainThread;
import com.valnezo.net.ApiClient;
import com.valnezo.net.ServerUrls;
import com.valnezo.net.request.RequestExecutor;
import com.valnezo.net.request.ResponseCallback;
import com.valnezo.net.request.ResponseParser;
import com.valnezo.core.codec.JsonWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Queues tracked events and uploads them with the EVENT_UPLOAD job to "/event/callback", one user
 * of one app per request, signed with that app's secret. Events stay queued until the server
 * accepts them.
 */
public class EventTracker {

    public static final EventTracker instance = new EventTracker();

    /**
     * Maps app id to secret; registering the same app id again replaces its secret.
     */
    final HashMap<String, String> secrets = new HashMap<>();
    /**
     * Guarded by the instance lock; records leave it only in UploadCallback.onSuccess.
     */
    final List<EventRecord> queue = new ArrayList<>();

    private EventTracker() {
        // The constructor ties the upload to the EVENT_UPLOAD task, so uploads start with the
        // singleton.
        MainThread.schedule(MainThread.Task.EVENT_UPLOAD, this::upload);
    }

    public synchronized void register(EventRegistration registration) {
        secrets.put(registration.appId, registration.appSecret);
    }

    public synchronized void track(EventRecord event) {
        queue.add(event);
    }

    /**
     * The first queued event whose app has a secret fixes the batch's app id and open id, and
     * later events join only if both match, in queue order. E.g. queue A/u1, C/u2, A/u1, A/u3 with
     * A and C registered gives A/u1, A/u1.
     */
    synchronized List<EventRecord> nextBatch() {
        List<EventRecord> batch = new ArrayList<>();
        for (EventRecord e : queue) {
            if (secrets.get(e.appId) != null && (batch.isEmpty() || (TextUtils.equals(e.appId, batch.get(0).appId) && TextUtils.equals(e.openId, batch.get(0).openId)))) {
                batch.add(e);
            }
        }
        return batch;
    }

    void upload() {
        List<EventRecord> batch = nextBatch();
        String secret;
        synchronized (this) {
            secret = batch.isEmpty() ? null : secrets.get(batch.get(0).appId);
        }
        // With nothing to send, the task still gets the begin and end pair that an accepted upload
        // also makes; a failed or rejected upload makes only the end call.
        if (secret == null) {
            MainThread.begin(MainThread.Task.EVENT_UPLOAD);
            MainThread.end(MainThread.Task.EVENT_UPLOAD);
            return;
        }
        JSONArray events = new JSONArray();
        for (EventRecord e : batch) {
            try {
                // A record whose body is not valid JSON is left out of the request but stays in
                // the batch, so an accepted upload removes it too.
                events.put(new JSONObject(e.body));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // E.g. two records give a body of the form {"events":[{...},{...}]}.
        String body = "{\"events\":" + events + "}";
        EventRecord first = batch.get(0);
        // The first record's app id and open id stand for the whole batch, which nextBatch makes
        // them share.
        RequestExecutor.executePost(ServerUrls.SDK_API + "/event/callback",
                ApiClient.signCallbackParams(first.appId, secret, first.openId), body.getBytes(),
                new UploadCallback(this, batch), ResponseParser.STRING_PARSER);
    }

    /**
     * Keeps the exact list that was sent, so only those records leave the queue; records tracked
     * during the upload stay.
     */
    static class UploadCallback extends ResponseCallback {
        final EventTracker tracker;
        final List<EventRecord> batch;

        UploadCallback(EventTracker tracker, List<EventRecord> batch) {
            super(AsyncCallback.ThreadMode.Background);
            this.tracker = tracker;
            this.batch = batch;
        }

        @Override
        protected void onSuccess(Object content) {
            JsonWrapper json = JsonWrapper.parse((String) content);
            // Only a parsed body with status 0 counts as accepted; a missing status reads as -1
            // and, like an unparsable body, keeps the batch queued.
            if (json != null && json.getInt("status", -1) == 0) {
                synchronized (tracker) {
                    tracker.queue.removeAll(batch);
                }
                MainThread.begin(MainThread.Task.EVENT_UPLOAD);
            }
            MainThread.end(MainThread.Task.EVENT_UPLOAD);
        }

        @Override
        public void onFailure(int code, String message) {
            // A failed request keeps the batch queued for a later run.
            MainThread.end(MainThread.Task.EVENT_UPLOAD);
        }
    }

    /** The app id and secret that sign an app's uploads. */
    public static class EventRegistration {
        public final String appId;
        public final String appSecret;

        public EventRegistration(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }
}
