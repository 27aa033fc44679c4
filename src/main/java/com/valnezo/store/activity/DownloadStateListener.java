/*
 * Mirrors download events for the package shown on the detail page onto its download button, and
 * ignores events for other guids. DOWNLOADING shows a disabled progress state. DONE shows a
 * disabled downloaded state and sets the package's downstate to "1". FAIL restores an enabled
 * download button so the user can retry. Any other state leaves the button unchanged.
 */
package com.valnezo.store.activity;

import com.ixdetec.bqmmsdk.download.event.DownloadEvent;
import com.ixdetec.bqmmsdk.download.event.DownloadListener;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.view.ThemeResource;

class DownloadStateListener extends DownloadListener {
	final DTStorePackageDetailActivity activity;

	DownloadStateListener(DTStorePackageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onEvent(DownloadEvent state) {
		// Packages are matched by their guid strings rather than by object identity. An event
		// whose package is a different instance of the same package still updates this page.
		if (state.getPackage().getGuid().equals(activity.emojiPackage.getGuid())) {
			if (state.state.equals(DownloadEvent.State.DOWNLOADING)) {
				activity.downloadButton.setEnabled(false);
				activity.downloadButton.setState(1);
				float progress = state.getDownloaded() / state.getTotal();
				// The fraction is scaled by 100 and rounded to a whole percentage, so 0.375
				// becomes 38.
				activity.downloadButton.setProgress(LocalizedStrings.text.downloading,
						Math.round(progress * 100));
				activity.downloadButton
						.setProgressColor(ThemeResource.getColor("bqmm_emoji_package_detail_download_button_progress_color",
								0xFFFFFFFF));
				activity.downloadButton
						.setProgressBackgroundColor(ThemeResource.getColor("bqmm_emoji_package_detail_download_button_progress_background_color",
								0xFFFFFFFF));
			} else if (state.state.equals(DownloadEvent.State.DONE)) {
				activity.downloadButton.setProgress(LocalizedStrings.text.downloadComplete, 0.0F);
				activity.downloadButton.setLabel(LocalizedStrings.text.downloaded);

				activity.downloadButton
						.setTextColor(ThemeResource.getColor("bqmm_download_button_text_color_downloaded",
								0xffbcbcbc));
				activity.downloadButton
						.setBorderColor(ThemeResource.getColor("bqmm_download_button_border_color_downloaded",
								0xffbcbcbc));
				activity.downloadButton
						.setBackgroundColor(ThemeResource.getColor("bqmm_download_button_background_color_downloaded",
								0xFFFFFFFF));
				// State 0 with the button disabled marks the package as finished. Unlike the FAIL
				// branch, this branch does not enable the button again.
				activity.downloadButton.setState(0);
				activity.downloadButton.setEnabled(false);

				activity.emojiPackage.setDownstate("1");
			} else if (state.state.equals(DownloadEvent.State.FAIL)) {
				// FAIL resets the label and the download colors and enables the button, so another
				// tap can start the download again.
				activity.downloadButton.setState(0);
				activity.downloadButton.setLabel("下载");
				activity.downloadButton
						.setTextColor(ThemeResource.getColor("bqmm_download_button_text_color_download",
								0xff1ac6df));
				activity.downloadButton
						.setBorderColor(ThemeResource.getColor("bqmm_download_button_border_color_download",
								0xffbcbcbc));
				activity.downloadButton
						.setBackgroundColor(ThemeResource.getColor("bqmm_download_button_background_color_download",
								0xFFFFFFFF));
				activity.downloadButton.setEnabled(true);
			}
		}
	}
}
