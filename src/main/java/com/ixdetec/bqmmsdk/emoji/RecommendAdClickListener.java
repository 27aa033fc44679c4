/*
 * On a tap on an item-based recommendation image, passes the item's link and id to the action
 * dispatcher, together with the tracker's start time.
 */
package com.ixdetec.bqmmsdk.emoji;

import android.view.View;

import com.valnezo.core.data.promotion.ResponseItem;
import com.valnezo.sdk.image.TabItemOpenTracker;
import com.valnezo.sdk.link.ActionDispatcher;

class RecommendAdClickListener implements View.OnClickListener {

    final EmojiPackagePagerFragment owner;
    final ResponseItem adInfo;
    final TabItemOpenTracker tracker;

    RecommendAdClickListener(
                EmojiPackagePagerFragment owner,
                ResponseItem adInfo,
                TabItemOpenTracker tracker) {
        this.owner = owner;
        this.adInfo = adInfo;
        this.tracker = tracker;
    }

    @Override
    public void onClick(View v) {
        // The start time ties the click to the moment the cell's tracker began, which
        // onPageSelected or startTracking set.
        ActionDispatcher.dispatch(owner.getActivity(),
                adInfo.link,
                adInfo.id,
                "keyboard_recommend_adclick", null, tracker.getStartTime());
    }
}
