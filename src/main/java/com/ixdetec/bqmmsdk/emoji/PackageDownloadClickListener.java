/*
 * Handles a tap on a package page's download button. If storage or the network is unavailable, it
 * shows a toast and stops. Otherwise it starts the download and marks the package as in progress
 * with "2". It then disables the page's button with a downloading label and queues an analytics
 * event carrying the package guid and index.
 */
package com.ixdetec.bqmmsdk.emoji;

import android.view.View;

import com.valnezo.store.StoreController;
import com.ixdetec.baseframe.utils.NetworkUtils;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.ixdetec.bqmmsdk.res.ItemViewFactory;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.util.FileUtils;
import com.ixdetec.bqmmsdk.widget.DownloadProgressButton;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class PackageDownloadClickListener implements View.OnClickListener {

    final EmojiPackagePagerFragment owner;
    final EmojiPackage emojiPackage;
    final int position;
    final View itemView;

    PackageDownloadClickListener(EmojiPackagePagerFragment owner,
                                 EmojiPackage emojiPackage,
                                 int position,
                                 View itemView) {

        this.owner = owner;
        this.emojiPackage = emojiPackage;
        // This is an index into owner.packages, not into pageViews.
        this.position = position;
        // The package page this button belongs to; it is used to find the page's current index in
        // pageViews.
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        if (FileUtils.isStorageUnavailable()) {
            FileUtils.showToast(owner.context, LocalizedStrings.text.storageUnavailable);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(owner.context)) {
            FileUtils.showToast(owner.context, LocalizedStrings.text.networkUnavailable);
            return;
        }

        // starts downloading the emoji package
        DownloadManager.getInstance().download(emojiPackage);

        // sets the current emoji package download state
        owner.packages.get(position).setDownstate("2");

        // displays the download button in progress state
        int btnPos = 0;
        // The page index is found by identity at click time, because inserting or closing
        // recommendation cells shifts page indexes.
        for (View innerItemView : owner.pageViews) {
            if (innerItemView == itemView) {
                break;
            }
            btnPos += 1;
        }

        // The button is found by the fixed DOWNLOAD_BUTTON_ID inside the matched page.
        View recommendView = owner.pageViews.get(btnPos).findViewById(ItemViewFactory.DOWNLOAD_BUTTON_ID);

        if (recommendView != null && recommendView instanceof DownloadProgressButton) {
            DownloadProgressButton downloadButtonView = (DownloadProgressButton) recommendView;

            // updates the state of the download button
            downloadButtonView.setState(1);

            // prevent the download from being triggered again
            recommendView.setEnabled(false);

            // change the displayed text on the download button to "downloading"
            downloadButtonView.setLabel(LocalizedStrings.text.downloading);
        }

        // sends analytics related to package download
        BQMMEventParam param = new BQMMEventParam();
        // The event carries the package guid and its index in packages.
        param.setPackageId(emojiPackage.getGuid());
        param.setIndex(position);
        StoreController.queueSendEvent(
                EventActions.EventAction.downloadRecommendPackage.toString(), param);

    }
}
