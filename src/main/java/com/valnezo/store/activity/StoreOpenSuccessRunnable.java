/*
 * Shows the store-open popup ad on the main thread by registering a PopupAd. The popup is built
 * from the list activity, reached through the listener and its runnable, together with the ad
 * data, the ad result and the STORE_OPEN image spec.
 */
package com.valnezo.store.activity;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.ImageOptions.ImageSpec;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.image.page.PopupAd;

class StoreOpenSuccessRunnable implements Runnable {

	final StoreOpenListener outer;
	final MessageItem data;
	final AdResult info;

	StoreOpenSuccessRunnable(StoreOpenListener storeOpenListener,
			MessageItem data, AdResult info) {
		outer = storeOpenListener;
		this.data = data;
		this.info = info;
	}

	@Override
	public void run() {
		SdkCore.registerPage(new PopupAd(outer.outer.activity, null, null, null,
				null, null, data, info, ImageSpec.STORE_OPEN));
	}
}
