/*
 * Extends HttpBaseResponse with one SendGiftSuccessBean data field that stays null until setData
 * assigns it.
 */
package com.netease.nim.uikit.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class SendGiftSuccessResponse extends HttpBaseResponse {
	private SendGiftSuccessBean data;

	public SendGiftSuccessBean getData() {
		return data;
	}

	public void setData(SendGiftSuccessBean data) {
		this.data = data;
	}
}
