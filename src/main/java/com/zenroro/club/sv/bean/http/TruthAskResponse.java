/*
 * Wraps the truth-question info reply: tip flags and text plus a coin balance field.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * 真心话信息res
 */
public class TruthAskResponse extends HttpBaseResponse {

	private TruthAsk data;

	public TruthAsk getData() {
		return data;
	}

	public void setData(TruthAsk data) {
		this.data = data;
	}

	public class TruthAsk {

		/**
		 * An int flag; any mapping of its values to showing or hiding lives outside this class.
		 */
		private int show_apply_tips;
		private String tips_content;
		private int tips_type;
		/**
		 * Defaults to -1, as in TruthApplyResponse, so an unwritten value reads -1 and not 0; a
		 * check such as _mycoin >= 0 separates a real balance from an unset one.
		 */
		private int _mycoin = -1;

		public int getShow_apply_tips() {
			return show_apply_tips;
		}

		public void setShow_apply_tips(int show_apply_tips) {
			this.show_apply_tips = show_apply_tips;
		}

		public int getTips_type() {
			return tips_type;
		}

		public void setTips_type(int tips_type) {
			this.tips_type = tips_type;
		}

		public String getTips_content() {
			return tips_content;
		}

		public void setTips_content(String tips_content) {
			this.tips_content = tips_content;
		}

		public int get_mycoin() {
			return _mycoin;
		}

		public void set_mycoin(int _mycoin) {
			this._mycoin = _mycoin;
		}
	}
}
