/*
 * Handles the single-package lookup for the emoji preview screen. On success it hides the loading
 * view, stores the package for the download and package-click listeners, and shows whether the
 * package is downloaded. On failure it logs the error, displays the emoji by its code and takes
 * the package-unavailable path.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.ixdetec.baseframe.utils.Logger;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

class EmojiPackageCallback implements EmojiPackage.FindOneCallback {
    final DTStoreEmojiDetailActivity activity;

    EmojiPackageCallback(DTStoreEmojiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(EmojiPackage emojiPackage) {
        this.activity.loadingView.setVisibility(View.GONE);
        this.activity.emojiPackage = emojiPackage;
        this.activity.showPackageState(emojiPackage.isIshaddown());
    }

    @Override
    public void onFailure(String errorString) {
        Logger.log(errorString);
        this.activity.displayEmoji(this.activity.emojiCode);
        this.activity.onPackageUnavailable();
    }
}
