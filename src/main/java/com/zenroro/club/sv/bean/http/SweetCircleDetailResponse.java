/*
 * Wraps the detail reply for a single sweet-circle post, with a SweetCircleDynamic as the whole
 * payload.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * 爱情动态详情response
 */
public class SweetCircleDetailResponse extends HttpBaseResponse {

	private SweetCircleDynamic data;

	public SweetCircleDynamic getData() {
		return data;
	}

	public void setData(SweetCircleDynamic data) {
		this.data = data;
	}
}
