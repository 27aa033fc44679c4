package com.netease.nim.uikit.business.session.module.gift;

/**
 * 礼物
 */
public class GiftPagerConstants {

    /**
     * 礼物每页个数
     */
    public static final int GIFT_ITEM_COUNT_PER_GRID_VIEW = 8;
}
