package com.valnezo.store.activity;

import com.valnezo.ads.AdCallback;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.data.promo.ad.MessageItem;
import com.valnezo.core.task.MainThread;

/**
 * Both ad outcomes are posted to the main thread, where each one sets bannerConfigLoaded.
 */
class ShopDataListener implements AdCallback {

	final DTStorePackageListActivity activity;

	ShopDataListener(DTStorePackageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(AdResult info, MessageItem data) {
		MainThread.handler.post(new ShopSuccessRunnable(this, data, info));
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		MainThread.handler.post(new ShopFailRunnable(this, errorCode, msg));
	}
}
