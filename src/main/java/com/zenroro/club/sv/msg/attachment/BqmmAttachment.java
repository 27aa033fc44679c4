package com.zenroro.club.sv.msg.attachment;

import com.a.a.e_2;
import com.zenroro.club.sv.emoji.BQMMContent;
import com.zenroro.club.sv.common.utils.AppLogger;

/**
 * Emoji attachment. The default type is 100, and subclasses pass their own code, such as 400.
 */
public class BqmmAttachment extends BaseAttachment {
	public BqmmAttachment() {
		super(100);
	}
	protected BQMMContent content;
	public BqmmAttachment(int type) {
		super(type);
	}
	@Override
	protected void parseParams(e_2 json) {
		try {
			// On failure the error is logged and content stays null.
			content = json.a("bqmm_content", BQMMContent.class);
		} catch (Exception e) {
			AppLogger.getInstance().logError(e);
		}
	}

	@Override
	protected e_2 buildParams() {
		e_2 json = new e_2();
		json.a("bqmm_content", content);
		return json;
	}
	public BQMMContent getContent() {
		return content;
	}
	public void setContent(BQMMContent content) {
		this.content = content;
	}
}
