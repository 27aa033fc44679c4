/*
 * Failure branch of the hot-list ad request, run on the main thread: it logs the code and message
 * under the StickerShop tag and marks the hot ad finished with no slot.
 */
package com.valnezo.store.activity;

import android.util.Log;

class HotListAdFailRunnable implements Runnable {

	final HotListAdListener outer;
	final int code;
	final String message;

	HotListAdFailRunnable(HotListAdListener outer, int code, String message) {
		this.outer = outer;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		Log.w("StickerShop", "GAI error " + code + " " + message);
		// A failure still counts as loaded: hotSlot is cleared before tryFinishLoading runs.
		outer.activity.hotSlot = null;
		outer.activity.hotAdLoaded = true;
		outer.activity.tryFinishLoading();
	}
}
