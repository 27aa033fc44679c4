/*
 * Stores six int values, winCoin, charmLevel, coin, multiple, sweetLevel and wealthLevel, each
 * through one unchecked getter and setter pair.
 */
package com.netease.nim.uikit.bean;

public class SendGiftSuccessBean {
    /**
     * All six default to 0 and none is computed from another, so coin, winCoin and multiple hold
     * exactly what was assigned.
     */
    private int winCoin;
    private int charmLevel;
    private int coin;
    private int multiple;
    private int sweetLevel;
    private int wealthLevel;

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public int getSweetLevel() {
        return sweetLevel;
    }

    public void setSweetLevel(int sweetLevel) {
        this.sweetLevel = sweetLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public int getWinCoin() {
        return winCoin;
    }

    public void setWinCoin(int winCoin) {
        this.winCoin = winCoin;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
