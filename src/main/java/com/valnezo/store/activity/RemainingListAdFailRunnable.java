/*
 * Failure branch of the remaining-list ad request, run on the main thread: it logs the code and
 * message under the StickerShop tag and finishes the remaining ad with no slot.
 */
package com.valnezo.store.activity;

import android.util.Log;

class RemainingListAdFailRunnable implements Runnable {

	final RemainingListAdListener outer;
	final int code;
	final String message;

	RemainingListAdFailRunnable(RemainingListAdListener outer, int code, String message) {
		this.outer = outer;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		Log.w("StickerShop", "GAI error " + code + " " + message);
		// A failure still counts as loaded: remainingSlot is cleared before tryFinishLoading runs.
		outer.activity.remainingSlot = null;
		outer.activity.remainingAdLoaded = true;
		outer.activity.tryFinishLoading();
	}
}
