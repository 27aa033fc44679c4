/*
 * Runs on the main thread after a banner ad request fails. It logs the error code and message
 * under the StickerShop tag, then updates the banner state of the listener's activity.
 */
package com.valnezo.store.activity;

import android.util.Log;

class BannerAdFailRunnable implements Runnable {

	final BannerAdListener outer;
	final int code;
	final String message;

	BannerAdFailRunnable(BannerAdListener bannerDataListener, int code,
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
