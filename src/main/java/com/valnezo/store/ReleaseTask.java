package com.valnezo.store;

import com.ixdetec.bqmmsdk.event.analytics.EventReporter;

/**
 * Reports the start of the page named by text when run.
 */
final class ReleaseTask implements Runnable {
    final String text;

    ReleaseTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        EventReporter.trackPageStart(text);
    }
}
