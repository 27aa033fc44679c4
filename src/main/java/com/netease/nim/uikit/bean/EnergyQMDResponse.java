/*
 * Subclasses HttpBaseResponse to carry one EnergyQMDBean as its data payload, null until setData
 * assigns one.
 */
package com.netease.nim.uikit.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class EnergyQMDResponse extends HttpBaseResponse {
	private EnergyQMDBean data;

	public EnergyQMDBean getData() {
		return data;
	}

	public void setData(EnergyQMDBean data) {
		this.data = data;
	}
}
