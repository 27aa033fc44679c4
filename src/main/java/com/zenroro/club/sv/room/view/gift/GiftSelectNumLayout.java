/*
 * Holds the ten count rows of the gift-count picker, found by id in its inflated layout.
 * setGiftOnItemClickListener forwards each row's tap along with its position. setSelectIndex
 * highlights the rows whose count matches a value and resets the rest, so only matching rows look
 * selected.
 */
package com.zenroro.club.sv.room.view.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.shenyu.club.R;

public class GiftSelectNumLayout extends LinearLayout {
    private Context context;
    /**
     * Fixed at ten. initView fills every slot, and the loops below expect each slot to hold a row.
     */
    private GiftSelectNumItemLayout[] items = new GiftSelectNumItemLayout[10];

    public GiftSelectNumLayout(Context context) {
        super(context);
        initView(context);
    }

    public GiftSelectNumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftSelectNumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftSelectNumLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.gift_select_num_layout, this, true);
        items[0] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num1);
        items[1] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num2);
        items[2] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num3);
        items[3] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num4);
        items[4] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num5);
        items[5] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num6);
        items[6] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num7);
        items[7] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num8);
        items[8] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num9);
        items[9] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num10);
    }

    public void setGiftOnItemClickListener(final GiftNumDialog.OnGiftNumSelectListener listener) {
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so that each click listener keeps its own position, 0 to
            // 9.
            final int index = i;
            items[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(index, items[index]);
                }
            });
        }
    }

    /**
     * giftNum is compared with each row's count, not used as a position. The first row is told it
     * is at the top and the last at the bottom, so the highlight rounds the list's outer corners.
     * Example: if the fourth row holds 10, setSelectIndex(10) gives it setSelect(false, false) and
     * turns all others gray. A value no row holds leaves every row gray, and rows sharing a count
     * all light up.
     */
    public void setSelectIndex(int giftNum) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].getGiftNum() == giftNum) {
                items[i].setSelect(i == 0, i == items.length - 1);
            } else {
                items[i].setSelectNone();
            }
        }
    }
}
