/*
 * Turns the /hot/keyword response into a keyword list for a KeywordCallback. Both unreadable
 * replies and transport failures are reported through the callback's onError.
 */
package com.valnezo.net;

import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.sdk.net.parser.keyword.KeywordParser;
import com.valnezo.net.request.ResponseCallback;

import java.util.List;

class HotKeywordHandler extends ResponseCallback {

	final HotKeywordManager manager;
	final KeywordCallback callback;

	HotKeywordHandler(HotKeywordManager manager, ThreadMode threadMode, KeywordCallback callback) {
		super(threadMode);
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	protected void onSuccess(Object content) {
		String response = (String) content;
		handleKeywords(response);
	}

	protected void handleKeywords(String response) {
		// A null list from getData is reported as status 404, while an empty list still goes to
		// onKeywords.
		ApiResponse<List<String>> result = new ApiResponse<List<String>>(response, new KeywordParser());
		List<String> keywords = result.getData();
		if (keywords != null) {
			callback.onKeywords(keywords);
		} else {
			int defaultStatus = 404;
			String defaultMessage = "Hot keywords not found";
			callback.onError(defaultStatus, defaultMessage);
		}
	}

	@Override
	public void onFailure(int statusCode, String statusMessage) {
		// Transport failures pass the client's status code and message through unchanged.
		callback.onError(statusCode, statusMessage);
	}
}
