/*
 * Full-window popup that shows either a promotion spec image or a provided ad result, with a label
 * that also closes it. bindContent picks the layout, loads the image and wires the image click.
 * Tapping the backdrop or the label unregisters the page, and a countdown task unregisters it once
 * closeAtMillis passes while attached. Tracking calls pass the content's adSessionId and store the
 * id returned by trackOpen or dispatch back into it.
 */
package com.valnezo.sdk.ui.gif;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.content.PopupSpec;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.image.ViewIdGenerator;
import com.valnezo.sdk.image.page.PopupAd;
import com.valnezo.sdk.link.ActionDispatcher;
import com.valnezo.sdk.widget.AsyncBackgroundView;
import com.valnezo.sdk.widget.close.SkipCountdownView;
import com.valnezo.sdk.widget.internal.layout.AspectRatioLayout;

import java.lang.ref.WeakReference;

public class AdPopupView extends RelativeLayout {
    private final AspectRatioLayout container;
    public final AsyncBackgroundView image;
    public final SkipCountdownView label;
    private final int closeSize;
    private final PopupAd page;
    private final PopupContent params;
    /**
     * Wall-clock deadline for the countdown close. bindContent sets it only when the spec's
     * countdown is positive; otherwise it stays 0.
     */
    long closeAtMillis;
    /**
     * Single instance, so run reposts the same runnable instead of creating new ones.
     */
    private final CountDownTask countDown = new CountDownTask(this);
    /**
     * Records window attachment, so a countdown firing after removal does nothing.
     */
    private boolean attached = false;

    public AdPopupView(PopupAd popupPage, PopupContent content) {
        super(popupPage.getActivity());
        this.params = content;
        Activity activity = popupPage.getActivity();
        // Integer.MIN_VALUE read as an ARGB color is half-transparent black, which dims the
        // activity behind the popup.
        this.setBackgroundColor(Integer.MIN_VALUE);
        this.setClickable(true);
        this.container = new AspectRatioLayout(activity);
        // Ids are required because showCompact places the label below the container by its id.
        this.container.setId(ViewIdGenerator.generateId());
        this.image = new AsyncBackgroundView(activity);
        this.image.setId(ViewIdGenerator.generateId());
        this.container.addView(this.image);
        this.addView(this.container);
        this.label = new SkipCountdownView(activity);
        this.label.setId(ViewIdGenerator.generateId());
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        this.label.setTextColor(Color.WHITE);
        int horizontalPadding = DensityUtil.dpToPx(activity, 9.0F);
        int verticalPadding = DensityUtil.dpToPx(activity, 2.0F);
        this.label.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        this.label.setTypeface(Typeface.MONOSPACE);
        this.addView(this.label);
        // Side length of the square close label in compact mode.
        this.closeSize = DensityUtil.dpToPx(activity, 32.0F);
        this.page = popupPage;
        // bindContent must run after both children are added, because showFullscreen and
        // showCompact cast and edit the layout params that addView assigned.
        this.bindContent(content);
        // The same listener serves the backdrop and the label, so a tap outside the image or on
        // the label closes the popup.
        OnClickListener closeListener = (view) -> {
            this.onCloseClick(view);
        };
        this.setOnClickListener(closeListener);
        this.label.setOnClickListener(closeListener);
        // The first check runs after the full countdown in milliseconds. CountDownTask reposts
        // itself if the clock has not yet reached closeAtMillis.
        if (content.adSpec != null && content.adSpec.countdown > 0) {
            this.postDelayed(this.countDown, content.adSpec.countdown);
        }

    }

    /**
     * Unregisters the page before any tracking; ad-result popups close without a close event.
     */
    private void onCloseClick(View view) {
        SdkCore.unregisterPage(this.page);
        // Close is tracked only for spec popups. It uses the initial content's adSessionId, which
        // onAttachedToWindow replaces with the open event's one.
        if (this.params.adSpec != null) {
            SdkCore.trackAction(this.params.promotionId, "close", "pop_click_close", (String)null, this.params.adSessionId);
        }

    }

    /**
     * Handles an image tap on a spec popup; a spec without an action ignores the tap.
     */
    private void onPopupClick(PopupSpec spec, PopupContent content, View view) {
        if (spec.action != null) {
            // A popup action with a nested popup swaps content in place, keeping promotion id, scene,
            // keyword and ad session id. Any other action dispatches and closes the popup.
            if (TextUtils.equals(spec.action.type, "popup") && spec.action.popup != null) {
                // The returned id becomes adSessionId, so later tracking for this content carries it.
                content.setAdSessionId(ActionDispatcher.trackOpen(content.promotionId, "pop_adclick", content.keyword, content.adSessionId));
                // The nested content carries the id just returned. bindContent rebinds the image
                // click to it and resets the layout mode and label countdown from the nested spec.
                this.bindContent(new PopupContent(spec.action.popup, content.promotionId, content.scene, content.keyword, content.adSessionId));
            } else {
                // The cast relies on the context being the activity given to the constructor.
                content.setAdSessionId(ActionDispatcher.dispatch((Activity)this.getContext(), spec.action, content.promotionId, "pop_adclick", content.keyword, content.adSessionId));
                SdkCore.unregisterPage(this.page);
            }
        }

    }

    private void onAdClick(PopupContent content, AdResult adResult, View view) {
        // Ad-result popups pass their image spec, gif item and ad result to SdkCore and do not
        // unregister the page.
        SdkCore.showAd((Activity)this.getContext(), content.imageAd, content.gifAd, adResult);
    }

    /**
     * A spec takes precedence over an ad result. Content with neither leaves the current image,
     * label and listeners unchanged.
     */
    private void bindContent(PopupContent content) {
        if (content.adSpec != null) {
            PopupSpec spec = content.adSpec;
            // Only the exact displayMode "fullscreen" selects fullscreen. Any other value,
            // including null, uses the compact layout with the spec's width and height ratio.
            boolean fullscreen = TextUtils.equals(spec.displayMode, "fullscreen");
            if (fullscreen) {
                this.container.setAspectRatio(0, 0);
                this.showFullscreen();
            } else {
                this.container.setAspectRatio(spec.width, spec.height);
                this.showCompact();
            }

            this.image.load(spec.imageUrl, -1, -1, 0, fullscreen, new PopupLoadListener(this, content));
            this.label.setCountdown(spec.countdown);
            if (spec.countdown > 0) {
                // For example, a countdown of 5000 bound at time T gives closeAtMillis T+5000, the
                // value CountDownTask compares against.
                this.closeAtMillis = System.currentTimeMillis() + spec.countdown;
            }

            this.image.setOnClickListener((view) -> {
                this.onPopupClick(spec, content, view);
            });
        } else if (content.popupAd != null) {
            AdResult adResult = content.popupAd;
            // Ad results always use a 1:1 compact container and a label countdown of -1, so
            // closeAtMillis is left as it was.
            this.container.setAspectRatio(1, 1);
            this.showCompact();
            this.image.load(adResult.imageUrl, -1, -1, 0, true, new BackgroundListener(this, content, adResult));
            this.label.setCountdown(-1L);
            this.image.setOnClickListener((view) -> {
                this.onAdClick(content, adResult, view);
            });
        }

    }

    public void showFullscreen() {
        // Fullscreen clears all margins, fills the parent and removes CENTER_VERTICAL (verb 15),
        // since addRule with 0 clears a rule.
        LayoutParams containerParams = (LayoutParams)this.container.getLayoutParams();
        containerParams.leftMargin = 0;
        containerParams.bottomMargin = 0;
        containerParams.rightMargin = 0;
        containerParams.topMargin = 0;
        containerParams.height = LayoutParams.MATCH_PARENT;
        containerParams.width = LayoutParams.MATCH_PARENT;
        containerParams.addRule(15, 0);
        this.label.setClosed(true);
        // Moves the label to the top-right corner by clearing BELOW (3) and CENTER_HORIZONTAL (14)
        // and setting ALIGN_PARENT_TOP (10) and ALIGN_PARENT_RIGHT (11).
        LayoutParams labelParams = (LayoutParams)this.label.getLayoutParams();
        labelParams.width = LayoutParams.WRAP_CONTENT;
        labelParams.height = LayoutParams.WRAP_CONTENT;
        labelParams.topMargin = DensityUtil.dpToPx(this.page.getActivity(), 49.0F);
        labelParams.rightMargin = DensityUtil.dpToPx(this.page.getActivity(), 20.0F);
        labelParams.bottomMargin = 0;
        labelParams.addRule(3, 0);
        labelParams.addRule(14, 0);
        labelParams.addRule(10);
        labelParams.addRule(11);
    }

    public void showCompact() {
        LayoutParams containerParams = (LayoutParams)this.container.getLayoutParams();
        // Compact mode keeps 50 dp side margins and centers the container vertically.
        containerParams.rightMargin = DensityUtil.dpToPx(this.getContext(), 50.0F);
        containerParams.leftMargin = containerParams.rightMargin;
        containerParams.bottomMargin = 0;
        containerParams.topMargin = 0;
        containerParams.addRule(15);
        this.label.setClosed(false);
        // The label becomes a closeSize square below the container (rule 3 with its id), centered
        // horizontally, with the top-right rules cleared.
        LayoutParams labelParams = (LayoutParams)this.label.getLayoutParams();
        labelParams.width = this.closeSize;
        labelParams.height = this.closeSize;
        labelParams.topMargin = DensityUtil.dpToPx(this.getContext(), 23.0F);
        labelParams.rightMargin = 0;
        labelParams.addRule(3, this.container.getId());
        labelParams.addRule(14);
        labelParams.addRule(10, 0);
        labelParams.addRule(11, 0);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        // Open is tracked on every attach, and the id it returns replaces params.adSessionId.
        this.params.setAdSessionId(ActionDispatcher.trackOpen(this.params.promotionId, this.params.scene, this.params.keyword, this.params.adSessionId));
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }

    /**
     * Holds the view weakly, so the queued runnable does not keep a discarded popup reachable. It
     * is posted to the view's own message queue.
     */
    private static class CountDownTask extends WeakReference<AdPopupView> implements Runnable {
        private CountDownTask(AdPopupView view) {
            super(view);
        }

        public void run() {
            AdPopupView view = this.get();
            // Returns without reposting after detach or collection, so nothing in this class
            // restarts the countdown later.
            if (view != null && view.attached) {
                PopupContent content = view.params;
                long now = System.currentTimeMillis();
                // If the task fires early, for example 200 ms before closeAtMillis, it reposts
                // itself for the remaining 200 ms instead of closing.
                if (now >= view.closeAtMillis) {
                    SdkCore.unregisterPage(view.page);
                    SdkCore.trackAction(content.promotionId, "close", "count_down", content.keyword, content.adSessionId);
                } else {
                    view.postDelayed(view.countDown, view.closeAtMillis - now);
                }

            }
        }
    }

    /**
     * Popup payload in one of two forms. The five-argument constructor builds a spec popup with
     * tracking fields. The other builds an ad-result popup whose promotion id, scene, keyword and
     * adSessionId are all null.
     */
    public static class PopupContent {
        final String promotionId;
        final MessageItem gifAd;
        final ImageOptions.ImageSpec imageAd;
        private final PopupSpec adSpec;
        private final String scene;
        private final String keyword;
        private final AdResult popupAd;
        /**
         * Mutable, unlike the other fields, because tracking calls replace it with the id they
         * return.
         */
        String adSessionId;

        public PopupContent(PopupSpec adSpec, String promotionId, String scene, String keyword, String adSessionId) {
            this.adSpec = adSpec;
            this.promotionId = promotionId;
            this.scene = scene;
            this.keyword = keyword;
            this.adSessionId = adSessionId;
            this.gifAd = null;
            this.popupAd = null;
            this.imageAd = null;
        }

        public PopupContent(MessageItem gifAd, AdResult popupAd, ImageOptions.ImageSpec imageAd) {
            this.adSpec = null;
            this.promotionId = null;
            this.scene = null;
            this.keyword = null;
            this.adSessionId = null;
            this.gifAd = gifAd;
            this.popupAd = popupAd;
            this.imageAd = imageAd;
        }

        private void setAdSessionId(String adSessionId) {
            this.adSessionId = adSessionId;
        }
    }
}
