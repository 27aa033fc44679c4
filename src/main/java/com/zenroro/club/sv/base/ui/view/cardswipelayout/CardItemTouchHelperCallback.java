/*
 * Drives a swipe-away card stack through ItemTouchHelper callbacks while a card is dragged and
 * when it is swiped out. During a swipe, onChildDraw tilts the card, enlarges the cards beneath it
 * in proportion to the drag and reports the ratio to the listener. onSwiped removes the card's
 * item from the list shared with the adapter, refreshes the adapter and tells the listener, then
 * signals when the stack is empty. Swiping is allowed only when the RecyclerView uses
 * MyCardLayoutManager.
 */
package com.zenroro.club.sv.base.ui.view.cardswipelayout;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.List;

/**
 * 卡片滑动帮助类
 */
public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    /**
     * The list must be the one the adapter reads from, since onSwiped removes entries from it and
     * then checks the adapter count.
     */
    private RecyclerView.Adapter adapter;
    private List<T> items;

    public CardItemTouchHelperCallback(RecyclerView.Adapter adapter, List<T> items) {
        this.adapter = adapter;
        this.items = items;
    }

    private CardSwipeCallback<T> listener;

    public void setListener(CardSwipeCallback<T> listener) {
        this.listener = listener;
    }

    /**
     * Returning false stops ItemTouchHelper from starting swipes by itself, so a swipe has to be
     * started explicitly, for example through startSwipe.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // This allows left and right swipes with no drag, and only under MyCardLayoutManager; any
        // other layout gets 0, which disables movement.
        if (recyclerView.getLayoutManager() instanceof MyCardLayoutManager) {
            return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        } else {
            return 0;
        }

    }


    /**
     * Reordering is never accepted.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Detaches the card's touch listener so the swiped view takes no further touches.
        viewHolder.itemView.setOnTouchListener(null);
        // The layout position indexes the list directly, so list order must match adapter order.
        // The removed item is kept to hand to the listener.
        int pos = viewHolder.getLayoutPosition();
        T m = items.remove(pos);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onSwiped(viewHolder, m, direction);
        }
        // onEmpty comes after onSwiped, so the listener sees the last card's removal before the
        // empty signal.
        if (adapter.getItemCount() == 0) {
            if (listener != null) {
                listener.onEmpty();
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The ratio is the drag distance over the swipe threshold distance, clamped to -1..1.
            // With a 1000 px wide list and the default 0.5 threshold, a dX of 250 gives 0.5 and a
            // 7.5 degree tilt; the tilt never exceeds 15 degrees.
            float ratio = dX / getSwipeThresholdWidth(recyclerView, viewHolder);
            if (ratio > 1) {
                ratio = 1;
            } else if (ratio < -1) {
                ratio = -1;
            }
            itemView.setRotation(ratio * 15);
            int childCount = recyclerView.getChildCount();
            // With more than two children, index 0 and the last child keep their scale. Each card
            // in between grows from 1 minus 0.1 per level below the last towards the next size up:
            // with four children, index 1 goes from 0.8 to 0.9 and index 2 from 0.9 to 1.0.
            if (childCount > 2) {
                for (int position = 1; position < childCount - 1; position++) {
                    View view = recyclerView.getChildAt(position);
                    float scale = 1 - (childCount - position - 1) * 0.1f;
                    view.setScaleX(scale + 0.1f * Math.abs(ratio));
                    view.setScaleY(scale + 0.1f * Math.abs(ratio));
                }
            } else {
                // With one or two children, every child but the last is scaled; with two, index 0
                // grows from 0.9 to 1.0.
                for (int position = 0; position < childCount - 1; position++) {
                    View view = recyclerView.getChildAt(position);
                    float scale = 1 - (childCount - position - 1) * 0.1f;

                    view.setScaleX(scale + 0.1f * Math.abs(ratio));
                    view.setScaleY(scale + 0.1f * Math.abs(ratio));
                }
            }

            if (listener != null) {
                // Negative ratios report LEFT, positive ratios report RIGHT, and an exactly zero
                // ratio reports UP.
                if (ratio != 0) {
                    listener.onSwiping(viewHolder, ratio, ratio < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT);
                } else {
                    listener.onSwiping(viewHolder, ratio, ItemTouchHelper.UP);
                }

            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the tilt applied in onChildDraw once the interaction ends.
        viewHolder.itemView.setRotation(0);
    }

    /**
     * This is the distance at which a swipe completes: the list width times getSwipeThreshold.
     */
    private float getSwipeThresholdWidth(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return recyclerView.getWidth() * getSwipeThreshold(viewHolder);
    }

}
