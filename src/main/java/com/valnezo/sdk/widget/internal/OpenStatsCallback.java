package com.valnezo.sdk.widget.internal;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.load.LoadCallback;

/**
 * Reports a load outcome as a tracked action, "open_suc" or "open_fail"; the error code and
 * message are not passed on.
 */
public class OpenStatsCallback implements LoadCallback {

    private final String appId, sourceTag;
    private final String category, label;

    public OpenStatsCallback(String appId, String sourceTag, String category, String label) {
        this.appId = appId;
        this.sourceTag = sourceTag;
        this.category = category;
        this.label = label;
    }

    @Override
    public void onSuccess() {
        SdkCore.trackAction(appId, "open_suc", category, label, sourceTag);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        SdkCore.trackAction(appId, "open_fail", category, label, sourceTag);
    }
}
