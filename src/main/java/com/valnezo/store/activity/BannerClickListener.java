/*
 * Handles a tap on a store banner by taking the first of three paths that applies: an ad banner is
 * shown through the SDK, a promotion banner with a link is dispatched as an action, and any other
 * banner with a package opens the package detail page. The package path first refreshes the
 * package's download state from the emojis already downloaded in the package store. It then queues
 * a click event that carries the package guid and the banner position.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.base.net.data.promotion.BannerItem;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.link.ActionDispatcher;
import com.valnezo.store.StoreController;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.ixdetec.bqmmsdk.event.analytics.EventActions.EventAction;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class BannerClickListener implements View.OnClickListener {

	final DTStorePackageListActivity activity;
	final int position;
	final AdResult adData;
	final MessageItem bannerData;
	final BannerItem bannerInfo;
	final String referrer;
	final EmojiPackage emojiPackage;

	BannerClickListener(DTStorePackageListActivity activity, int position,
			AdResult adData, MessageItem bannerData, BannerItem bannerInfo,
			String referrer, EmojiPackage emojiPackage) {
		this.activity = activity;
		this.position = position;
		this.adData = adData;
		this.bannerData = bannerData;
		this.bannerInfo = bannerInfo;
		this.referrer = referrer;
		this.emojiPackage = emojiPackage;
	}

	@Override
	public void onClick(View v) {
		// position -2 marks an ad banner
		if (position == -2) {
			assert adData != null;
			SdkCore.showAd(activity, ImageOptions.ImageSpec.STORE_BANNER,
					bannerData, adData);
		} else if (bannerInfo != null && bannerInfo.response != null
				&& bannerInfo.response.link != null) {
			ActionDispatcher.dispatch(activity, bannerInfo.response.link,
					bannerInfo.response.id, "shop_banner_adclick", null,
					referrer);
		} else if (emojiPackage != null) {
			activity.storeListDialog = EmojiPackageStore.getInstance();
			// A package counts as downloaded if any emoji for its guid is downloaded. Downstate
			// becomes "1" when that list is non-empty and "0" otherwise, so the detail page gets
			// the current state.
			if (activity.storeListDialog.getDownloadedEmojis(emojiPackage.getGuid()).size() > 0) {
				emojiPackage.setDownstate("1");
			} else {
				emojiPackage.setDownstate("0");
			}

			Intent intent = new Intent(activity,
					DTStorePackageDetailActivity.class);
			Bundle bundle = new Bundle();
			// The package travels as a Serializable under the key "EmojiPackages", and a receiver
			// has to read it back with that same key.
			bundle.putSerializable("EmojiPackages", emojiPackage);
			intent.putExtras(bundle);
			activity.startPage(activity, intent);
			BQMMEventParam param = new BQMMEventParam();
			param.setPackageId(emojiPackage.getGuid());
			param.setIndex(position);
			StoreController.queueSendEvent(
					EventAction.clickShopBanner.toString(), param);
		}
	}
}
