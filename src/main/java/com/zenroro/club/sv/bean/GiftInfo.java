/*
 * Plain holder for one gift: its int id and count, and four String fields, svgaurl, appface,
 * giftUrl and giftNumJsonFileName.
 */
package com.zenroro.club.sv.bean;

public class GiftInfo {

	private String svgaurl;
	private String appface;
	/**
	 * Plain int defaulting to 0; nothing here stops zero or negative counts.
	 */
	private int giftNum;
	/**
	 * Also defaults to 0 when never set.
	 */
	private int giftId;
	private String giftUrl;
	private String giftNumJsonFileName;

	public String getSvgaurl() {
		return svgaurl;
	}

	public void setSvgaurl(String svgaurl) {
		this.svgaurl = svgaurl;
	}

	public String getAppface() {
		return appface;
	}

	public void setAppface(String appface) {
		this.appface = appface;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}

	public String getGiftNumJsonFileName() {
		return giftNumJsonFileName;
	}

	public void setGiftNumJsonFileName(String giftNumJsonFileName) {
		this.giftNumJsonFileName = giftNumJsonFileName;
	}
}
