/*
 * Pairs an emoji's numeric code with the drawable resource that renders it.
 */
package com.zenroro.club.sv.emoji;

public class EmojiItem {

	private int code;
	private int resId;

	public EmojiItem(int code, int resId) {
		super();
		this.code = code;
		this.resId = resId;
	}

	/**
	 * @return the resId
	 */
	public int getResId() {
		return resId;
	}
}
