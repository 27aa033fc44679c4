/*
 * Sends the ad platform's two requests through an ApiClient. One fetches per-image-spec options,
 * which AdConfigCallback writes back into adConfigs. The other reports ad events, whose reply
 * AdEventCallback only logs. Both handlers run with ThreadMode.Current.
 */
package com.valnezo.net;

import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.ad.ImageOptions.ImageSpec;
import com.valnezo.sdk.net.model.ad.PlatformInfo.PlatformType;
import com.valnezo.net.request.ResponseCallback;
import com.valnezo.core.codec.JsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class AdPlatform {

	HashMap<ImageSpec, ImageOptions> adConfigs;

	public void fetchPromotionConfig(ApiClient client) {
		String path = "/ad/platform/promotion/config";
		ResponseCallback handler = new AdConfigCallback(this, ThreadMode.Current);
		client.get(path, handler);
	}

	/**
	 * Returns null until a fetch has succeeded, and each successful fetch replaces the map.
	 */
	public HashMap<ImageSpec, ImageOptions> getAdConfigs() {
		return adConfigs;
	}

	public void reportEvent(ApiClient client, PlatformType platform, String adslotId, int logType, String platformEventUrl, String adSpace) {
		Map<String, String> params = new HashMap<String, String>();
		// A null platform puts a null value under platform rather than omitting the key.
		params.put("platform", platform == null ? null : platform.getValue());
		params.put("adslot_id", adslotId);
		params.put("log_type", String.valueOf(logType));
		params.put("ad_space", adSpace);
		
		JsonBuilder json = new JsonBuilder();
		json.put("platform_event_url", platformEventUrl);
		
		String path = "/ad/platform/event/callback";
		// Only the event URL travels in the JSON body, encoded with the platform default charset.
		// The other fields go as request parameters.
		byte[] payload = json.json.toString().getBytes();
		ResponseCallback handler = new AdEventCallback(this, ThreadMode.Current);
		client.post(path, params, payload, handler);
	}
}
