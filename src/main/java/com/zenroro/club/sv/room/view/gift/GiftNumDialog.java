/*
 * A popup that wraps a GiftSelectNumLayout for choosing a gift count. The constructor measures the
 * content once and fixes the popup to that size. showAbove uses that size to centre the popup over
 * an anchor, while the other show methods pin it to the bottom-right of a parent. Item taps go
 * straight to the listener.
 */
package com.zenroro.club.sv.room.view.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.shenyu.club.R;

public class GiftNumDialog extends PopupWindow {
    private View contentView;
    private GiftSelectNumLayout giftSelectLayout;
    private int contentWidth;
    private int contentHeight;

    /**
     * selectIndex is passed to setSelectIndex, which matches it against each item's gift count
     * rather than using it as a position.
     */
    public GiftNumDialog(Context context, OnGiftNumSelectListener listener, int selectIndex) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.pw_gift_select_num_layout, null);
        initLayout(contentView, listener, selectIndex);
        setContentView(contentView);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the content's natural
        // size. This is needed here because the popup has no parent to lay it out.
        contentView.measure(0, 0);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
        setWidth(contentWidth);
        setHeight(contentHeight);
        // Focusable lets the popup take touches and key events; the transparent background leaves
        // only the layout's own drawing visible.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.GiftNumAnimBottom);
    }

    private void initLayout(View contentView, OnGiftNumSelectListener listener, int defIndex) {
        giftSelectLayout = (GiftSelectNumLayout) contentView.findViewById(R.id.gift_select_num_layout);
        giftSelectLayout.setGiftOnItemClickListener(listener);
        giftSelectLayout.setSelectIndex(defIndex);
    }

    public void updateSelectIndex(int index) {
        if (giftSelectLayout != null) {
            giftSelectLayout.setSelectIndex(index);
        }
    }

    public void showAbove(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: an anchor at x 100 and 80 wide, with content 200 wide, gives x = 100+40-100-32
        // = 8. An anchor at y 1000, with content 300 tall, gives y 690, just above the anchor. The
        // -32 and -10 are fixed pixel nudges.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth()/2 - contentWidth/2 - 32, location[1] - contentHeight - 10);
    }

    /**
     * Offsets are pixels from the bottom-right corner of the parent's window; showAtBottomOffset
     * does the same but sits 11 px higher.
     */
    public void showAtBottom(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 20, 105);
    }

    public void showAtBottomOffset(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 20, 116);
    }

    public interface OnGiftNumSelectListener{
        void onItemClick(int index, GiftSelectNumItemLayout view);
    }
}
