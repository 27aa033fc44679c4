/*
 * Audio attachment for code 8 that extends the SDK's AudioAttachment rather than BaseAttachment
 * and adds duration, time and send_time. The parser builds it from the data object, and toJson
 * packs its fields back under the same code.
 */
package com.zenroro.club.sv.msg.attachment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;

public class AudioMsgAttachment extends AudioAttachment{
	private long duration;	//音频文件播放时长
	private int time;
	private long sendTime;

	public AudioMsgAttachment() {
	}

	/**
	 * Used by AttachmentParser with the data object, which must be non-null.
	 */
	public AudioMsgAttachment(JSONObject json) {
		readFields(json);
	}

	@Override
	public String toJson(boolean sendToLocal) {
		JSONObject json = new JSONObject();

		try {
			// The local path goes out only when sendToLocal is false and path is non-empty; md5
			// goes out only when it is non-empty.
			if (!sendToLocal && !TextUtils.isEmpty(this.path)) {
				json.put("path", this.path);
			}
			if (!TextUtils.isEmpty(this.md5)) {
				json.put("md5", this.md5);
			}

			json.put("url", this.url);
			json.put("size", this.size);
			json.put("duration", this.duration);

			json.put("time", this.time);
			json.put("send_time", this.sendTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AttachmentParser.packAttachment(8, json);
	}

	private void readFields(JSONObject json) {
		this.path = json.getString("path");
		this.md5 = json.getString("md5");
		this.url = json.getString("url");

		this.duration = json.getLongValue("duration");
		this.time = json.getIntValue("time");
		this.sendTime = json.getLongValue("send_time");

		// A missing size is stored as 0.
		this.size = json.containsKey("size")?json.getLong("size"):0;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public void setDuration(long duration) {
		this.duration = duration;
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
