/*
 * Closes a template-based recommendation cell, using the same steps as RecommendCloseListener. It
 * differs in matching the recommendList entry by its image source, and it sends no close action.
 */
package com.ixdetec.bqmmsdk.emoji;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.valnezo.ads.provider.AdResult;
import com.ixdetec.bqmmsdk.ui.widget.EmojiCellView;

class RecommendRemoveListener implements View.OnClickListener {

    final EmojiPackagePagerFragment owner;
    final EmojiCellView itemView;
    final AdResult tabInfo;
    final PagerAdapter adapter;

    RecommendRemoveListener(
            EmojiPackagePagerFragment owner,
            EmojiCellView itemView,
            AdResult tabInfo,
            PagerAdapter adapter) {

        this.owner = owner;
        this.itemView = itemView;
        this.tabInfo = tabInfo;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        owner.pageViews.remove(itemView);

        int idx = -1, i = 0;
        while (i < owner.recommendList.size()) {
            // Entries are matched by reference identity with the imageSource given at
            // construction.
            if (owner.recommendList.get(i).imageSource == tabInfo) {
                idx = i;
                break;
            }
            i += 1;
        }
        if (idx >= 0) {
            owner.recommendList.remove(idx);
        }

        // With no pages left, the default tab is removed before the adapter and the indicator are
        // refreshed.
        int count = owner.pageViews.size();
        if (count == 0) {
            owner.callback.removeDefaultTab();
        }
        adapter.notifyDataSetChanged();
        owner.emojiView.setCount(owner.pageViews.size());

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
