/*
 * Mirrors download events for the package on the emoji preview screen onto its download button.
 * Events for other packages, and any event that arrives before emojiPackage is set, are ignored.
 * DOWNLOADING keeps the button disabled in state 1 and shows a percentage. DONE shows the
 * downloaded look, sets the package's download state to 1 and leaves the button disabled. FAIL
 * restores the enabled download look so the user can try again.
 */
package com.valnezo.store.activity;

import com.ixdetec.bqmmsdk.download.event.DownloadEvent;
import com.ixdetec.bqmmsdk.download.event.DownloadListener;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.view.ThemeResource;

class EmojiDownloadListener extends DownloadListener {
    final DTStoreEmojiDetailActivity activity;
    /**
     * Download fraction from the latest DOWNLOADING event. DONE resets it to 0, and FAIL leaves it
     * unchanged.
     */
    private float progress;

    EmojiDownloadListener(DTStoreEmojiDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onEvent(DownloadEvent event) {
        if (this.activity.emojiPackage == null) {
            return;
        }
        // Events are matched by GUID, and equals is called on the event package's GUID, so that
        // GUID must not be null.
        if (event.getPackage().getGuid().equals(this.activity.emojiPackage.getGuid())) {
            if (event.state.equals(DownloadEvent.State.DOWNLOADING)) {
                this.activity.downloadButton.setEnabled(false);
                this.activity.downloadButton.setState(1);
                this.progress = event.getDownloaded() / event.getTotal();
                // The fraction is scaled to a whole percentage, so a progress of 0.257 becomes
                // Math.round(25.7) = 26.
                this.activity.downloadButton.setProgress(LocalizedStrings.text.downloading, Math.round(this.progress * 100.0f));
                this.activity.downloadButton.setProgressColor(ThemeResource.getColor("bqmm_emoji_detail_download_button_progress_color", -1));
                this.activity.downloadButton.setProgressBackgroundColor(ThemeResource.getColor("bqmm_emoji_detail_download_button_progress_background_color", -1));
            } else if (event.state.equals(DownloadEvent.State.DONE)) {
                this.progress = 0.0f;
                this.activity.downloadButton.setProgress(LocalizedStrings.text.downloadComplete, 0.0f);
                this.activity.downloadButton.setLabel(LocalizedStrings.text.downloaded);
                this.activity.downloadButton.setTextColor(ThemeResource.getColor("bqmm_download_button_text_color_downloaded", -4408132));
                this.activity.downloadButton.setBorderColor(ThemeResource.getColor("bqmm_download_button_border_color_downloaded", -4408132));
                this.activity.downloadButton.setBackgroundColor(ThemeResource.getColor("bqmm_download_button_background_color_downloaded", -1));
                // State goes back to 0 but the button stays disabled, so a finished package cannot
                // be downloaded again from this screen.
                this.activity.downloadButton.setState(0);
                this.activity.downloadButton.setEnabled(false);
                // This changes the shared package object, so a package detail page opened later
                // from this screen receives the value 1.
                this.activity.emojiPackage.setDownstate("1");
            } else if (event.state.equals(DownloadEvent.State.FAIL)) {
                this.activity.downloadButton.setState(0);
                // Unlike the other paths, this label is a literal string rather than one taken
                // from LocalizedStrings.
                this.activity.downloadButton.setLabel("下载");
                this.activity.downloadButton.setTextColor(ThemeResource.getColor("bqmm_download_button_text_color_download", -15022369));
                this.activity.downloadButton.setBorderColor(ThemeResource.getColor("bqmm_download_button_border_color_download", -4408132));
                this.activity.downloadButton.setBackgroundColor(ThemeResource.getColor("bqmm_download_button_background_color_download", -1));
                this.activity.downloadButton.setEnabled(true);
            }
        }
    }
}
