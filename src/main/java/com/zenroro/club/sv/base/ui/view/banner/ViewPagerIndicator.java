/*
 * Draws a row of dots, one per ViewPager page, with a selected dot that slides between them as the
 * pager scrolls. setupWithViewPager reads the page count and registers a listener that stores the
 * current position and scroll offset and then invalidates. onMeasure sizes the view to fit the row
 * exactly. onDraw paints every normal dot and then draws the selected dot on top at a fractional
 * slot. Item size, spacing and either colors or drawables must be set before the first draw, since
 * onDraw uses both drawables directly.
 */
package com.zenroro.club.sv.base.ui.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 指示器包括Banner 外部指示器
 */
public class ViewPagerIndicator extends View {

    private int itemWidth;
    private int itemHeight;
    private int itemSpacing;

    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    /**
     * These hold the page the selected dot starts from and the fraction, from 0 up to 1, it has
     * moved towards the next page. They are written by the listener or by setPosition.
     */
    private int position;
    private int pageCount;
    private float positionOffset = 0;

    public ViewPagerIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

    }

    /**
     * This is the width of the dot row, computed in onMeasure and reused by onDraw to center the
     * row.
     */
    int totalWidth = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, 3 pages of 10 px dots with 6 px spacing give 10*3 + 6*2 = 42 px. The size
        // measured by the super call is always replaced by this row width and itemHeight.
        if (pageCount > 1) {
            totalWidth = itemWidth * pageCount + itemSpacing * (pageCount - 1);
        } else if (pageCount == 1) {
            totalWidth = itemWidth;
        } else {
            totalWidth = 0;
        }
        setMeasuredDimension(totalWidth, itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            flag = Canvas.ALL_SAVE_FLAG;
        }

        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, flag);
        int itemFullWidth = itemWidth + itemSpacing;
        // When the view is larger than the row, the row is centered: a 100 px wide view with a 42
        // px row starts at x = 29.
        int startX = (getWidth() - totalWidth) / 2;
        int startY = (getHeight() - itemHeight) / 2;

        // Bounds sit at the origin and each dot is placed by translating the canvas, so every oval
        // fills one itemWidth by itemHeight box.
        normalDrawable.setBounds(0, 0, itemWidth, itemHeight);
        selectedDrawable.setBounds(0, 0, itemWidth, itemHeight);
        for (int i = 0; i < pageCount; i++) {
            canvas.save();
            canvas.translate(startX + itemFullWidth * i, startY);
            normalDrawable.draw(canvas);
            canvas.restore();
        }
        canvas.save();
        // A fractional position slides the selected dot between slots: position 1 with offset 0.5
        // and 16 px per slot draws it 24 px from startX, midway between dots 1 and 2.
        canvas.translate(startX + itemFullWidth * (position + positionOffset), startY);
        selectedDrawable.draw(canvas);
        canvas.restore();

        canvas.restoreToCount(layer);
    }

    /**
     * The listener is shared with any pager passed to setupWithViewPager; it only updates the
     * position state and triggers a redraw.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            ViewPagerIndicator.this.position = position;
            ViewPagerIndicator.this.positionOffset = positionOffset;
            if (ViewPagerIndicator.this.positionOffset >= 0) {
                invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selecting a page snaps the dot to that slot by clearing any leftover offset.
            ViewPagerIndicator.this.position = position;
            ViewPagerIndicator.this.positionOffset = 0;
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * The pager's adapter must already be set, and its count is read only here, so a later change
     * in page count needs another call.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        pageCount = viewPager.getAdapter().getCount();
        // Removing before adding keeps repeated setup calls from registering the listener twice on
        // the same pager.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        requestLayout();
    }

    /**
     * Moves the selected dot without changing positionOffset.
     */
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }


    /**
     * Size and spacing are not laid out here; they take effect at the next measure, such as the
     * one setupWithViewPager requests.
     */
    public ViewPagerIndicator setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        return this;
    }


    public ViewPagerIndicator setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
        return this;
    }

    /**
     * Replaces any drawables from setDrawables with anti-aliased ovals of the given colors;
     * whichever of the two setters runs last wins.
     */
    public ViewPagerIndicator setColors(@ColorInt int normalColor, @ColorInt int selectedColor) {
        this.normalDrawable = createDotDrawable(normalColor);
        this.selectedDrawable = createDotDrawable(selectedColor);
        return this;
    }


    public ViewPagerIndicator setDrawables(@NonNull Drawable normal, @NonNull Drawable selected) {
        this.normalDrawable = normal;
        this.selectedDrawable = selected;
        return this;
    }

    /**
     * The oval takes its size from the bounds onDraw sets.
     */
    Drawable createDotDrawable(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        drawable.getPaint().setAntiAlias(true);
        return drawable;
    }


}
