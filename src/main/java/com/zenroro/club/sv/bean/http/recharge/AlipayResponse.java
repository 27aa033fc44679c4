/*
 * Wraps a payment reply: the base response fields plus a data object with four strings named sign,
 * sign_data, sign_type and signurl, each read and written through plain accessors.
 */
package com.zenroro.club.sv.bean.http.recharge;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class AlipayResponse extends HttpBaseResponse{

	private AlipayData data;

	public AlipayData getData() {
	    return data;
	}

	public void setData(AlipayData data) {
	    this.data = data;
	}

	/**
	 * An inner, non-static class, so an instance is tied to an enclosing AlipayResponse.
	 */
	public class AlipayData {

		private String sign;
		private String sign_data;
		private String sign_type;
		private String signurl;

		public String getSign_data() {
			return sign_data;
		}

		public void setSign_data(String sign_data) {
			this.sign_data = sign_data;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getSign_type() {
			return sign_type;
		}

		public void setSign_type(String sign_type) {
			this.sign_type = sign_type;
		}

		public String getSignurl() {
			return signurl;
		}

		public void setSignurl(String signurl){
			this.signurl = signurl;
		}

	}

}
