package com.zenroro.club.sv.gift.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the gifts of a call in the bound banners: a gift that a banner already shows for the same
 * sender adds to its count; else the first free banner shows it; else it waits in order.
 */
public class GiftControl implements GiftFrameLayout.OnFinishedListener {
    private final Context context;
    private final List<GiftFrameLayout> layouts = new ArrayList<>();
    private final LinkedList<GiftDisplayItem> queue = new LinkedList<>();

    public GiftControl(Context context) {
        this.context = context;
    }

    public void bindLayouts(GiftFrameLayout... frames) {
        for (GiftFrameLayout f : frames) {
            if (f == null) continue;
            f.setOnFinishedListener(this);
            layouts.add(f);
        }
    }

    /**
     * Shares the lock with onFinished and destroy, so the queue and the banner state change
     * together. A merged gift adds to a count on screen or in the queue instead of taking a new
     * banner.
     */
    public synchronized void addGift(GiftDisplayItem item) {
        for (GiftFrameLayout f : layouts) {
            if (f.isShowing() && f.getCurrent().sameCombo(item)) {
                f.addCombo(item);
                return;
            }
        }
        for (GiftDisplayItem waiting : queue) {
            if (waiting.sameCombo(item)) {
                waiting.setGiftNum(waiting.getGiftNum() + item.getGiftNum());
                return;
            }
        }
        queue.add(item);
        showNext();
    }

    private void showNext() {
        for (GiftFrameLayout f : layouts) {
            // Each free banner takes the queue head, in arrival order, until the queue is empty.
            if (queue.isEmpty()) return;
            if (!f.isShowing()) f.show(queue.poll());
        }
    }

    @Override
    public synchronized void onFinished(GiftFrameLayout layout) {
        showNext();
    }

    public synchronized void destroy() {
        queue.clear();
        for (GiftFrameLayout f : layouts) f.clear();
        // Banners are dropped, so later gifts only queue until banners are bound again.
        layouts.clear();
    }
}
