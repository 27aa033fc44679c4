/*
 * Wraps a page of sweet-circle posts. The payload pairs the list of SweetCircleDynamic items with
 * an int islast marker, so a pager can decide whether to ask for more.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

/**
 * 爱情动态列表response
 */
public class SweetCircleListResponse extends HttpBaseResponse {

	private SweetCircleListData data;

	public SweetCircleListData getData() {
		return data;
	}

	public void setData(SweetCircleListData data) {
		this.data = data;
	}

	/**
	 * A static nested class, unlike most payloads in this package, so it can be created without an
	 * enclosing response.
	 */
	public static class SweetCircleListData {

		private List<SweetCircleDynamic> list;
		/**
		 * An int flag, not a boolean; the meaning of each value is left to the caller.
		 */
		private int islast;

		public List<SweetCircleDynamic> getList() {
			return list;
		}

		public void setList(List<SweetCircleDynamic> list) {
			this.list = list;
		}

		public int getIslast() {
			return islast;
		}

		public void setIslast(int islast) {
			this.islast = islast;
		}
	}

}
