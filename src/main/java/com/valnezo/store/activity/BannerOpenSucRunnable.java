/*
 * Records an "open_suc" tracking action for the shop banner ad through SdkCore.trackAction,
 * passing the given ad id and extra value, so a successful banner open is counted.
 */
package com.valnezo.store.activity;

import com.valnezo.sdk.SdkCore;

class BannerOpenSucRunnable implements Runnable {

	final DTStorePackageListActivity activity;
	final String adId;
	final String extra;

	BannerOpenSucRunnable(DTStorePackageListActivity activity, String adId,
			String extra) {
		this.activity = activity;
		this.adId = adId;
		this.extra = extra;
	}

	@Override
	public void run() {
		SdkCore.trackAction(adId, "open_suc", "shop_banner", null, extra);
	}
}
