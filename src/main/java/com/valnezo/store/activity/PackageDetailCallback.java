/*
 * Result callback for the package detail request. On success it converts the package's emoji list,
 * stores it on the activity and on emojiPackage, and then hands the package to DownloadManager. On
 * failure it logs the error code and message and puts the download button back into its enabled
 * download look, so the user can try again.
 */
package com.valnezo.store.activity;

import com.valnezo.store.api.ResultCallback;
import com.valnezo.store.net.model.EmojiDetail;
import com.valnezo.store.net.model.PackageDetail;
import com.ixdetec.baseframe.utils.Logger;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.util.EmojiConverter;
import com.ixdetec.bqmmsdk.view.ThemeResource;

import java.util.List;

class PackageDetailCallback extends ResultCallback {
    final DTStoreEmojiDetailActivity activity;

    PackageDetailCallback(DTStoreEmojiDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object out, long timestamp) {
        applyPackageEmojis((PackageDetail) out, timestamp);
    }

    public void applyPackageEmojis(PackageDetail packageDetail, long timestamp) {
        List<EmojiDetail> emojis = packageDetail.getEmojis();
        this.activity.emojis = EmojiConverter.toEmojis(emojis);
        // The emojis are attached to the package before the package is passed to DownloadManager,
        // so the download gets the filled list.
        this.activity.emojiPackage.setEmojis(this.activity.emojis);
        DownloadManager.getInstance().download(this.activity.emojiPackage);
    }

    @Override
    public void onFailure(int errorCode, String errorString) {
        // For example, errorCode 500 with the message timeout is logged as: errorcode=500 timeout
        // when getPackageDetail.
        Logger.log("errorcode=" + errorCode + " " + errorString + " when getPackageDetail");
        // Undoes the in-progress look set by EmojiDownloadClickListener: state 0, the download
        // label, the button enabled and the download colors.
        this.activity.downloadButton.setState(0);
        this.activity.downloadButton.setLabel(LocalizedStrings.text.download);
        this.activity.downloadButton.setEnabled(true);
        this.activity.downloadButton.setTextColor(ThemeResource.getColor("bqmm_download_button_text_color_download", -15022369));
        this.activity.downloadButton.setBorderColor(ThemeResource.getColor("bqmm_download_button_border_color_download", -4408132));
        this.activity.downloadButton.setBackgroundColor(ThemeResource.getColor("bqmm_download_button_background_color_download", -1));
    }
}
