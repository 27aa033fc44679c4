/*
 * One row of the gift-count picker, showing a count and an optional tip label over a background
 * image. Its values come from XML attributes at construction. setSelect and setSelectNone switch
 * the colours and background to mark the row as chosen or not.
 */
package com.zenroro.club.sv.room.view.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shenyu.club.R;

public class GiftSelectNumItemLayout extends LinearLayout {
    private Context context;
    private TextView numText;
    private TextView tipsText;
    private ImageView background;
    private int giftNum;
    private String tips;
    private boolean showDivider;
    private boolean highlight;

    public GiftSelectNumItemLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public GiftSelectNumItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GiftSelectNumItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftSelectNumItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // Without attributes, giftNum stays 0 and tips stays null, so the row shows "0" and keeps
        // the layout's own tip text.
        if (attrs != null) {
            // Attributes are read by position in the GiftSelectNum styleable: 0 is highlight, 1 is
            // the gift count (default 1), 2 is the tip text and 3 is the divider flag. Reordering
            // the styleable would change what these reads return. The array is recycled once read.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GiftSelectNum);
            giftNum = array.getInteger(1, 1);
            tips = array.getString(2);
            showDivider = array.getBoolean(3, false);
            highlight = array.getBoolean(0, false);
            array.recycle();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.gift_select_num_item_layout, this, true);
        background = (ImageView) view.findViewById(R.id.gift_select_num_item_bg);
        numText = (TextView) view.findViewById(R.id.gift_select_num_item_num);
        tipsText = (TextView) view.findViewById(R.id.gift_select_num_item_tips);
        // The fields are filled before inflating, and the views are looked up before these setters
        // run, since the setters need them.
        setNumText(giftNum);
        setTipsText(tips);
    }

    public void setNumText(int num) {
        // Only changes the shown text. giftNum keeps the attribute value, which is what getGiftNum
        // and selection matching use.
        numText.setText(num + "");
    }

    public void setTipsText(String tips) {
        // A null or empty tip leaves the current label untouched rather than clearing it.
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setText(tips);
        }
    }

    /**
     * Unselected rows get gray text and a transparent background.
     */
    public void setSelectNone(){
        numText.setTextColor(context.getResources().getColor(R.color.gray_99));
        tipsText.setTextColor(context.getResources().getColor(R.color.gray_99));
        background.setImageResource(R.color.transparent_background);
    }

    /**
     * 切换背景
     */
    public void setSelect(boolean top, boolean bottom) {
        // top rounds the upper corners of the yellow background and bottom the lower ones,
        // matching the first and last rows of the list. Both round all corners, and neither gives
        // a plain yellow fill.
        numText.setTextColor(context.getResources().getColor(R.color.black));
        tipsText.setTextColor(context.getResources().getColor(R.color.black));
        if (top && bottom) {
            background.setImageResource(R.drawable.shape_rect_corners_5_ffeb45);
        } else if (top) {
            background.setImageResource(R.drawable.shape_rect_corners_5_ffeb45_top);
        } else if (bottom) {
            background.setImageResource(R.drawable.shape_rect_corners_5_ffeb45_bottom);
        } else {
            background.setImageResource(R.color.color_ffeb45);
        }
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setBgType(boolean top, boolean bottom) {}

}
