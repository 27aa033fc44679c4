/*
 * Stores eleven int fields and one _Price field, each reached through one getter and setter pair
 * with no checks and no value computed from another.
 */
package com.netease.nim.uikit.bean;

import com.zenroro.club.sv.bean._Price;

public class IMSendGiftNewBean {
    /**
     * Every int here starts at 0, unlike the -1 balance defaults in RechargeSuccessBean, so an
     * unassigned value cannot be told apart from a real zero.
     */
    private int _num;
    private int _mycoin;
    private int id;
    /**
     * isim is an int rather than a boolean, and nothing here restricts it to particular values.
     */
    private int isim;
    private int winCoin;
    /**
     * winCoin, multiple and reduceCoin are stored exactly as assigned; none is derived from
     * another here.
     */
    private int multiple;
    private int charmLevel;
    private int beanNum;
    /**
     * Null until set_price is called; get_price returns the stored reference, so callers share the
     * same object.
     */
    private _Price _price;
    private int reduceCoin;
    private int sweetLevel;
    private int wealthLevel;

    public int getIsim() {
        return isim;
    }

    public void setIsim(int isim) {
        this.isim = isim;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int get_num() {
        return _num;
    }

    public void set_num(int _num) {
        this._num = _num;
    }

    public int getWinCoin() {
        return winCoin;
    }

    public void setWinCoin(int winCoin) {
        this.winCoin = winCoin;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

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

    public int getBeanNum() {
        return beanNum;
    }

    public void setBeanNum(int beanNum) {
        this.beanNum = beanNum;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public int getReduceCoin() {
        return reduceCoin;
    }

    public void setReduceCoin(int reduceCoin) {
        this.reduceCoin = reduceCoin;
    }

    public int getSweetLevel() {
        return sweetLevel;
    }

    public void setSweetLevel(int sweetLevel) {
        this.sweetLevel = sweetLevel;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }
}
