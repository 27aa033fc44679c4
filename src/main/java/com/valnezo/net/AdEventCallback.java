/*
 * Logs the server's reply to an ad event report. Neither success nor failure is passed on to any
 * caller.
 */
package com.valnezo.net;

import android.util.Log;

import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.net.request.ResponseCallback;

class AdEventCallback extends ResponseCallback {

	final AdPlatform platform;

	AdEventCallback(AdPlatform platform, ThreadMode threadMode) {
		super(threadMode);
		this.platform = platform;
	}

	@Override
	protected void onSuccess(Object content) {
		String response = (String) content;
		logResponse(response);
	}

	protected void logResponse(String response) {
		// The full response body is logged at error level under the StickerSdk tag.
		Log.e("StickerSdk", response);
	}

	@Override
	public void onFailure(int statusCode, String statusMessage) {
		Log.e("StickerSdk", "GAI config " + statusCode + " " + statusMessage);
	}
}
