/*
 * Load callback that reports to SdkCore.trackAction whether an open succeeded or failed, tagged
 * with the promotion, scene, keyword and ad session given at construction.
 */
package com.valnezo.sdk.widget.internal;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.load.LoadCallback;

public class OpenStatsCallback implements LoadCallback {

    private final String promotionId, adSessionId;
    private final String scene, keyword;

    public OpenStatsCallback(String promotionId, String adSessionId, String scene, String keyword) {
        this.promotionId = promotionId;
        this.adSessionId = adSessionId;
        this.scene = scene;
        this.keyword = keyword;
    }

    @Override
    public void onSuccess() {
        SdkCore.trackAction(promotionId, "open_suc", scene, keyword, adSessionId);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        SdkCore.trackAction(promotionId, "open_fail", scene, keyword, adSessionId);
    }
}
