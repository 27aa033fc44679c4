/*
 * Stores the parsed promotion config on the AdPlatform and closes the AD_CONFIG_FETCHING task
 * whether the request succeeds or fails.
 */
package com.valnezo.net;

import android.util.Log;

import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.core.thread.MainThread;
import com.valnezo.core.thread.MainThread.Task;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.ad.ImageOptions.ImageSpec;
import com.valnezo.net.request.ResponseCallback;

import java.util.HashMap;

class AdConfigCallback extends ResponseCallback {

	final AdPlatform platform;

	AdConfigCallback(AdPlatform platform, ThreadMode threadMode) {
		super(threadMode);
		this.platform = platform;
	}

	@Override
	protected void onSuccess(Object content) {
		// content must be a String, as the cast requires.
		String response = (String) content;
		handleConfig(response);
	}

	protected void handleConfig(String response) {
		// On a parsed result, the map replaces platform.adConfigs and begin is called before end.
		// A null result leaves the previous map in place and only ends the task.
		ItemMapResponse<HashMap<ImageSpec, ImageOptions>> result = ItemMapResponse.parse(response, ImageOptions.PARSER);
		if (result != null) {
			platform.adConfigs = result.data;
			MainThread.begin(Task.AD_CONFIG_FETCHING);
		}
		MainThread.end(Task.AD_CONFIG_FETCHING);
	}

	@Override
	public void onFailure(int statusCode, String statusMessage) {
		Log.e("StickerSdk", "GAI config " + statusCode + " " + statusMessage);
		MainThread.end(Task.AD_CONFIG_FETCHING);
	}
}
