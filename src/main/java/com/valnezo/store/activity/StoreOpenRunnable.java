/*
 * Decides what to show when the store opens. A configured "storePage" promotion page takes
 * priority: its item's action is dispatched when the link is valid, and the page is then marked
 * used. Without such a page, a STORE_OPEN ad is requested and StoreOpenListener handles the
 * result.
 */
package com.valnezo.store.activity;

import com.valnezo.core.net.model.ad.ImageOptions.ImageSpec;
import com.valnezo.core.net.model.dto.PromotionConfig;
import com.valnezo.core.data.promo.banner.PromotionPage;
import com.valnezo.core.data.promotion.ResponseItem;
import com.valnezo.sdk.PromotionManager;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.link.ActionDispatcher;

class StoreOpenRunnable implements Runnable {
	final DTStorePackageListActivity activity;

	StoreOpenRunnable(DTStorePackageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PromotionConfig config = PromotionManager.getConfig();
		PromotionPage page = null;
		if (config != null) {
			page = config.getPage("storePage");
		}
		// A page with no usable item does nothing at all and does not fall back to the ad request.
		if (page != null) {
			ResponseItem response = page.getItem(activity);
			if (response != null && ActionDispatcher.isActionValid(response.link)) {
				if (response.link != null) {
					ActionDispatcher.dispatch(activity,
							response.link, response.id,
							"shop", null, null);
				}
				page.markUsed(activity);
			}
		} else {
			SdkCore.dispatchAdRequest(ImageSpec.STORE_OPEN,
					new StoreOpenListener(this));
		}
	}
}
