/*
 * Success branch of the remaining-list ad request, posted by RemainingListAdListener. It stores
 * the ad data and slot in the activity and then calls tryFinishLoading, which checks whether
 * loading can complete.
 */
package com.valnezo.store.activity;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;

class RemainingListAdSuccessRunnable implements Runnable {

	final RemainingListAdListener outer;
	final MessageItem data;
	final AdResult info;

	RemainingListAdSuccessRunnable(RemainingListAdListener shopDataListener, MessageItem data,
			AdResult info) {
		outer = shopDataListener;
		this.data = data;
		this.info = info;
	}

	@Override
	public void run() {
		// Fills the remaining slot. Failure sets remainingAdLoaded too, so the request is marked
		// finished either way.
		outer.activity.remainingBannerInfo = data;
		outer.activity.remainingSlot = info;
		outer.activity.remainingAdLoaded = true;
		outer.activity.tryFinishLoading();
	}
}
