/*
 * Runnable that ends EventReporter's page timing for the page named text.
 */
package com.valnezo.store;

import com.ixdetec.bqmmsdk.event.analytics.EventReporter;

final class PageEndTask implements Runnable {
    final String text;

    PageEndTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        EventReporter.trackPageEnd(text);
    }
}
