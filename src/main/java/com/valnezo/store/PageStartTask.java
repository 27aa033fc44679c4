/*
 * Runnable that starts EventReporter's page timing for the page named text.
 */
package com.valnezo.store;

import com.ixdetec.bqmmsdk.event.analytics.EventReporter;

final class PageStartTask implements Runnable {
    final String text;

    PageStartTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        EventReporter.trackPageStart(text);
    }
}
