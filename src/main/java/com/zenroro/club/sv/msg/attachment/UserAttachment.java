/*
 * Code 3 attachment carrying one user id string under the userUID key, read in parseParams and
 * written back unchanged in buildParams.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class UserAttachment extends BaseAttachment {
	private String userUid;

	public UserAttachment() {
		super(3);
	}

	@Override
	protected void parseParams(JSONObject json) {
		this.userUid = json.getString("userUID");
	}

	@Override
	protected JSONObject buildParams() {
		JSONObject json = new JSONObject();
		json.put("userUID", userUid);
		return json;
	}

	public String getUserUid() {
		return userUid;
	}
}
