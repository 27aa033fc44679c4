/*
 * Relays the hot-list ad request's result to DTStorePackageListActivity. Each callback only wraps
 * its arguments in a runnable, so the runnables change the activity's hot-list fields on the UI
 * handler's thread, not on the thread that delivered the callback.
 */
package com.valnezo.store.activity;

import com.valnezo.ads.AdCallback;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.thread.MainThread;

/**
 * Both ad outcomes are posted to the main thread, where each one sets hotAdLoaded.
 */
class HotListAdListener implements AdCallback {

	final DTStorePackageListActivity activity;

	HotListAdListener(DTStorePackageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(AdResult info, MessageItem data) {
		// The runnable takes data before info, the reverse of this callback's order.
		MainThread.uiHandler.post(new HotListAdSuccessRunnable(this, data, info));
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		MainThread.uiHandler.post(new HotListAdFailRunnable(this, errorCode, msg));
	}
}
