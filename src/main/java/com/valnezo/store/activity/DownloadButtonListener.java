/*
 * Starts a package download from the detail page's button. It first checks, in this order, that
 * storage is available, that the network is available, and that the package has emojis; each
 * failed check stops the click. It then hands the package, with its emoji list, to
 * DownloadManager. Finally it switches the button to a disabled waiting state with the download
 * colors and queues an analytics event carrying the package guid.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreController;
import com.ixdetec.baseframe.utils.NetworkUtils;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.event.analytics.EventActions.EventAction;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.view.ThemeResource;
import com.ixdetec.bqmmsdk.util.FileUtils;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class DownloadButtonListener implements View.OnClickListener {
	final DTStorePackageDetailActivity activity;

	DownloadButtonListener(DTStorePackageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (FileUtils.isStorageUnavailable()) {
			FileUtils.showToast(activity.context,
					LocalizedStrings.text.storageUnavailable);
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(activity)) {
			FileUtils.showToast(activity,
					LocalizedStrings.text.networkUnavailable);
			return;
		}

		// An empty emoji list returns silently: no toast is shown and no download starts.
		if (activity.emojis.size() <= 0) {
			return;
		}
		// Attaches the activity's emoji list to the package, so the object passed to
		// DownloadManager carries the emojis.
		activity.emojiPackage.setEmojis(activity.emojis);
		DownloadManager.getInstance().download(activity.emojiPackage);

		// State 1 with zero progress shows the waiting label, and disabling the button stops
		// further taps until something enables it again.
		activity.downloadButton.setState(1);
		activity.downloadButton.setProgress(LocalizedStrings.text.downloadWaiting, 0.0F);
		activity.downloadButton.setEnabled(false);
		activity.downloadButton
				.setTextColor(ThemeResource.getColor("bqmm_download_button_text_color_download", 0xff1ac6df));
		activity.downloadButton
				.setBorderColor(ThemeResource.getColor("bqmm_download_button_border_color_download",
						0xffbcbcbc));
		activity.downloadButton
				.setBackgroundColor(ThemeResource.getColor("bqmm_download_button_background_color_download",
						0xFFFFFFFF));

		BQMMEventParam param = new BQMMEventParam();
		param.setPackageId(activity.emojiPackage.getGuid());
		StoreController.queueSendEvent(
				EventAction.downloadPackageOnPackageDetailPage.toString(),
				param);
	}
}
