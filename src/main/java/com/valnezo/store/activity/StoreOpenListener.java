package com.valnezo.store.activity;

import com.valnezo.ads.AdCallback;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.data.promo.ad.MessageItem;
import com.valnezo.core.task.MainThread;

class StoreOpenListener implements AdCallback {

	final StoreOpenRunnable outer;

	StoreOpenListener(StoreOpenRunnable storeOpenRunnable) {
		outer = storeOpenRunnable;
	}

	@Override
	public void onResult(AdResult info, MessageItem data) {
		MainThread.handler
				.post(new StoreOpenSuccessRunnable(this, data, info));
	}

	/**
	 * A failed request shows nothing; only a result leads to a popup.
	 */
	@Override
	public void onFailure(int errorCode, String msg) {
	}
}
