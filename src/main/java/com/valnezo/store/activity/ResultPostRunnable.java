/*
 * Fetches the downloaded package guids from the activity and sends them to scrollHandler in a
 * message with code 74502. That is the code PackageListHandler routes to markDownloadStates.
 */
package com.valnezo.store.activity;

import android.os.Message;

import java.util.List;

class ResultPostRunnable implements Runnable {
	final DTStorePackageListActivity activity;

	ResultPostRunnable(DTStorePackageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<String> result = activity.getDownloadedGuids();

		Message msg = new Message();
		msg.obj = result;
		msg.what = 74502;

		activity.scrollHandler.sendMessage(msg);
	}
}
