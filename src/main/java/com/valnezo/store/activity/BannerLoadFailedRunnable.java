package com.valnezo.store.activity;

import android.util.Log;

class BannerLoadFailedRunnable implements Runnable {

	final BannerDataListener outer;
	final int code;
	final String message;

	BannerLoadFailedRunnable(BannerDataListener bannerDataListener, int code,
			String message) {
		outer = bannerDataListener;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		Log.w("StickerShop", "GAI error " + code + " " + message);
		// A failure still counts as loaded: the slot is cleared and bannerAdLoaded is set before
		// tryFinishLoading.
		outer.activity.bannerSlot = null;
		outer.activity.bannerAdLoaded = true;
		outer.activity.tryFinishLoading();
	}
}
