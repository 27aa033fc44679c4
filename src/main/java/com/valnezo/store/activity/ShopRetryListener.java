/*
 * Retries the store requests after a failure. It puts the empty layout into its loading state,
 * reloads through reloadAll, and then hides the failed layout.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.ixdetec.bqmmsdk.view.status.EmptyLayout;

class ShopRetryListener implements View.OnClickListener {
	final DTStorePackageListActivity activity;

	ShopRetryListener(DTStorePackageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emptyLayout.setState(EmptyLayout.LOADING);
		activity.reloadAll();
		activity.failedLayout.setVisibility(View.GONE);
	}
}
