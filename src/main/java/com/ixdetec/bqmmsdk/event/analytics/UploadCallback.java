/*
 * Handles the server reply for one upload batch built by UploadTask. A zero error_code keeps only
 * the loaded events whose open id differs from the batch's; any other code, a missing field or a
 * network failure puts the whole loaded list back and ends STORE_EVENT_UPLOAD.
 */
package com.ixdetec.bqmmsdk.event.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.core.thread.AsyncCallback;
import com.valnezo.core.thread.MainThread;
import com.ixdetec.bqmmsdk.event.EventStore;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class UploadCallback extends HttpRequest.ResponseCallback {
  final UploadTask task;
  final List events;
  final String openId;
  final EventStore store;

  UploadCallback(UploadTask task, AsyncCallback.ThreadMode mode, List events,
                 String openId, EventStore store) {
    super(mode);
    this.task = task;
    this.events = events;
    this.openId = openId;
    this.store = store;
  }

  @Override protected void onSuccess(Object object) {
    handleResponse((JSONObject) object);
  }

  protected void handleResponse(JSONObject object) {
    try {
      // getInt throws JSONException when error_code is absent or not a number, which falls through
      // to the restore path at the end.
      int status = object.getInt("error_code");
      if (status == 0) {
        // Keep only the events that were not part of the uploaded batch
        List<BQMMEvent> newEvents = new ArrayList<BQMMEvent>();
        for (BQMMEvent event : (List<BQMMEvent>)this.events) {
          if (!TextUtils.equals(event.getOpen_id(), openId)) {
            newEvents.add(event);
          }
        }
        store.replaceEvents(newEvents);
        // After a success the upload task is begun again only when the reporter's batch size is
        // zero or less; otherwise the method returns without calling end.
        if (task.reporter.getBatchSize() <= 0) {
          MainThread.begin(MainThread.Task.STORE_EVENT_UPLOAD);
        }
        return;
      } else {
        Log.w("DT", "Upload failure, status: " + status + "; message: " + object.optString("msg"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    store.replaceEvents(this.events);
    MainThread.end(MainThread.Task.STORE_EVENT_UPLOAD);
  }

  @Override public void onFailure(final int errorCode, String reason) {
    MainThread.handler.post(new FailureTask(this, errorCode, reason));
  }
}
