package com.zenroro.club.sv.msg.attachment;

import com.a.a.e_2;
import com.zenroro.club.sv.common.utils.AppLogger;

/**
 * System notice, type 51, carrying a single "msg" string.
 */
public class NoticeAttachment extends BaseAttachment {
	private String message;
	
	public NoticeAttachment() {
		super(51);
	}

	@Override
	protected void parseParams(e_2 json) {
		try {
			// On failure the error is logged and message stays null.
			this.message = json.j("msg");
		} catch (Exception e) {
			AppLogger.getInstance().logError(e);
		}
	}

	@Override
	protected e_2 buildParams() {
		e_2 json = new e_2();
		json.a("msg", message);
		return json;
	}

	public String getMessage() {
		return message;
	}
}
