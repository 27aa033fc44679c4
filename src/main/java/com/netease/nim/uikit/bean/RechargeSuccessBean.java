/*
 * Holds a price, a charm level, a _Price object and three balances through plain getters and
 * setters.
 */
package com.netease.nim.uikit.bean;

import com.zenroro.club.sv.bean._Price;

public class RechargeSuccessBean {
	private int price;
	private int charmLevel;
	/**
	 * The balances _mycoin, _mybean and _mygold start at -1 while price and charmLevel start at 0,
	 * so -1 marks a balance that was never assigned.
	 */
	private int _mycoin = -1;
	private _Price _price;
	private int _mybean = -1;
	private int _mygold = -1;

	public int get_mybean() {
		return _mybean;
	}

	public void set_mybean(int _mybean) {
		this._mybean = _mybean;
	}

	public int get_mygold() {
		return _mygold;
	}

	public void set_mygold(int _mygold) {
		this._mygold = _mygold;
	}

	public int get_mycoin() {
		return _mycoin;
	}

	public void set_mycoin(int _mycoin) {
		this._mycoin = _mycoin;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getCharmLevel() {
		return charmLevel;
	}

	public void setCharmLevel(int charmLevel) {
		this.charmLevel = charmLevel;
	}

	public _Price get_price() {
		return _price;
	}

	public void set_price(_Price _price) {
		this._price = _price;
	}

}
