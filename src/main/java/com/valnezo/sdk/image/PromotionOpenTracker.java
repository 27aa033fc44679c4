/*
 * Reports the open result of one promotion in a slot. start stamps the open time and each mark
 * records an outcome. report sends an open event plus an open_suc or open_fail action once both
 * have happened, all with the same slot id and start time.
 */
package com.valnezo.sdk.image;

import com.valnezo.core.data.promotion.ResponseItem;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.link.ActionDispatcher;

/**
 * Reports once both start and an outcome are set. started is then cleared, so later marks send
 * nothing until the next start.
 */
public class PromotionOpenTracker {
    public final ResponseItem ad;

    private final String slotId;

    private boolean started = false;
    private boolean succeeded = false;
    private boolean failed = false;

    /**
     * Start time in milliseconds as text; null until start is first called.
     */
    private String openTime;

    public PromotionOpenTracker(final ResponseItem ad, final String slotId) {
        this.ad = ad;
        this.slotId = slotId;
    }

    /**
     * Outcome flags are not cleared here. A mark made before start makes start report at once,
     * using this new time.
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
        if (started && (succeeded || failed)) {
            ActionDispatcher.trackOpen(ad.id,
                    slotId,
                    null,
                    openTime);
            // Success wins when both outcomes were marked.
            SdkCore.trackAction(ad.id, succeeded ? "open_suc" : "open_fail", slotId, null, openTime);
            // The outcome flags stay set, so the next start reports again at once.
            started = false;
        }
    }
}
