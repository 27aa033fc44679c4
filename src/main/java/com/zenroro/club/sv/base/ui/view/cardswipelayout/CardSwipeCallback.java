package com.zenroro.club.sv.base.ui.view.cardswipelayout;

import android.support.v7.widget.RecyclerView;

/**
 * 卡片滑动回调
 */
public interface CardSwipeCallback<T> {

    /**
     * 卡片向指定方向偏移的回调，一般用于卡片跟随手势旋转以及显示透明度的一些UI变换操作
     *
     * @param viewHolder 卡片所在ViewHolder
     * @param ratio      偏移比例
     * @param direction  卡片滑动方向
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);


    /**
     * 卡片滑动到指定方向的回调
     *
     * @param viewHolder 卡片所在的ViewHolder
     * @param m          卡片对应的数据源
     * @param direction  卡片偏移的方向
     */
    void onSwiped(RecyclerView.ViewHolder viewHolder, T m, int direction);

    /**
     * 所有卡片消失的回调
     */
    void onEmpty();
}
