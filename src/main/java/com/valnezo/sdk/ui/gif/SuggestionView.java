/*
 * Horizontal sticker strip whose width is animated open and closed and whose children a
 * ListAdapter places at the current scroll offset. Dragging moves the offset within the content
 * length. A tap without a drag finds the child under the finger and passes its item and session id
 * to the listener. reset closes the strip and runs the dismiss action. The view's own size is
 * always shownWidth by containerHeight.
 */
package com.valnezo.sdk.ui.gif;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valnezo.sdk.loader.StickerLoader;
import com.valnezo.sdk.widget.list.ListAdapter;
import com.valnezo.sdk.widget.list.ListItemView;

import java.util.List;

/**
 * A horizontal strip of suggested stickers: it opens to the given width, scrolls by dragging, and
 * reports a tapped item with its tracking params.
 */
public class SuggestionView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(String adSessionId, StickerLoader.Item item);
    }

    private final ListAdapter adapter = new ListAdapter(this);
    private List<StickerLoader.Item> items;
    private OnItemClickListener clickListener;
    private Runnable onDismiss;
    /**
     * Height passed to the adapter with the items and used as this view's measured height.
     */
    private int containerHeight;
    /**
     * Current width, driven by animateTo and zeroed by reset.
     */
    private int shownWidth;
    /**
     * Pixels scrolled from the start; drags keep it between 0 and the content length minus the
     * width.
     */
    private int scroll;
    private float downX, lastX;
    private boolean dragged;

    public SuggestionView(Context context) {
        super(context);
    }

    public void setItems(List<StickerLoader.Item> items) {
        this.items = items;
        adapter.setData(items, containerHeight);
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    public void setTrending(boolean trending) {
        adapter.setTrending(trending);
    }

    public void setContainerHeight(int height) {
        containerHeight = height;
        // Passes the items again so the adapter lays them out for the new height.
        adapter.setData(items, height);
    }

    /** The length of all items laid side by side. */
    public int getContentHeight() {
        return adapter.getTotalLength();
    }

    public int getScrollOffset() {
        return scroll;
    }

    /** Opens (or closes) the strip to the width given; scrollable tells if content goes past it. */
    public void animateTo(int width, boolean scrollable) {
        // Starts from the current width, so a call made mid-animation continues from where the
        // strip is; each frame asks for a new layout.
        ValueAnimator animator = ValueAnimator.ofInt(shownWidth, width);
        animator.addUpdateListener(a -> {
            shownWidth = (Integer) a.getAnimatedValue();
            requestLayout();
        });
        animator.start();
        // The offset is reset at once, not when the animation ends.
        if (!scrollable) {
            scroll = 0;
        }
    }

    /** Takes in items added to the list since the last call. */
    public void refresh() {
        adapter.extendItems();
        requestLayout();
    }

    public void updateLayout() {
        requestLayout();
        invalidate();
    }

    /** Closes the strip and tells the dismiss action. */
    public void reset() {
        scroll = 0;
        shownWidth = 0;
        requestLayout();
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        super.removeViewInLayout(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
        // The parent's measure specs are ignored.
        setMeasuredDimension(shownWidth, containerHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The adapter places children from the scroll offset across the current width.
        adapter.layout(scroll, r - l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // E.g. content 500 and width 300 give a max of 200; at scroll 150, a move of 80 px
                // to the left asks for 230 and is held at 200.
                int max = Math.max(0, getContentHeight() - getWidth());
                scroll = Math.max(0, Math.min(max, scroll + Math.round(lastX - event.getX())));
                lastX = event.getX();
                // A move of more than 10 px from the down point turns the gesture into a drag, and
                // it stays one until the next down.
                dragged |= Math.abs(event.getX() - downX) > 10;
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged && clickListener != null) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // Only x is checked because the strip is one row; the first child spanning
                        // it ends the search even if it has no item.
                        if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
                            ListItemView item = adapter.itemFor(child);
                            if (item != null) {
                                clickListener.onItemClick(item.getAdSessionId(), item.getData());
                            }
                            break;
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
