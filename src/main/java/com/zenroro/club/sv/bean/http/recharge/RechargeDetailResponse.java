/*
 * Models a recharge history reply: data holds a Gold object whose list gives one RechargeDetail
 * per entry, each with an integer coin amount, a payment method string and a time string.
 */
package com.zenroro.club.sv.bean.http.recharge;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.ArrayList;

public class RechargeDetailResponse extends HttpBaseResponse{
	
	/**
	 * Spelled with the full package path, but it is the same nested Gold type that the accessors
	 * use.
	 */
	private com.zenroro.club.sv.bean.http.recharge.RechargeDetailResponse.Gold data;

	public Gold getData() {
		return data;
	}

	public void setData(Gold data) {
		this.data = data;
	}

	public class Gold{
		private ArrayList<RechargeDetail> list;

		public ArrayList<RechargeDetail> getList() {
			return list;
		}

		public void setList(ArrayList<RechargeDetail> list) {
			this.list = list;
		}
		
	}
	
	public class RechargeDetail{
		
		private int coin;
		
		private String paymethod;
		
		private String timeline;

		public String getTimeline() {
			return timeline;
		}

		public void setTimeline(String timeline) {
			this.timeline = timeline;
		}

		public String getPaymethod() {
			return paymethod;
		}

		public void setPaymethod(String paymethod) {
			this.paymethod = paymethod;
		}

		public int getCoin() {
			return coin;
		}

		public void setCoin(int coin) {
			this.coin = coin;
		}

	}	


}
