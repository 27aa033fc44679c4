/*
 * Holds one action string and reports it through EventReporter.trackEvent on whatever thread later
 * runs the task.
 */
package com.valnezo.store;

import com.ixdetec.bqmmsdk.event.analytics.EventReporter;

/**
 * Wraps a single-argument trackEvent call as a Runnable so it can be queued.
 */
final class TrackEventTask implements Runnable {
    final String action;

    TrackEventTask(String s) {
        action = s;
    }

    @Override
    public void run() {
        EventReporter.trackEvent(action);
    }
}
