/*
 * Download-button handler on the emoji preview screen. It checks storage, then the package GUID,
 * then the network. Only when all three pass does it start the download, switch the button to its
 * in-progress look and queue a download analytics event carrying the package id.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreController;
import com.ixdetec.baseframe.utils.NetworkUtils;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.util.FileUtils;
import com.ixdetec.bqmmsdk.view.ThemeResource;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class EmojiDownloadClickListener implements View.OnClickListener {
    final DTStoreEmojiDetailActivity activity;

    EmojiDownloadClickListener(DTStoreEmojiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Storage is checked first, so its toast is shown even when the network is also down.
        if (FileUtils.isStorageUnavailable()) {
            FileUtils.showToast(this.activity.context, LocalizedStrings.text.storageUnavailable);
            return;
        }
        // emojiPackage must already be set, which EmojiPackageCallback does. A null or empty GUID
        // ends the click silently, with no toast.
        if (this.activity.emojiPackage.getGuid() != null && !this.activity.emojiPackage.getGuid().equals("")) {
            if (NetworkUtils.isNetworkAvailable(this.activity.context)) {
                this.activity.downloadPackage(this.activity.emojiPackage.getGuid());
                // State 1 with zero progress marks the button as downloading. Disabling it blocks
                // a second start until EmojiDownloadListener or PackageDetailCallback enables it
                // again after a failure.
                this.activity.downloadButton.setState(1);
                this.activity.downloadButton.setProgress(LocalizedStrings.text.download, 0.0f);
                this.activity.downloadButton.setEnabled(false);
                this.activity.downloadButton.setTextColor(ThemeResource.getColor("bqmm_download_button_text_color_download", -15022369));
                this.activity.downloadButton.setBorderColor(ThemeResource.getColor("bqmm_download_button_border_color_download", -4408132));
                this.activity.downloadButton.setBackgroundColor(ThemeResource.getColor("bqmm_download_button_background_color_download", -1));
                BQMMEventParam param = new BQMMEventParam();
                param.setPackageId(this.activity.emojiPackage.getGuid());
                StoreController.queueSendEvent(EventActions.EventAction.downloadPackageOnEmojiPreviewPage.toString(), param);
                return;
            }
            // Reached only when the GUID is valid but no network is available.
            FileUtils.showToast(this.activity.context, LocalizedStrings.text.networkUnavailable);
        }
    }
}
