/*
 * Clears the banner, hot and remaining ad slots and marks each of them as loaded. This lets
 * tryFinishLoading proceed without waiting for any of those ads.
 */
package com.valnezo.store.activity;

class ResetStateRunnable implements Runnable {
	final DTStorePackageListActivity activity;

	ResetStateRunnable(DTStorePackageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.bannerSlot = null;
		activity.bannerAdLoaded = true;
		activity.hotSlot = null;
		activity.hotAdLoaded = true;
		activity.remainingSlot = null;
		activity.remainingAdLoaded = true;
		activity.tryFinishLoading();
	}
}
