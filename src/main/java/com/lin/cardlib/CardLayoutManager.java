/*
 * A RecyclerView layout manager that lays out only the first few adapter items, as a stack centred
 * in the view with item 0 on top. Each card below is scaled down by a fixed gap per position. The
 * top card gets a touch listener that hands its view holder to the touch helper to begin a swipe.
 */
package com.lin.cardlib;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lin.cardlib.utils.ReItemTouchHelper;

/**
 * Lays out the first cards of the adapter as a centred stack, item 0 on top. Cards behind it are
 * scaled down by the setting's gap per level. Touching the top card starts a swipe on the helper.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {
    private final ReItemTouchHelper itemTouchHelper;
    private final CardSetting setting;

    public CardLayoutManager(@NonNull ReItemTouchHelper itemTouchHelper, CardSetting setting) {
        this.itemTouchHelper = itemTouchHelper;
        this.setting = setting;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every layout starts from scratch: all attached views are scrapped and the stack is
        // rebuilt.
        detachAndScrapAttachedViews(recycler);
        // For example, 10 items with a show count of 3 lay out positions 2, 1, 0, while 2 items
        // lay out only 1 and 0.
        int count = Math.min(getItemCount(), setting.getShowCount());
        // The back card is added first so the top card is the last child and is drawn last.
        for (int position = count - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            // With a gap of 0.1, position 0 stays at 1.0, position 1 goes to 0.9 and position 2 to
            // 0.8, all around the same centre.
            float scale = 1 - position * setting.getScaleGap();
            view.setScaleX(scale);
            view.setScaleY(scale);
            // Clearing the listener on the other positions matters, because recycled views may
            // still carry one from a time when they were on top.
            view.setOnTouchListener(position == 0 ? new TopCardTouchListener() : null);
        }
    }

    private class TopCardTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The swipe starts on the first touch down. The parent check skips a view that is no
            // longer attached to the RecyclerView.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() instanceof RecyclerView) {
                itemTouchHelper.startSwipe(((RecyclerView) v.getParent()).getChildViewHolder(v));
            }
            // Returning false leaves the event unconsumed, so the view and its parents still
            // receive it.
            return false;
        }
    }
}
