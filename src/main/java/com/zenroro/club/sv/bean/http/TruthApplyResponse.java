/*
 * Wraps the reply to a truth-question apply request: a _Price object plus an int coin balance
 * field.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean._Price;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * 申请真心话res
 */
public class TruthApplyResponse extends HttpBaseResponse {

	private TruthApply data;

	public TruthApply getData() {
		return data;
	}

	public void setData(TruthApply data) {
		this.data = data;
	}

	public class TruthApply {

		private _Price _price;
		/**
		 * Starts at -1, not Java's 0, so an instance whose value was never written reads -1, which
		 * differs from a real zero balance.
		 */
		private int _mycoin = -1;

		public _Price get_price() {
			return _price;
		}

		public void set_price(_Price _price) {
			this._price = _price;
		}

		public int get_mycoin() {
			return _mycoin;
		}

		public void set_mycoin(int _mycoin) {
			this._mycoin = _mycoin;
		}

	}
}
