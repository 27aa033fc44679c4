/*
 * Receives the outcome of a hot keyword fetch: the keyword list, or a status and message.
 */
package com.valnezo.net;

import java.util.List;

public interface KeywordCallback {
	void onKeywords(List<String> keywords);

	void onError(int statusCode, String statusMessage);
}
