package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreController;
import com.ixdetec.baseframe.util.NetworkUtils;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.event.analytics.EventAction;
import com.ixdetec.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmsdk.theme.ThemeColors;
import com.ixdetec.bqmmsdk.util.FileUtils;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class DownloadButtonListener implements View.OnClickListener {
	final DTStorePackageDetailActivity activity;

	DownloadButtonListener(DTStorePackageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Blocked downloads, no network or no emojis each return before the button changes, so it
		// stays tappable.
		if (FileUtils.isDownloadBlocked()) {
			FileUtils.showToast(activity.context,
					ResourceStrings.Labels.downloadBlockedTip);
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(activity)) {
			FileUtils.showToast(activity,
					ResourceStrings.Labels.networkUnavailableTip);
			return;
		}

		if (activity.emojis.size() <= 0) {
			return;
		}
		// The package must carry its emojis before it is handed to DownloadManager.
		activity.emojiPackage.setEmojis(activity.emojis);
		DownloadManager.getInstance().download(activity.emojiPackage);

		// Shows the waiting state and keeps the button disabled until DownloadStateListener
		// reports progress, completion or failure.
		activity.downloadButton.setState(1);
		activity.downloadButton.setProgress(ResourceStrings.Labels.downloadWaiting, 0.0F);
		activity.downloadButton.setEnabled(false);
		activity.downloadButton
				.setTextColor(ThemeColors.getColor("bqmm_download_button_text_color_download", 0xff1ac6df));
		activity.downloadButton
				.setBorderColor(ThemeColors.getColor("bqmm_download_button_border_color_download",
						0xffbcbcbc));
		activity.downloadButton
				.setBackgroundColor(ThemeColors.getColor("bqmm_download_button_background_color_download",
						0xFFFFFFFF));

		// The event is only sent when a download was actually started.
		BQMMEventParam param = new BQMMEventParam();
		param.setPackageId(activity.emojiPackage.getGuid());
		StoreController.queueSendEvent(
				EventAction.downloadPackageOnPackageDetailPage.toString(),
				param);
	}
}
