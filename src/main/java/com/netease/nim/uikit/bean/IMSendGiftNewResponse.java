/*
 * Extends HttpBaseResponse with one IMSendGiftNewBean data field that stays null until setData
 * assigns it.
 */
package com.netease.nim.uikit.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class IMSendGiftNewResponse extends HttpBaseResponse {
	private IMSendGiftNewBean data;

	public IMSendGiftNewBean getData() {
		return data;
	}

	public void setData(IMSendGiftNewBean data) {
		this.data = data;
	}
}
