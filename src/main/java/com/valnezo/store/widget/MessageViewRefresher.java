/*
 * Applies the message view's current response to its child views. Only a type-1 response with an
 * item is drawn. The ad icon is loaded at 25dp square and up to two coloured title tags are set.
 * The optional extra data decides the label badge and the top and bottom overlay animations.
 * Without extra data, the label and both overlays are hidden.
 */
package com.valnezo.store.widget;

import android.text.TextUtils;
import android.view.View;

import com.valnezo.base.ad.model.AdExtra;
import com.valnezo.core.data.promotion.ResponseData;
import com.valnezo.sdk.image.GifDrawable;
import com.valnezo.sdk.util.ViewBinder;
import com.ixdetec.baseframe.util.ScreenUtil;

class MessageViewRefresher
implements Runnable {
    final DTStoreMessageView view;

    MessageViewRefresher(DTStoreMessageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ResponseData adData = this.view.messageData;
        // A null response, any type other than 1, or a missing item returns early and leaves every
        // view as it was.
        if (adData == null || adData.type != 1 || adData.item == null) return;
        String adImage = adData.item.imageUrl;
        if (adImage != null) {
            this.view.adView.setVisibility(View.VISIBLE);
            // Converts the 25dp icon edge to pixels for the current screen. The same value is used
            // for both width and height.
            int iconSize = ScreenUtil.dpToPx(25.0f);
            this.view.adView.load(adImage, iconSize, iconSize, null);
        }
        // Missing tag names become empty strings. titleColors is read at 0 and 1 regardless, so it
        // must hold at least two entries.
        String tag1 = "";
        String tag2 = "";
        String[] tagNames = adData.item.titles;
        if (tagNames.length > 0) {
            tag1 = tagNames[0];
        }
        if (tagNames.length > 1) {
            tag2 = tagNames[1];
        }
        this.view.loadingView.setFirstTag(tag1, adData.item.titleColors[0]);
        this.view.loadingView.setSecondTag(tag2, adData.item.titleColors[1]);
        // This step only ever shows the tag strip. When both tags are empty, the strip keeps
        // whatever visibility it had before.
        if (!TextUtils.isEmpty(tag1) || !TextUtils.isEmpty(tag2)) {
            this.view.loadingView.setVisibility(View.VISIBLE);
        }
        if (adData.item.extra != null) {
            AdExtra extra = adData.item.extra;
            // The badge is shown if either a label or a background colour is present. Each
            // attribute is then applied only when set. A missing background colour binds null to
            // the badge instead of setting a colour.
            if (extra.label != null || extra.labelBackgroundColor != null) {
                this.view.emojiTextView.setVisibility(View.VISIBLE);
                if (extra.label != null) {
                    this.view.emojiTextView.setText(extra.label);
                }
                if (extra.labelBackgroundColor != null) {
                    this.view.emojiTextView.setBackgroundColor(extra.labelBackgroundColor.intValue());
                } else {
                    ViewBinder.bind(this.view.emojiTextView, null);
                }
                if (extra.labelTextColor != null) {
                    this.view.emojiTextView.setTextColor(extra.labelTextColor.intValue());
                }
            } else {
                this.view.emojiTextView.setVisibility(View.GONE);
            }
            // overlayImages is read at index 0 and 1 whenever extra exists, so it must hold two
            // entries. A null slot hides that overlay.
            if (extra.overlayImages[0] != null) {
                this.view.stickerTopView.setVisibility(View.VISIBLE);
                // Each overlay gets a new GifDrawable built from its image entry and the view's
                // resources.
                GifDrawable gl = new GifDrawable(extra.overlayImages[0], null, this.view.getResources(), false, null);
                ViewBinder.bind(this.view.stickerTopView, gl);
            } else {
                this.view.stickerTopView.setVisibility(View.GONE);
            }
            if (extra.overlayImages[1] != null) {
                this.view.stickerBottomView.setVisibility(View.VISIBLE);
                GifDrawable gl = new GifDrawable(extra.overlayImages[1], null, this.view.getResources(), false, null);
                ViewBinder.bind(this.view.stickerBottomView, gl);
                return;
            } else {
                this.view.stickerBottomView.setVisibility(View.GONE);
                return;
            }
        } else {
            this.view.emojiTextView.setVisibility(View.GONE);
            this.view.stickerTopView.setVisibility(View.GONE);
            this.view.stickerBottomView.setVisibility(View.GONE);
        }
    }
}
