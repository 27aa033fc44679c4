/*
 * Runs on the main thread after banners load. It parses the response into the activity's banner
 * info, hides the banner error view, marks banner data as loaded, and lets tryFinishLoading decide
 * whether loading can end.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.api.model.BannerResponse;
import com.ixdetec.bqmmsdk.util.StoreDataParser;

class BannerLoadSuccessRunnable implements Runnable {

	final BannerLoadCallback outer;
	final BannerResponse result;

	BannerLoadSuccessRunnable(BannerLoadCallback callback,
			BannerResponse result) {
		this.outer = callback;
		this.result = result;
	}

	@Override
	public void run() {
		outer.activity.adBannerInfo = StoreDataParser
				.parseBanner(outer.activity.context, result);
		outer.activity.bannerErrorView.setVisibility(View.GONE);
		outer.activity.bannerDataLoaded = true;
		outer.activity.tryFinishLoading();
	}
}
