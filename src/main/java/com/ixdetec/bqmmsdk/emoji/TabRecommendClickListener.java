/*
 * On a tap on a template-based recommendation cell, asks the SDK core to show the ad for the
 * keyboard tab recommend spec.
 */
package com.ixdetec.bqmmsdk.emoji;

import android.view.View;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.sdk.SdkCore;

class TabRecommendClickListener implements View.OnClickListener {

    final EmojiPackagePagerFragment owner;
    final MessageItem adInfo;
    final AdResult tabInfo;

    TabRecommendClickListener(
            EmojiPackagePagerFragment owner, MessageItem adInfo, AdResult tabInfo) {

        this.owner = owner;
        this.adInfo = adInfo;
        this.tabInfo = tabInfo;
    }

    @Override
    public void onClick(View v) {
        // The fragment's activity is passed, so the call gets null if the fragment is no longer
        // attached.
        SdkCore.showAd(owner.getActivity(),
                ImageOptions.ImageSpec.KEYBOARD_TAB_RECOMMEND, adInfo, tabInfo);
    }
}
