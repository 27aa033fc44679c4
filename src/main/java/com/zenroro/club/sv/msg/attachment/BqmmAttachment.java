/*
 * Code 100 attachment carrying one BQMMContent under bqmm_content; the int constructor lets
 * BqmmFeedAttachment reuse it with code 400.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.zenroro.club.sv.emoji.BQMMContent;
import com.zenroro.club.sv.common.utils.AppLogger;

public class BqmmAttachment extends BaseAttachment {
	public BqmmAttachment() {
		super(100);
	}
	protected BQMMContent content;
	public BqmmAttachment(int type) {
		super(type);
	}
	@Override
	protected void parseParams(JSONObject json) {
		try {
			// A value fastjson cannot convert is logged, and content keeps its previous value,
			// which is null on a fresh parse.
			content = json.getObject("bqmm_content", BQMMContent.class);
		} catch (Exception e) {
			AppLogger.getInstance().logError(e);
		}
	}

	@Override
	protected JSONObject buildParams() {
		JSONObject json = new JSONObject();
		json.put("bqmm_content", content);
		return json;
	}
	public BQMMContent getContent() {
		return content;
	}
	public void setContent(BQMMContent content) {
		this.content = content;
	}
}
