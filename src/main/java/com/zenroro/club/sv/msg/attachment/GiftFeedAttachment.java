/*
 * Code 401 gift attachment that parses the gift fields through GiftAttachment and adds a
 * SweetCircleDynamic read from feed.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;

public class GiftFeedAttachment extends GiftAttachment {
	private SweetCircleDynamic feed;

	public GiftFeedAttachment() {
		super(401);
	}

	@Override
	protected void parseParams(JSONObject json) {
		super.parseParams(json);
		this.feed = json.getObject("feed", SweetCircleDynamic.class);
	}

	@Override
	protected JSONObject buildParams() {
		// Outgoing envelopes carry an empty data object, so neither the gift fields nor feed are
		// sent.
		return new JSONObject();
	}

	public SweetCircleDynamic getFeed() {
		return feed;
	}
}
