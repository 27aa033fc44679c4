/*
 * Wraps the message-list reply, with a List of OfficialBean entries as the payload; the list may
 * be null if never set.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.OfficialBean;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

/**
 * 消息res
 */
public class SystemMessageResponse extends HttpBaseResponse {

	private List<OfficialBean> data;

	public List<OfficialBean> getData() {
		return data;
	}

	public void setData(List<OfficialBean> data) {
		this.data = data;
	}
}
