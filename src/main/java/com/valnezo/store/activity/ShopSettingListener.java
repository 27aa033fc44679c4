/*
 * Opens the package settings page from the shop page through startPage, using the activity's
 * context and the settings activity class. It then queues the clickSettingButtonOnShopPage
 * tracking event.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreController;
import com.ixdetec.bqmmsdk.event.analytics.EventActions.EventAction;

class ShopSettingListener implements View.OnClickListener {
	final DTStorePackageListActivity activity;

	ShopSettingListener(DTStorePackageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startPage(activity.context,
				DTStorePackageSettingActivity.class);
		StoreController.queueTrackEvent(EventAction.clickSettingButtonOnShopPage
				.toString());
	}
}
