/*
 * Builds the signed parameters for the requests this handler sends and supplies the openid
 * identity they are signed with. requestIdentity calls /user/auth with the profile from
 * setUserProfile, and UserAuthCallback turns the reply into an OpenIdCredential. signParams then
 * adds the common fields and that openid to a request's map and signs it. Tracking events are
 * wrapped in EventReportRequest and queued through the handler, and their execute step receives
 * the identity. The userProfile field is shared with each credential, whose validity lapses once a
 * different profile object is set.
 */
package com.valnezo.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.valnezo.core.AppConfig;
import com.valnezo.core.DeviceInfo;
import com.valnezo.core.UserProfile;
import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.core.callback.ErrorCallback;
import com.valnezo.sdk.event.EventTracker;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.IdentityCallback;
import com.valnezo.net.request.RequestExecutor;
import com.valnezo.net.request.RequestHandler;
import com.valnezo.net.request.RequestTask;
import com.valnezo.net.request.ResponseParser;
import com.valnezo.net.request.ResponseCallback;
import com.valnezo.api.profile.GenderType;
import com.valnezo.codec.CodecUtils;
import com.valnezo.core.codec.JsonBuilder;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Signs requests with the app secret, obtains the user's openid and sends tracking events; the
 * base URL comes from ServerUrls.
 */
public class ApiClient extends RequestHandler {

	final AppConfig config;
	/**
	 * May be null, in which case requestIdentity sends only the common fields.
	 */
	UserProfile userProfile;

	public ApiClient(AppConfig config) {
		this.config = config;
		// Each construction registers the app id and secret with the shared EventTracker instance.
		EventTracker.instance.register(new EventTracker.EventRegistration(config.getAppId(), config.getAppSecret()));
	}

	public void setUserProfile(UserProfile profile) {
		userProfile = profile;
	}

	/**
	 * 发送事件。
	 * 
	 * @param eventTitle
	 *  事件标题
	 * @param eventType
	 *  事件类型
	 * @param params
	 *  用户自定义的参数数据，若eventType为“count”且params中不包含“count”字段，则默认将参数值设置为1。
	 */
	public void trackEvent(String eventTitle, String eventType, Map<String, Object> params) {
		// The default count is written into the caller's own map, so params must be non-null and
		// mutable when eventType is count. For example, an empty map is sent as {count: 1}, while
		// {count: 5} is kept as given.
		if (TextUtils.equals(eventType, "count")) {
			if (!params.containsKey("count")) {
				params.put("count", 1);
			}
		}
		sendEvent(eventTitle, eventType, new JSONObject(params));
	}

	private void sendEvent(String eventTitle, String eventType, JSONObject eventParams) {
		RequestTask<ErrorCallback> task = new EventReportRequest(this, null, eventTitle, eventType, eventParams);
		// Queues the task as message 0 on this handler with a null ErrorCallback.
		obtainMessage(0, task).sendToTarget();
	}

	/**
	 * Signs the map in place and returns the same map. path must be the exact request path,
	 * because it is part of the signed text.
	 */
	private Map<String, String> putSignature(String path, Map<String, String> params) throws NoSuchAlgorithmException {
		String signature = computeSignature(path, config.getAppSecret(), params);
		params.put("signature", signature);
		return params;
	}

	private static Map<String, String> buildParams(String appId, String openid) {
		return fillCommonParams(new HashMap<String, String>(), appId, openid);
	}

	/**
	 * Adds the fields every signed request carries, overwriting any caller values under the same
	 * keys. openid is left out when null, as during /user/auth, and app_name is left out when
	 * unavailable.
	 */
	private static Map<String, String> fillCommonParams(Map<String, String> params, String appId, String openid) {
		params.put("os", "Android" + Build.VERSION.RELEASE);
		params.put("sdk_version", "3.2.0");
		// The millisecond timestamp is part of the signed text, so two calls with identical
		// parameters still yield different signatures.
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("app_id", appId);
		params.put("ssl_res", "true");
		String appName = DeviceInfo.getAppName();
		if (appName != null) {
			params.put("app_name", appName);
		}
		params.put("package_name", DeviceInfo.getPackageName());
		params.put("device_no", DeviceInfo.getDeviceNo());
		if (openid != null) {
			params.put("openid", openid);
		}
		// Dropping a previous signature keeps it out of the sorted pairs, so re-signing an already
		// signed map does not feed the old signature into the new digest.
		params.remove("signature");
		return params;
	}

	/**
	 * The signed text is the path, then the secret, then key=value pairs in ascending key order
	 * joined by &. It is hashed with CodecUtils.md5 and upper-cased. For example, path
	 * /hot/keyword with params {b=2, a=1} gives "/hot/keyword" + secret + "a=1&b=2". A null value
	 * is appended as the text null, and a null map yields an empty signature.
	 */
	private static String computeSignature(String path, String secret, Map<String, String> params) throws NoSuchAlgorithmException {
		if (params != null) {
			List<String> keys = new ArrayList<String>(params.keySet());
			Collections.sort(keys);
			List<CharSequence> pairs = new ArrayList<CharSequence>();
			for (String key : keys) {
				pairs.add(new StringBuilder(key).append('=').append(params.get(key)));
			}
			String plain = path + secret + TextUtils.join("&", pairs);
			String signature = CodecUtils.md5(plain);
			return signature.toUpperCase();
		} else {
			return "";
		}
	}

	/**
	 * A static variant for the /event/callback path that needs no client instance. It returns the
	 * new map with the signature added, or null if hashing throws.
	 */
	public static Map<String, String> signCallbackParams(String appId, String appSecret, String openid) {
		Map<String, String> params = buildParams(appId, openid);
		try {
			String signature = computeSignature("/event/callback", appSecret, params);
			params.put("signature", signature);
			return params;
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("StickerSdk", "Wow...");
			return null;
		}
	}

	@Override
	public Map<String, String> signParams(String path, Identity identity, Map<String, String> params) throws NoSuchAlgorithmException {
		String appId = this.config.getAppId();
		String openid = ((OpenIdCredential) identity).openId;
		if (params == null) {
			params = buildParams(appId, openid);
		} else {
			params = fillCommonParams(params, appId, openid);
		}
		return putSignature(path, params);
	}

	@Override
	public void requestIdentity(IdentityCallback callback) {
		try {
			Map<String, String> params = new HashMap<String, String>();

			UserProfile user = this.userProfile;
			// With no profile set, only the common fields are sent. Otherwise each profile value
			// is added only when it is non-null.
			if (user != null) {
				String uuid = user.getThirdKey();
				if (uuid != null) {
					params.put("third_key", uuid);
				}
				String name = user.getName();
				if (name != null) {
					params.put("name", name);
				}
				GenderType gender = user.getGender();
				if (gender != null) {
					params.put("gender", String.valueOf(gender.getValue()));
				}
				// Starts from the profile's extras, adds address, email and phone, and sends the
				// whole object as one JSON string in the info field.
				JsonBuilder info = new JsonBuilder(user.getExtras());

				info.put("user_address", user.getAddress());
				info.put("user_email", user.getEmail());
				info.put("user_phone", user.getPhone());

				params.put("info", info.json.toString());
			}

			// openid is null here because /user/auth is the call that obtains it.
			params = fillCommonParams(params, this.config.getAppId(), null);

			String path = "/user/auth";
			Map<String, String> auth = putSignature(path, params);

			// The current profile object is captured so the resulting credential can check,
			// through isValid, that the same profile is still set.
			ResponseCallback handler = new UserAuthCallback(this, ThreadMode.Background, callback, user);
			String url = ServerUrls.SDK_API + path;
			// Sent straight to RequestExecutor with the full URL rather than through signParams,
			// which needs the identity this call produces.
			RequestExecutor.executeGet(url, auth, handler, ResponseParser.STRING_PARSER);

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while building or sending, such as a failed hash, is reported to the
			// callback as status 500.
			int statusCode = 500;
			String details = "See above exception.";
			callback.onFailure(statusCode, details);
		}
	}

	/**
	 * Identity holding the openid; signParams and EventReportRequest cast identities to this type.
	 * It stays valid while the client's user is the one it was asked for.
	 */
	public static class OpenIdCredential implements Identity {

		public final String openId;
		final ApiClient client;
		final UserProfile user;

		OpenIdCredential(String openId, ApiClient client, UserProfile user) {
			this.openId = openId;
			this.client = client;
			this.user = user;
		}

		@Override
		public boolean isValid() {
			// This is a reference comparison. Setting a new profile object, even one with equal
			// fields, or setting null makes the credential invalid.
			return client.userProfile == user;
		}
	}

	@Override
	public String getBaseUrl() {
		return ServerUrls.SDK_API;
	}
}
