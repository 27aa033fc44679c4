/*
 * Wraps the reply to a red-packet send call. On top of the common response fields, its data
 * payload holds only the list of rich-text message pieces that came back.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.room.bean.RichMessage;

import java.util.List;

/**
 * 红包发送response
 */
public class RedBagSendResponse extends HttpBaseResponse {

	private RedBagSend data;

	public RedBagSend getData() {
		return data;
	}

	public void setData(RedBagSend data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing response; building one by
	 * hand needs outer.new RedBagSend().
	 */
	public class RedBagSend {

		private List<RichMessage> richText;

		public List<RichMessage> getRichText() {
			return richText;
		}

		public void setRichText(List<RichMessage> richText) {
			this.richText = richText;
		}

	}
}
