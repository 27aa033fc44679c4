/*
 * Records an "open_fail" tracking action for the shop banner ad through SdkCore.trackAction,
 * passing the given ad id and extra value, so a failed banner open is counted.
 */
package com.valnezo.store.activity;

import com.valnezo.sdk.SdkCore;

class BannerOpenFailRunnable implements Runnable {

	final DTStorePackageListActivity activity;
	final String adId;
	final String extra;

	BannerOpenFailRunnable(DTStorePackageListActivity activity, String adId,
			String extra) {
		this.activity = activity;
		this.adId = adId;
		this.extra = extra;
	}

	@Override
	public void run() {
		SdkCore.trackAction(adId, "open_fail", "shop_banner", null, extra);
	}
}
