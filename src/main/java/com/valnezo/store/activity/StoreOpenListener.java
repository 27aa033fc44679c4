/*
 * Receives the result of the store-open ad request and posts StoreOpenSuccessRunnable to the main
 * thread with the ad data and result. A failure is ignored, so no popup is shown.
 */
package com.valnezo.store.activity;

import com.valnezo.ads.AdCallback;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.thread.MainThread;

class StoreOpenListener implements AdCallback {

	final StoreOpenRunnable outer;

	StoreOpenListener(StoreOpenRunnable storeOpenRunnable) {
		outer = storeOpenRunnable;
	}

	@Override
	public void onResult(AdResult info, MessageItem data) {
		MainThread.uiHandler
				.post(new StoreOpenSuccessRunnable(this, data, info));
	}

	@Override
	public void onFailure(int errorCode, String msg) {
	}
}
