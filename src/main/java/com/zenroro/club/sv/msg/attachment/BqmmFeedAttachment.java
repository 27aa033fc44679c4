/*
 * Code 400 variant of BqmmAttachment that adds a SweetCircleDynamic under feed, read and written
 * beside bqmm_content.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.emoji.BQMMContent;
import com.zenroro.club.sv.common.utils.AppLogger;

public class BqmmFeedAttachment extends BqmmAttachment {
	private SweetCircleDynamic feed;

	public BqmmFeedAttachment() {
		super(400);
	}

	@Override
	protected void parseParams(JSONObject json) {
		try {
			// Both reads share one try, so if content fails to convert, feed is not read and stays
			// null.
			this.content = json.getObject("bqmm_content", BQMMContent.class);
			this.feed = json.getObject("feed", SweetCircleDynamic.class);
		} catch (Exception e) {
			AppLogger.getInstance().logError(e);
		}
	}

	@Override
	protected JSONObject buildParams() {
		JSONObject json = new JSONObject();
		json.put("bqmm_content", content);
		// Both keys are written, so a round trip through parse restores both content and feed.
		json.put("feed", this.feed);
		return json;
	}

	public SweetCircleDynamic getFeed() {
		return feed;
	}
}
