/*
 * Handles the shop page's back button by running the activity's back handling, then queuing the
 * clickBackButtonOnShopPage tracking event.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreController;
import com.ixdetec.bqmmsdk.event.analytics.EventActions.EventAction;

class ShopBackListener implements View.OnClickListener {
	final DTStorePackageListActivity activity;

	ShopBackListener(DTStorePackageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
		StoreController
				.queueTrackEvent(EventAction.clickBackButtonOnShopPage
						.toString());
	}
}
