/*
 * Retries loading the package detail when tapped: it hides the loading view and then calls
 * loadPackage on the activity.
 */
package com.valnezo.store.activity;

import android.view.View;

class PackageDetailReloadListener implements View.OnClickListener {
	final DTStorePackageDetailActivity activity;

	PackageDetailReloadListener(DTStorePackageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingView.setVisibility(View.GONE);
		activity.loadPackage();
	}
}
