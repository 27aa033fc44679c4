package com.ixdetec.bqmmsdk.event;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdetec.bqmmsdk.core.SdkContext;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics events waiting for upload, kept in the SDK's preferences so they survive a restart.
 * loadEvents takes events out; replaceEvents puts back what was not uploaded.
 */
public class EventStore {
    private static final EventStore INSTANCE = new EventStore();
    /** Events kept at most; older ones are dropped first. */
    private static final int MAX_EVENTS = 1000;
    private final List<BQMMEvent> events = new ArrayList<>();
    private boolean loaded;

    public static EventStore getInstance() {
        return INSTANCE;
    }

    /** How many events make an upload worth starting before the regular interval. */
    public long getMaxPending() {
        // Fifty waiting events are enough to start an upload early.
        return 50;
    }

    public synchronized void save(BQMMEvent event) {
        read();
        events.add(event);
        while (events.size() > MAX_EVENTS) events.remove(0);
        write();
    }

    /** Takes at most max events out of the store, oldest first. */
    public synchronized List<BQMMEvent> loadEvents(int max) {
        read();
        int n = Math.min(max, events.size());
        // subList is a view, so it is copied before clear removes those events from the store.
        List<BQMMEvent> out = new ArrayList<>(events.subList(0, n));
        // The events leave the store now. If the upload fails, they must go back through
        // replaceEvents.
        events.subList(0, n).clear();
        write();
        return out;
    }

    /** Puts events back in front of those saved meanwhile. */
    public synchronized void replaceEvents(List<BQMMEvent> list) {
        read();
        // The returned events go before newer ones. If the cap is exceeded, they are the first to
        // be dropped.
        events.addAll(0, list);
        while (events.size() > MAX_EVENTS) events.remove(0);
        write();
    }

    private SharedPreferences prefs() {
        Context context = SdkContext.getInstance().getApplicationContext();
        return context == null ? null : context.getSharedPreferences("bqmm_events", Context.MODE_PRIVATE);
    }

    private void read() {
        SharedPreferences prefs = prefs();
        // With no context, loaded stays false so a later call still reads the saved events.
        if (loaded || prefs == null) return;
        loaded = true;
        try {
            // "[]" stands for an empty store on the first run.
            JSONArray array = new JSONArray(prefs.getString("events", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                BQMMEvent e = new BQMMEvent();
                // A missing field reads back as null.
                e.setEvent_title(o.optString("event_title", null));
                e.setEvent_type(o.optString("event_type", null));
                e.setTimestamp(o.optString("timestamp", null));
                e.setEvent_param(o.optString("event_param", null));
                e.setOpen_id(o.optString("open_id", null));
                events.add(e);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void write() {
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        JSONArray array = new JSONArray();
        try {
            for (BQMMEvent e : events) {
                // put with a null value leaves that key out, and read restores it as null.
                array.put(new JSONObject().put("event_title", e.getEvent_title()).put("event_type", e.getEvent_type())
                        .put("timestamp", e.getTimestamp()).put("event_param", e.getEvent_param()).put("open_id", e.getOpen_id()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes in the background; the in-memory list is already current.
        prefs.edit().putString("events", array.toString()).apply();
    }
}
