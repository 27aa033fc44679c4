/*
 * Carries two separate lists of IMGift entries, im_giftlist and off_giftlist, each returned and
 * replaced as a whole reference with no copying; both are null until set.
 */
package com.netease.nim.uikit.bean;

import com.zenroro.club.sv.bean.GiftModel;

import java.util.List;

public class IMGiftBean {

	private List<IMGift> im_giftlist;
	private List<IMGift> off_giftlist;

	public List<IMGift> getOff_giftlist() {
		return off_giftlist;
	}

	public void setOff_giftlist(List<IMGift> off_giftlist) {
		this.off_giftlist = off_giftlist;
	}

	public List<IMGift> getIm_giftlist() {
		return im_giftlist;
	}

	public void setIm_giftlist(List<IMGift> im_giftlist) {
		this.im_giftlist = im_giftlist;
	}

	/**
	 * Non-static inner class that adds an int effect and a string giftid to GiftModel;
	 * constructing one needs an enclosing IMGiftBean instance.
	 */
	public class IMGift extends GiftModel {
		private int effect;

		private String giftid;

		public int getEffect() {
			return effect;
		}

		public void setEffect(int effect) {
			this.effect = effect;
		}

		public String getGiftid() {
			return giftid;
		}

		public void setGiftid(String giftid) {
			this.giftid = giftid;
		}
	}
}
