package com.valnezo.ads;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.callback.ErrorCallback;
import com.valnezo.core.net.model.ad.MessageItem;

/** Gets the ad of a slot together with the slot, or a failure. */
public interface AdCallback extends ErrorCallback {
    /**
     * slot is the slot the ad was requested for, handed back so the caller can report against it.
     */
    void onResult(AdResult result, MessageItem slot);
}
