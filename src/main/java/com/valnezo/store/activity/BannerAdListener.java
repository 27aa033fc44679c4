/*
 * Adapts the ads AdCallback to the package list activity. Each result or failure is wrapped in a
 * Runnable and posted to MainThread.uiHandler, because those runnables write activity fields and
 * call tryFinishLoading.
 */
package com.valnezo.store.activity;

import com.valnezo.ads.AdCallback;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.thread.MainThread;

/**
 * Both ad outcomes are handled on the main thread. On failure, BannerAdFailRunnable still
 * marks the load finished.
 */
class BannerAdListener implements AdCallback {

	final DTStorePackageListActivity activity;

	BannerAdListener(DTStorePackageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(AdResult info, MessageItem data) {

		// The runnable takes the item before the ad result, the reverse of the onResult parameter
		// order.
		MainThread.uiHandler.post(new BannerAdSuccessRunnable(this, data, info));
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		MainThread.uiHandler.post(new BannerAdFailRunnable(this, errorCode,
				msg));
	}
}
