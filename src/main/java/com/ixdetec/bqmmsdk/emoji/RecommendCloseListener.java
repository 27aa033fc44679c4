/*
 * Closes an item-based recommendation cell. It removes the cell from the fragment's pages and its
 * entry from recommendList, and reports a "close" action. It then refreshes the adapter and the
 * indicator count. When no packages and no recommendations remain, it broadcasts a local
 * package-change notification.
 */
package com.ixdetec.bqmmsdk.emoji;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.valnezo.core.data.promotion.ResponseItem;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.image.TabItemOpenTracker;
import com.ixdetec.bqmmsdk.ui.widget.EmojiCellView;

class RecommendCloseListener implements View.OnClickListener {

    final EmojiPackagePagerFragment owner;
    final EmojiCellView itemView;
    final TabItemOpenTracker tracker;
    final ResponseItem adInfo;
    final PagerAdapter adapter;

    RecommendCloseListener(
                EmojiPackagePagerFragment owner,
                EmojiCellView itemView,
                TabItemOpenTracker tracker,
                ResponseItem adInfo,
                PagerAdapter adapter) {
        this.owner = owner;
        this.itemView = itemView;
        this.tracker = tracker;
        this.adInfo = adInfo;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Removing the view makes the adapter's getItemPosition return POSITION_NONE for it, so
        // the pager drops it at 817.
        owner.pageViews.remove(itemView);

        int i = 0;
        int idx = -1;
        while (i < owner.recommendList.size()) {
            // Entries are matched by reference identity with the tracker's item, so an equal but
            // separate object is not removed.
            if (owner.recommendList.get(i).item == tracker.ad) {
                idx = i;
                break;
            }
            i++;
        }
        if (idx >= 0) {
            owner.recommendList.remove(idx);
        }

        SdkCore.trackAction(adInfo.id, "close", "keyboard_recommend", null,
                tracker.getStartTime());
        int count = owner.pageViews.size();
        // With no pages left, the owning tab pager is asked to remove the default tab.
        if (count == 0) {
            owner.callback.removeDefaultTab();
        }
        adapter.notifyDataSetChanged();
        owner.emojiView.setCount(count);

        // The broadcast is sent only if the fragment still has a context.
        if (owner.packages.isEmpty() && owner.recommendList.isEmpty()) {
            Context context = owner.getContext();
            if (context != null) {
                LocalBroadcastManager lbm = LocalBroadcastManager
                        .getInstance(context);
                Intent intent = new Intent(
                        "notification_package");
                intent.putExtra(
                        "notification_package", "1");
                intent.putExtra("packagechange_action",
                        "packagechange_action_add");
                intent.putExtra("packagechange_content",
                        "Recommend_pr");

                lbm.sendBroadcast(intent);
            }
        }
    }
}
