package com.ixdetec.bqmmsdk.emoji;

import com.valnezo.sdk.image.OpenTrackerN;
import com.valnezo.sdk.load.LoadCallback;

/**
 * Marks the cell's show tracker as succeeded or failed, depending on whether the recommendation
 * image loaded.
 */
class RecommendDownloadCallback implements LoadCallback {

    final EmojiPackagePagerFragment owner;
    final OpenTrackerN tracker;

    RecommendDownloadCallback(
            EmojiPackagePagerFragment owner, OpenTrackerN tracker) {
        this.owner = owner;
        this.tracker = tracker;
    }

    @Override
    public void onSuccess() {
        tracker.markSuccess();
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        tracker.markFailure();
    }
}
