/*
 * Opens the service declaration page from the package detail page through the activity's startPage
 * helper, passing the activity as context along with the intent.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.view.View;

class ServiceDeclarationListener implements View.OnClickListener {
	final DTStorePackageDetailActivity activity;

	ServiceDeclarationListener(DTStorePackageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,
				DTStoreServiceDeclarationActivity.class);
		activity.startPage(activity, intent);
	}
}
