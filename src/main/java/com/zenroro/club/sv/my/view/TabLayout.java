/*
 * Shows one centred TextView for each title given to addTab and paints a short underline beneath
 * the current tab. buildTabs rebuilds the children and tags each one with its position key.
 * indexOf maps the current position back to a child through that tag, and onDraw uses the result.
 * setCurrentTab recolours the text and resets the scroll fraction. onPageScrolled only stores the
 * page and fraction and redraws, so the underline slides while the colours stay put.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of text tabs of a fixed width with an indicator that follows the pager; tabs are added with
 * addTab and shown by buildTabs.
 */
public class TabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private final SparseArray<String> titles = new SparseArray<>();
    private final Paint indicatorPaint = new Paint();
    private int normalColor = 0xff999999;
    private int selectedColor = 0xffff346f;
    private int tabWidth = LayoutParams.WRAP_CONTENT;
    private boolean fixedWidth;
    private int currentTab;
    private float offset;
    private OnTabSelectedListener listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw when it has no background unless this flag is cleared, and the
        // underline is painted only in onDraw.
        setWillNotDraw(false);
        indicatorPaint.setColor(selectedColor);
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    /**
     * The width is used only when fixed is true, and only by tabs made in the next buildTabs.
     */
    public void setTabWidth(int width, boolean fixed) {
        tabWidth = width;
        fixedWidth = fixed;
    }

    /**
     * A position added twice keeps its last title; buildTabs lays tabs out in ascending position
     * order, not in the order of these calls.
     */
    public void addTab(int position, String title) {
        titles.put(position, title);
    }

    public void buildTabs() {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = titles.keyAt(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles.valueAt(i));
            tab.setTag(position);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelected(position);
                }
            });
            addView(tab, new LayoutParams(fixedWidth ? tabWidth : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Colours the newly made views, which start with the default text colour.
        setCurrentTab(currentTab);
    }

    public void onPageScrolled(int position, float positionOffset) {
        currentTab = position;
        offset = positionOffset;
        invalidate();
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        offset = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor((Integer) tab.getTag() == position ? selectedColor : normalColor);
        }
        invalidate();
    }

    public void setOnSelectedCallBack(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    private int indexOf(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            if ((Integer) getChildAt(i).getTag() == position) return i;
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int index = indexOf(currentTab);
        // No child carries the current position (for example before buildTabs), so nothing is
        // drawn.
        if (index < 0) return;
        View tab = getChildAt(index);
        // Example: a tab with left 200 px, width 100 and offset 0.5 gives left 250; the bar covers
        // the middle half, 275 to 325, and is 3 dp tall (6 px at density 2).
        float left = tab.getLeft() + offset * tab.getWidth();
        float h = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left + tab.getWidth() / 4f, getHeight() - h, left + tab.getWidth() * 3 / 4f, getHeight(), indicatorPaint);
    }
}
