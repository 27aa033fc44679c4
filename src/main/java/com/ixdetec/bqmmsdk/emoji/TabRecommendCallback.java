package com.ixdetec.bqmmsdk.emoji;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.load.LoadCallback;

/**
 * Once a template cell's image has loaded, it calls postAdShownReport with the keyboard tab recommend
 * spec. Load failures are ignored.
 */
class TabRecommendCallback implements LoadCallback {

    final EmojiPackagePagerFragment owner;
    final MessageItem adInfo;
    final AdResult tabInfo;

    TabRecommendCallback(
            EmojiPackagePagerFragment owner, MessageItem adInfo, AdResult tabInfo) {

        this.owner = owner;
        this.adInfo = adInfo;
        this.tabInfo = tabInfo;
    }

    @Override
    public void onSuccess() {
        SdkCore.postAdShownReport(ImageOptions.ImageSpec.KEYBOARD_TAB_RECOMMEND,
                adInfo, tabInfo);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
    }
}
