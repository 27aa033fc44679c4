package com.valnezo.store.activity;

import com.valnezo.core.thread.MainThread;
import com.valnezo.store.api.StoreCallback;
import com.valnezo.store.api.model.BannerResponse;

/**
 * Both outcomes are posted to MainThread.uiHandler, so the activity's fields and views change on the
 * main thread.
 */
class BannerLoadCallback extends StoreCallback<BannerResponse> {

	final DTStorePackageListActivity activity;

	BannerLoadCallback(DTStorePackageListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(BannerResponse result, long cost) {
		postResult(result, cost);
	}

	public void postResult(final BannerResponse result, long cost) {

		MainThread.uiHandler.post(new BannerLoadSuccessRunnable(this, result));
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		MainThread.uiHandler.post(new BannerLoadFailRunnable(this));
	}
}
