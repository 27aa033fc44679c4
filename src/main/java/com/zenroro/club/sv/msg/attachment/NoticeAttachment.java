/*
 * Code 51 attachment holding one message string, stored under msg in the data object.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.zenroro.club.sv.common.utils.AppLogger;

public class NoticeAttachment extends BaseAttachment {
	private String message;
	
	public NoticeAttachment() {
		super(51);
	}

	@Override
	protected void parseParams(JSONObject json) {
		try {
			// A non-string value is converted by getString; any failure is only logged, which
			// leaves message null.
			this.message = json.getString("msg");
		} catch (Exception e) {
			AppLogger.getInstance().logError(e);
		}
	}

	@Override
	protected JSONObject buildParams() {
		JSONObject json = new JSONObject();
		json.put("msg", message);
		return json;
	}

	public String getMessage() {
		return message;
	}
}
