/*
 * Records whether an item-based recommendation image loaded, by marking its tracker as a success
 * or a failure.
 */
package com.ixdetec.bqmmsdk.emoji;

import com.valnezo.sdk.image.TabItemOpenTracker;
import com.valnezo.sdk.load.LoadCallback;

class RecommendDownloadCallback implements LoadCallback {

    final EmojiPackagePagerFragment owner;
    final TabItemOpenTracker tracker;

    RecommendDownloadCallback(
            EmojiPackagePagerFragment owner, TabItemOpenTracker tracker) {
        this.owner = owner;
        this.tracker = tracker;
    }

    @Override
    public void onSuccess() {
        // Called by the image loader once the cell's image has loaded.
        tracker.markSuccess();
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        tracker.markFailure();
    }
}
