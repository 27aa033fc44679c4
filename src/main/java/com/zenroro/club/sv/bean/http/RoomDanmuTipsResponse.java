/*
 * Wraps the danmu-tips reply: the common response fields plus one payload with a single text
 * field, dan_tips.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * 弹幕提示response
 */
public class RoomDanmuTipsResponse extends HttpBaseResponse {

	private RoomDanmuTips data;

	public RoomDanmuTips getData() {
		return data;
	}

	public void setData(RoomDanmuTips data) {
		this.data = data;
	}

	public class RoomDanmuTips {

		/**
		 * Stays null until setDan_tips is called; the getter returns it as is, with no default.
		 */
		private String dan_tips;

		public String getDan_tips() {
			return dan_tips;
		}

		public void setDan_tips(String dan_tips) {
			this.dan_tips = dan_tips;
		}
	}
}
