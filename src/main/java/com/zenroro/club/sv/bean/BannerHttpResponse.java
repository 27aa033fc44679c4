/*
 * Response wrapper whose one payload is a BannerData holding two Banner lists and an int finish;
 * getListBanner derives a trimmed copy of home.
 */
package com.zenroro.club.sv.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.ArrayList;
import java.util.List;

public class BannerHttpResponse extends HttpBaseResponse{

	private BannerData data;
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing BannerHttpResponse.
	 */
	public class BannerData {
		private List<Banner> home;	
		private List<Banner> live;
		private int finish;
		
		public List<Banner> getHome() {
			return home;
		}
		

		
		/**
		 * 返回去掉第一张后的home轮播图列表，home为空时返回null
		 */
		public List<Banner> getListBanner() {
			if (home != null && home.size() != 0) {
				// Copying into a new list means the removal leaves home untouched; e.g. home
				// [A,B,C] gives [B,C], and a one-item home gives an empty list, not null.
				List<Banner> ret = new ArrayList<>();
				ret.addAll(home);
				ret.remove(0);
				return ret;
			} else {
				return null;
			}
		}
		
		
		public void setHome(List<Banner> home) {
			this.home = home;
		}
		public List<Banner> getLive() {
			return live;
		}
		public void setLive(List<Banner> live) {
			this.live = live;
		}
		public int getFinish() {
			return finish;
		}
		public void setFinish(int finish) {
			this.finish = finish;
		}
		
		
		
	}



	public BannerData getData() {
		return data;
	}

	public void setData(BannerData data) {
		this.data = data;
	}
	
	
}
