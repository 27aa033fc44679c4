/*
 * Receives the package list from a find-many lookup, stores it in the activity's category,
 * subscribes the activity to the package store and then reloads the screen. A failure does
 * nothing, so the screen is neither reloaded nor subscribed.
 */
package com.valnezo.store.activity;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;

import java.util.List;

class AuthorPackagesCallback implements EmojiPackage.FindManyCallback {
    final DTStoreAuthorHomepageActivity activity;

    AuthorPackagesCallback(DTStoreAuthorHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<EmojiPackage> packageList) {
        this.activity.category.setEmojiPackages(packageList);
        EmojiPackageStore.getInstance().addObserver(this.activity);
        this.activity.reload();
    }

    @Override
    public void onFailure(String errorString) {
    }
}
