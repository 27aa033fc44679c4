/*
 * Tracks the opening of a promoted tab cell. start stamps the time and a success or failure mark
 * records the outcome. Once both are present, report sends the open event and an open_suc or
 * open_fail action with the slot id and start time.
 */
package com.valnezo.sdk.image;

import com.valnezo.core.model.data.TabItem;
import com.valnezo.core.data.promotion.ResponseItem;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.link.ActionDispatcher;

/**
 * Open tracker for a promoted tab cell. The ad id comes from the cell's item.
 */
public class TabItemOpenTracker {
    public final TabItem ad;

    private final String slotId;

    private boolean started = false;
    private boolean succeeded = false;
    private boolean failed = false;

    /**
     * Start time in milliseconds as text; null until start is first called.
     */
    private String openTime;

    public TabItemOpenTracker(final TabItem ad, final String slotId) {
        this.ad = ad;
        this.slotId = slotId;
    }

    /**
     * Outcomes marked before start are kept, so start reports at once with the new time.
     */
    public void start() {
        this.started = true;
        openTime = String.valueOf(System.currentTimeMillis());
        report();
    }

    public void markSuccess() {
        this.succeeded = true;
        report();
    }

    public void markFailure() {
        this.failed = true;
        report();
    }

    public String getStartTime() {
        return openTime;
    }

    private void report() {
        // Success wins when both outcomes are marked. Nothing is sent while the entry's item is
        // null.
        if (started && (succeeded || failed)) {
            // The item is read at report time, so the id used is whatever the cell holds when the
            // outcome arrives.
            final ResponseItem resp = ad.item;
            if (resp != null) {
                ActionDispatcher.trackOpen(resp.id,
                        slotId,
                        null,
                        openTime);
                SdkCore.trackAction(resp.id, succeeded ? "open_suc" : "open_fail", slotId, null, openTime);
            }
        }
    }
}
