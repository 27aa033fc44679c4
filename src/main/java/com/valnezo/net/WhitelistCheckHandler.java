/*
 * Parses a /whitelist/check reply and moves the result onto MainThread.handler. There,
 * WhitelistUpdateTask or WhitelistFailureTask finishes the sync.
 */
package com.valnezo.net;

import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.net.model.whitelist.WhitelistResponse;
import com.valnezo.sdk.net.parser.whitelist.WhitelistResponseParser;
import com.valnezo.net.request.ResponseCallback;

class WhitelistCheckHandler extends ResponseCallback {

	final WhitelistVersionChecker checker;
	/**
	 * The version stored locally at request time, or -1 when none. The update task applies word
	 * changes only from a newer reply.
	 */
	final int version;

	WhitelistCheckHandler(WhitelistVersionChecker checker, ThreadMode threadMode, int version) {
		super(threadMode);
		this.checker = checker;
		this.version = version;
	}

	@Override
	protected void onSuccess(Object content) {
		String response = (String) content;
		handleResponse(response);
	}

	protected void handleResponse(String response) {
		// Parsing happens here, before posting, and the posted task does the database work.
		ApiResponse<WhitelistResponse> result = new ApiResponse<WhitelistResponse>(response, new WhitelistResponseParser());
		MainThread.handler.post(new WhitelistUpdateTask(this, result));
	}

	@Override
	public void onFailure(int statusCode, String statusMessage) {
		MainThread.handler.post(new WhitelistFailureTask(this));
	}
}
