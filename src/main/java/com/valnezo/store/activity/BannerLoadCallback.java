package com.valnezo.store.activity;

import com.valnezo.core.task.MainThread;
import com.valnezo.store.api.StoreCallback;
import com.valnezo.store.api.model.BannerResponse;

/**
 * Both outcomes are posted to MainThread.handler, so the activity's fields and views change on the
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

		MainThread.handler.post(new BannerLoadSuccessRunnable(this, result));
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		MainThread.handler.post(new BannerLoadFailRunnable(this));
	}
}
