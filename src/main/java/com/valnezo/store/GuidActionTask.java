package com.valnezo.store;

import com.ixdetec.bqmmsdk.event.analytics.EventReporter;

/**
 * Wraps a single-argument trackEvent call as a Runnable so it can be queued.
 */
final class GuidActionTask implements Runnable {
    final String guid;

    GuidActionTask(String s) {
        guid = s;
    }

    @Override
    public void run() {
        EventReporter.trackEvent(guid);
    }
}
