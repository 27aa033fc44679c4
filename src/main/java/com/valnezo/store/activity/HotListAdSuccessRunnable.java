/*
 * Success branch of the hot-list ad request, run after HotListAdListener posts it. It copies the
 * ad data and slot into the activity, then lets tryFinishLoading check whether loading can
 * complete.
 */
package com.valnezo.store.activity;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;

class HotListAdSuccessRunnable implements Runnable {

	final HotListAdListener outer;
	final MessageItem data;
	final AdResult info;

	HotListAdSuccessRunnable(HotListAdListener listDataListener, MessageItem data,
			AdResult info) {
		outer = listDataListener;
		this.data = data;
		this.info = info;

	}

	@Override
	public void run() {
		// Fills hotBannerInfo and hotSlot. Success and failure alike set hotAdLoaded.
		outer.activity.hotBannerInfo = data;
		outer.activity.hotSlot = info;
		outer.activity.hotAdLoaded = true;
		outer.activity.tryFinishLoading();
	}
}
