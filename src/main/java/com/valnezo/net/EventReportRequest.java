/*
 * Carries one tracking event until an identity is available, then turns it into an EventRecord and
 * hands it to EventTracker. ApiClient.trackEvent creates it with the event title, type and
 * parameters.
 */
package com.valnezo.net;

import com.valnezo.core.callback.ErrorCallback;
import com.valnezo.sdk.event.EventRecord;
import com.valnezo.sdk.event.EventTracker;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.RequestTask;
import com.valnezo.core.codec.JsonBuilder;

import org.json.JSONObject;

class EventReportRequest extends RequestTask<ErrorCallback> {

	final ApiClient client;
	final String eventTitle;
	final String eventType;
	final JSONObject eventParams;

	EventReportRequest(ApiClient client, ErrorCallback callback, String eventTitle, String eventType, JSONObject eventParams) {
		super(callback);
		this.client = client;
		this.eventTitle = eventTitle;
		this.eventType = eventType;
		this.eventParams = eventParams;
	}

	@Override
	protected void execute(Identity identity, ErrorCallback callback) {
		JsonBuilder body = new JsonBuilder();
		body.put("event_title", eventTitle);
		body.put("event_type", eventType);
		body.put("event_params", eventParams);
		// The timestamp is taken when execute runs, so it records execution time rather than the
		// time of the trackEvent call.
		body.put("timestamp", System.currentTimeMillis());
		// identity must be an ApiClient.OpenIdCredential. Its openid and the client's app id tag
		// the serialized body.
		EventRecord event = new EventRecord(client.config.getAppId(), ((ApiClient.OpenIdCredential) identity).openId, body.json.toString());
		EventTracker.instance.track(event);
	}
}
