package com.valnezo.store.activity;

import android.util.Log;

class ListFailRunnable implements Runnable {

	final ListDataListener outer;
	final int code;
	final String message;

	ListFailRunnable(ListDataListener outer, int code, String message) {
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
