/*
 * File attachment for code 9, built on the SDK's FileAttachment with extra time and send_time
 * values. It mirrors AudioMsgAttachment without duration, and the parser constructs it straight
 * from the data object.
 */
package com.zenroro.club.sv.msg.attachment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class FileMsgAttachment extends FileAttachment {
	private int time;
	private long sendTime;

	public FileMsgAttachment() {
	}

	public FileMsgAttachment(JSONObject json) {
		readFields(json);
	}

	@Override
	public String toJson(boolean sendToLocal) {
		JSONObject json = new JSONObject();

		try {
			// Path is written only when sendToLocal is false and path is non-empty; md5 is written
			// only when it is non-empty.
			if (!sendToLocal && !TextUtils.isEmpty(this.path)) {
				json.put("path", this.path);
			}
			if (!TextUtils.isEmpty(this.md5)) {
				json.put("md5", this.md5);
			}
			json.put("url", this.url);
			json.put("size", this.size);
			json.put("time", this.time);
			json.put("send_time", this.sendTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AttachmentParser.packAttachment(9, json);
	}

	private void readFields(JSONObject json) {
		this.path = json.getString("path");
		this.md5 = json.getString("md5");
		this.url = json.getString("url");

		this.time = json.getIntValue("time");
		this.sendTime = json.getLongValue("send_time");
		// A missing size is stored as 0, while time and send_time default to 0 through the Value
		// getters.
		this.size = json.containsKey("size")?json.getLong("size"):0;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

}
