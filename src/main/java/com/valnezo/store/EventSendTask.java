/*
 * Runnable that reports one analytics event through EventReporter.trackEvent when run, passing the
 * GUID and parameter object captured at construction.
 */
package com.valnezo.store;

import com.ixdetec.bqmmsdk.event.analytics.EventReporter;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

/**
 * Like TrackEventTask, but the event also carries a BQMMEventParam.
 */
final class EventSendTask implements Runnable {
    final String guid;
    final BQMMEventParam param;

    EventSendTask(String s, BQMMEventParam param) {
        guid = s;
        this.param = param;
    }

    @Override
    public void run() {
        EventReporter.trackEvent(guid, param);
    }
}
