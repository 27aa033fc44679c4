/*
 * Wraps the reply that fetches likes and similar messages, holding one SweetCircleLove object as
 * its payload.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleLove;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * 爱情直播点赞等消息获取
 */
public class SweetCircleLoveMsgResponse extends HttpBaseResponse {

	private SweetCircleLove data;

	public SweetCircleLove getData() {
		return data;
	}

	public void setData(SweetCircleLove data) {
		this.data = data;
	}
}
