package com.zenroro.club.sv.msg.attachment;

import com.a.a.e_2;

/**
 * Text content attachment, type 7. Keys are "content", "time" and "send_time", matching
 * buildParams.
 */
public class ContentAttachment extends BaseAttachment {
	private String content;

	private int time;
	private long sendTime;
	
	public ContentAttachment() {
		super(7);
	}

	@Override
	protected void parseParams(e_2 json) {
		// Unlike most subclasses, there is no try block here. A parse exception reaches
		// AttachmentParser.parse and is logged there.
		this.content = json.j("content");
		this.time = json.g("time");
		this.sendTime = json.i("send_time");
	}

	@Override
	protected e_2 buildParams() {
		e_2 json = new e_2();
		json.a("content", content);

		json.a("time", this.time);
		json.a("send_time", this.sendTime);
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
