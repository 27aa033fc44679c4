/*
 * Receives the result of looking up one emoji package for DTStorePackageDetailActivity and writes
 * it into that activity's fields. On success it stores the package and its emojis, hides the
 * failure view, shows the detail, and fills the author view and makes it clickable. It then queues
 * a success event. On failure it only shows the failure view and queues a failure event.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreController;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.ixdetec.bqmmsdk.event.analytics.EventActions.EventAction;

/**
 * Handles the package lookup for the detail page.
 */
class PackageLookupCallback implements EmojiPackage.FindOneCallback {

	final DTStorePackageDetailActivity activity;

	PackageLookupCallback(DTStorePackageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(EmojiPackage ep) {
		// The looked-up package replaces the activity's one. DownloadButtonListener does nothing
		// while emojis stays empty.
		activity.emojiPackage = ep;
		activity.emojis = ep.getEmojis();

		// fall back to the locally stored emojis when the package carries none
		if (activity.emojis == null || activity.emojis.size() < 1) {
			EmojiPackageStore manager = EmojiPackageStore.getInstance();
			activity.emojis = manager.getEmojis(ep.getGuid());
		}

		// Hides the failure view shown by onFailure before the detail is shown.
		activity.loadingView.setVisibility(View.GONE);
		activity.showDetail();
		// AuthorClickListener is built with ep itself, the same package just stored in the
		// activity.
		activity.authorView.setAuthor(ep.getAuthorIcon(), ep.getAuthorName());
		activity.authorView.authorContainer
				.setOnClickListener(new AuthorClickListener(
						PackageLookupCallback.this, ep));
		StoreController
				.queueTrackEvent(EventAction.loadPackageDetailPageSuccess
						.toString());

	}

	@Override
	public void onFailure(String message) {
		// This view stays visible until PackageDetailReloadListener hides it and retries.
		activity.loadingView.setVisibility(View.VISIBLE);
		StoreController.queueTrackEvent(EventAction.loadPackageDetailPageFail
				.toString());
	}
}
