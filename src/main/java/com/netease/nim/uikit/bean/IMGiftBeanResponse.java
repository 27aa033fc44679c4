/*
 * Extends HttpBaseResponse with a single IMGiftBean data payload, null until setData is called.
 */
package com.netease.nim.uikit.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class IMGiftBeanResponse extends HttpBaseResponse {
	private IMGiftBean data;

	public IMGiftBean getData() {
		return data;
	}

	public void setData(IMGiftBean data) {
		this.data = data;
	}
}
