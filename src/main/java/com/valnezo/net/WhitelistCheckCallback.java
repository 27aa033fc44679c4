/*
 * Receives the result of a local whitelist lookup for one word.
 */
package com.valnezo.net;

public interface WhitelistCheckCallback {
	void onResult(boolean allowed);
}
