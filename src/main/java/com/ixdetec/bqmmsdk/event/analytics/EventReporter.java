/*
 * Collects analytics events into one shared queue and hands each queued event on for sending.
 * Callers use the static trackEvent for count events, or bracket a page with trackPageStart and
 * trackPageEnd to get a pageView event carrying its duration; both build a BQMMEvent and enqueue
 * it on INSTANCE. The queue base calls dispatch for each item, which passes it to EventSender, and
 * creating INSTANCE schedules an UploadTask under STORE_EVENT_UPLOAD.
 */
package com.ixdetec.bqmmsdk.event.analytics;

import com.valnezo.core.queue.EventQueue;
import com.valnezo.core.queue.SdkConfig;
import com.valnezo.core.thread.MainThread;
import android.content.Context;
import com.ixdetec.bqmmsdk.core.SdkContext;
import com.ixdetec.bqmmsdk.event.EventStore;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventReporter extends EventQueue<BQMMEvent, SdkConfig.AppInfo> {

  public static final EventReporter INSTANCE = new EventReporter();

  private static final EventSender paramSender = new EventSender();

  /**
   * Start times keyed by page title, one per title, so a second trackPageStart before trackPageEnd
   * overwrites the first start.
   */
  private static final Map<String, Long> pageStartTimes = new HashMap<String, Long>();
  private EventReporter() {
    MainThread.schedule(MainThread.Task.STORE_EVENT_UPLOAD, new UploadTask(this));
  }

  private static BQMMEvent buildEvent(String title, String type, String timestamp,
      HashMap<String, ?> paramMap) {
    BQMMEvent e = new BQMMEvent();
    e.setEvent_title(title);
    e.setEvent_type(type);
    e.setTimestamp(timestamp);
    if (paramMap != null) {
      e.setEvent_param(new JSONObject(paramMap).toString());
    }
    return e;
  }

  /**
   * To add timestamp and duration to a page view event and add it to the EventReporter queue.
   */

  public static void trackPageEnd(String title) {
    Long startTime = pageStartTimes.get(title);
    // A missing start or a stored -1 makes trackPageEnd do nothing; otherwise a start at 10000 ms
    // and an end at 12500 ms gives a duration of 2500.
    if (startTime == null || startTime == -1) return;
    long timestamp = System.currentTimeMillis();
    long duration = timestamp - startTime;
    HashMap<String, Object> params = new HashMap<String, Object>(1);
    params.put("duration", duration);
    BQMMEvent e = buildEvent(title, "pageView", timestamp + "", params);
    // Removing the entry means a repeated trackPageEnd for the same title emits nothing until the
    // page is started again.
    pageStartTimes.remove(title);
    INSTANCE.enqueue(e);
  }

  public static void trackPageStart(String title) {
    pageStartTimes.put(title, System.currentTimeMillis());
  }

  public static void trackEvent(String title) {
    trackEvent(title, new BQMMEventParam());
  }

  public static void trackEvent(String title, BQMMEventParam param) {
    // Overwrites count on the caller's own param object to 1 before it is flattened into the
    // event's parameter map.
    param.setCount(1);
    BQMMEvent e =
        buildEvent(title, "count", System.currentTimeMillis() + "", EventSender.toParamMap(param));
    INSTANCE.enqueue(e);
  }

  /** The event store keeps its events in the app's storage. */
  public void init(Context context) {
    SdkContext.getInstance().init(context);
  }

  @Override public void dispatch(Object item) {
    paramSender.sendEvent((BQMMEvent) item);
  }

  @Override protected int getBatchSize() {
    return (int) EventStore.getInstance().getMaxPending();
  }
}
