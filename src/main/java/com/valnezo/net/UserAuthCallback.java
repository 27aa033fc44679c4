/*
 * Turns the /user/auth reply into an ApiClient.OpenIdCredential for the IdentityCallback that
 * ApiClient.requestIdentity supplied. It also saves the openid to Preferences when a context is
 * available.
 */
package com.valnezo.net;

import android.util.Log;

import com.valnezo.core.UserProfile;
import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.net.request.IdentityCallback;
import com.valnezo.net.request.ResponseCallback;
import com.valnezo.core.codec.JsonWrapper;
import com.valnezo.core.codec.Preferences;

class UserAuthCallback extends ResponseCallback {

	final ApiClient client;
	final IdentityCallback callback;
	final UserProfile user;

	UserAuthCallback(ApiClient client, ThreadMode threadMode, IdentityCallback callback, UserProfile user) {
		super(threadMode);
		this.client = client;
		this.callback = callback;
		this.user = user;
	}

	@Override
	protected void onSuccess(Object content) {
		String response = (String) content;
		handleAuthResponse(response);
	}

	protected void handleAuthResponse(String content) {
		JsonWrapper json = JsonWrapper.parse(content);
		if (json != null) {
			// A missing status reads as -1 and counts as failure, since only 0 is success.
			int status = json.getInt("status", -1);
			if (status == 0) {
				// For example, {"status":0,"data":{"openid":"x"}} yields a credential for x. A
				// status of 0 without data.openid falls through to the 400 failure without any log
				// line.
				String openid = json.getStringPath(new String[]{"data", "openid"});
				if (openid != null) {
					// Kept for the promotion config request, which signs with the stored openid.
					if (com.valnezo.core.ErrorCallback.getContext() != null) {
						Preferences.from(com.valnezo.core.ErrorCallback.getContext()).putString(Preferences.Key.OPEN_ID, openid);
					}
					// The credential is bound to the user captured at request time, so it becomes
					// invalid once the client's profile object changes.
					callback.onIdentity(new ApiClient.OpenIdCredential(openid, client, user));
					return;
				}
			} else {
				String msg = json.getString("message");
				Log.w("StickerSdk", "OPI API returned " + status + " " + msg);
			}
		} else {
			Log.w("StickerSdk", "OPI API response not understandable.");
		}

		// Every path that did not return a credential ends here with status 400.
		int statusCode = 400;
		String statusMessage = "OPI API response wrong.";
		callback.onFailure(statusCode, statusMessage);
	}

	@Override
	public void onFailure(int statusCode, String statusMessage) {
		// Transport failures keep the executor's status and message.
		callback.onFailure(statusCode, statusMessage);
	}
}
