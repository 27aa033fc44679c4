/*
 * Handles messages for the package list page on the looper of the thread that created it. Code 0
 * advances the banner pager by one page. Code 74502 carries the list of downloaded guids that
 * ResultPostRunnable builds, and passes it to markDownloadStates. Any other code is ignored.
 */
package com.valnezo.store.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class PackageListHandler extends Handler {
	final DTStorePackageListActivity activity;

	PackageListHandler(DTStorePackageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.bannerPager.setCurrentItem(activity.bannerPager
					.getCurrentItem() + 1);
			break;
		case 74502:
			@SuppressWarnings("unchecked")
			List<String> result = (List<String>) msg.obj;
			activity.markDownloadStates(result);
			break;
		}
	}
}
