/*
 * Runs on the main thread after the banner request fails. It hides the empty layout and shows the
 * failed layout instead.
 */
package com.valnezo.store.activity;

import android.view.View;

class BannerLoadFailRunnable implements Runnable {
	final BannerLoadCallback callback;

	BannerLoadFailRunnable(BannerLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.emptyLayout.hide();
		callback.activity.failedLayout.setVisibility(View.VISIBLE);
	}
}
