/*
 * Holds two int timers, boxTime and countDown, plus the String hashSign; they stay 0, 0 and null
 * until set.
 */
package com.zenroro.club.sv.bean;

public class RoomBox {

	private int boxTime;
	private int countDown;
	private String hashSign;

	public int getBoxTime() {
		return boxTime;
	}

	public void setBoxTime(int boxTime) {
		this.boxTime = boxTime;
	}

	public int getCountDown() {
		return countDown;
	}

	public void setCountDown(int countDown) {
		this.countDown = countDown;
	}

	public String getHashSign() {
		return hashSign;
	}

	public void setHashSign(String hashSign) {
		this.hashSign = hashSign;
	}
}
