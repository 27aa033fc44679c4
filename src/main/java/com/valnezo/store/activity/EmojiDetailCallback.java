/*
 * Result callback for an emoji detail request. On success it converts the detail into the
 * activity's emoji, shows its video and then loads the emoji's package when a package id is
 * present. When the id is null, or when the request fails, the activity's package-unavailable path
 * runs instead.
 */
package com.valnezo.store.activity;

import com.valnezo.store.api.ResultCallback;
import com.valnezo.store.net.model.EmojiDetail;
import com.ixdetec.bqmmsdk.util.EmojiConverter;

class EmojiDetailCallback extends ResultCallback {
    final DTStoreEmojiDetailActivity activity;

    EmojiDetailCallback(DTStoreEmojiDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object out, long timestamp) {
        applyDetail((EmojiDetail) out, timestamp);
    }

    public void applyDetail(EmojiDetail emojiDetail, long timestamp) {
        this.activity.emoji = EmojiConverter.toEmoji(emojiDetail);
        this.activity.showVideo(emojiDetail);
        if (this.activity.emoji.getPackageId() != null) {
            this.activity.loadPackage(this.activity.emoji.getPackageId());
        } else {
            this.activity.onPackageUnavailable();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorString) {
        this.activity.onPackageUnavailable();
    }
}
