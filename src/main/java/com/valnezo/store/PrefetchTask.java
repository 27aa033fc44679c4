package com.valnezo.store;

import com.ixdetec.bqmmsdk.event.analytics.EventReporter;

/**
 * Reports the end of the page named by text when run.
 */
final class PrefetchTask implements Runnable {
    final String text;

    PrefetchTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        EventReporter.trackPageEnd(text);
    }
}
