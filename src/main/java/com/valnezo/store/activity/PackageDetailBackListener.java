/*
 * Handles the back button on the package detail page. It runs the activity's normal back handling
 * and then queues the clickBackOnPackageDetailPage tracking event.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreController;
import com.ixdetec.bqmmsdk.event.analytics.EventActions.EventAction;

class PackageDetailBackListener implements View.OnClickListener {
	final DTStorePackageDetailActivity activity;

	PackageDetailBackListener(DTStorePackageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
		StoreController.queueTrackEvent(EventAction.clickBackOnPackageDetailPage
				.toString());
	}
}
