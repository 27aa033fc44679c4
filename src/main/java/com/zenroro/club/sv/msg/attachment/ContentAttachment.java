/*
 * Code 7 attachment holding a content string plus time and send_time numbers, mapped one to one
 * between fields and keys, with sendTime stored under send_time.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class ContentAttachment extends BaseAttachment {
	private String content;

	private int time;
	private long sendTime;
	
	public ContentAttachment() {
		super(7);
	}

	@Override
	protected void parseParams(JSONObject json) {
		this.content = json.getString("content");
		// getIntValue and getLongValue give 0 for missing keys, so these never fail; an absent
		// content stays null.
		this.time = json.getIntValue("time");
		this.sendTime = json.getLongValue("send_time");
	}

	@Override
	protected JSONObject buildParams() {
		JSONObject json = new JSONObject();
		json.put("content", content);

		json.put("time", this.time);
		json.put("send_time", this.sendTime);
		return json;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
