/*
 * Uploads stored events in batches: loads up to 200 events, keeps those sharing the first event's
 * open id, turns them into a JSON array and posts an UploadRequest on the store request queue.
 * UploadCallback then decides which loaded events go back to the store.
 */
package com.ixdetec.bqmmsdk.event.analytics;

import android.text.TextUtils;

import com.valnezo.core.codec.JsonArrayBuilder;
import com.valnezo.core.codec.JsonBuilder;
import com.valnezo.core.thread.AsyncCallback;
import com.valnezo.core.thread.MainThread;
import com.valnezo.store.StoreController;
import com.ixdetec.bqmmsdk.event.EventStore;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import java.util.List;

import org.json.JSONArray;

class UploadTask implements Runnable {
  final EventReporter reporter;

  UploadTask(EventReporter reporter) {
    this.reporter = reporter;
  }

  @Override public void run() {
    EventStore store = EventStore.getInstance();
    List<BQMMEvent> events = store.loadEvents(200);
    // With nothing loaded, STORE_EVENT_UPLOAD is begun and at once ended, and no request is sent.
    if (events == null || events.size() <= 0) {
      MainThread.begin(MainThread.Task.STORE_EVENT_UPLOAD);
      MainThread.end(MainThread.Task.STORE_EVENT_UPLOAD);
      return;
    }
    String openId = events.get(0).getOpen_id();
    JsonArrayBuilder eventJsonBuilder = new JsonArrayBuilder();
    // Only events of the first event's open id go into this batch
    for (BQMMEvent event : events) {
      if (TextUtils.equals(openId, event.getOpen_id())) {
        JsonBuilder eventJson = new JsonBuilder();
        eventJson.put("event_title", event.getEvent_title());
        eventJson.put("event_type", event.getEvent_type());
        eventJson.put("timestamp", event.getTimestamp());
        if (!TextUtils.isEmpty(event.getEvent_param())) {

          // The stored event_param is JSON text built by EventReporter, so it is parsed to nest as
          // an object rather than as a quoted string.
          eventJson.put("event_param", JsonBuilder.parse(event.getEvent_param()));
        }

        eventJsonBuilder.add(eventJson);
      }
    }

    JSONArray eventJson = eventJsonBuilder.array;
    // The callback gets the full loaded list, not only this batch: on success it keeps the events
    // with other open ids, on failure it restores them all.
    UploadCallback callback = new UploadCallback(this,
            AsyncCallback.ThreadMode.Background, events, openId, store);
    StoreController.getApiRequest()
            .obtainMessage(0,
                    new UploadRequest(this, callback, eventJson, openId)).sendToTarget();
  }
}
