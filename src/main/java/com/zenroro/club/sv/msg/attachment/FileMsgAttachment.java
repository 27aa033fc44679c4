package com.zenroro.club.sv.msg.attachment;

import android.text.TextUtils;

import com.a.a.e_2;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * File attachment packed as type 9. It is constructed directly from "data", like the audio
 * attachment.
 */
public class FileMsgAttachment extends FileAttachment {
	private int time;
	private long sendTime;

	public FileMsgAttachment() {
	}

	public FileMsgAttachment(e_2 json) {
		readFields(json);
	}

	@Override
	public String toJson(boolean sendToLocal) {
		e_2 json = new e_2();

		try {
			// path goes in only when not stored locally and non-empty. md5 goes in only when
			// non-empty.
			if (!sendToLocal && !TextUtils.isEmpty(this.path)) {
				json.a("path", this.path);
			}
			if (!TextUtils.isEmpty(this.md5)) {
				json.a("md5", this.md5);
			}
			json.a("url", this.url);
			json.a("size", this.size);
			json.a("time", this.time);
			json.a("send_time", this.sendTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AttachmentParser.packAttachment(9, json);
	}

	private void readFields(e_2 json) {
		this.path = json.j("path");
		this.md5 = json.j("md5");
		this.url = json.j("url");

		this.time = json.f("time");
		this.sendTime = json.i("send_time");
		// A missing "size" key yields 0.
		this.size = json.containsKey("size")?json.h("size"):0;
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
