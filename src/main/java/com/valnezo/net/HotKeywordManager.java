/*
 * Requests the hot keyword list from the held ApiClient and hands the reply to HotKeywordHandler
 * with ThreadMode.Current.
 */
package com.valnezo.net;

import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.net.request.ResponseCallback;
import com.valnezo.sdk.util.ClientHolder;

public class HotKeywordManager extends ClientHolder<ApiClient> {

	public HotKeywordManager(ApiClient client) {
		super(client);
	}

	public void fetchHotKeywords(KeywordCallback callback) {
		String path = "/hot/keyword";
		ResponseCallback handler = new HotKeywordHandler(this, ThreadMode.Current, callback);
		getClient().get(path, handler);
	}
}
