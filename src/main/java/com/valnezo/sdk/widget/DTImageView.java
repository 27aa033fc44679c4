/*
 * Image tile that loads an animated image into its main view and, when given promotion data,
 * decorates it with a corner badge, a centered label, two overlay icons and a title row below.
 * load skips the work when the url is unchanged and not failed. Promotion data arrives separately
 * through nextRequestId and then updateIfCurrent, where a counter drops responses to superseded
 * requests. Binding promotion data can record an open event and cache its ad session id, which
 * ImageClickListener reuses on click. Drawables animate only while the view is attached.
 */
package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.base.ad.model.AdExtra;
import com.valnezo.core.data.promotion.ResponseData;
import com.valnezo.sdk.link.ActionDispatcher;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.sdk.load.state.StateHolder;
import com.valnezo.sdk.load.style.ColorScheme;
import com.valnezo.sdk.load.style.LightColorScheme;
import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.image.GifDrawable;
import com.valnezo.sdk.image.ViewIdGenerator;
import com.valnezo.sdk.util.ViewBinder;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements StateHolder only to use its LoadState enum; getState derives the state from the
 * current drawable.
 */
public class DTImageView extends RelativeLayout implements StateHolder {
    /**
     * Shared by every instance and applied once in the constructor, so setColorScheme affects only
     * tiles created after the call.
     */
    private static ColorScheme colorScheme = new LightColorScheme();
    /**
     * Each id is generated once per class load and shared by every instance; the RelativeLayout
     * rules below refer to them.
     */
    private static final int IMAGE_VIEW_ID = ViewIdGenerator.generateId();
    private static final int AD_VIEW_ID = ViewIdGenerator.generateId();
    private static final int TITLE_VIEW_ID = ViewIdGenerator.generateId();

    /**
     * Starts at Integer.MIN_VALUE, so the first nextRequestId returns MIN_VALUE + 1;
     * updateIfCurrent compares against the latest value to ignore late responses.
     */
    private AtomicInteger requestCounter = new AtomicInteger(Integer.MIN_VALUE);

    /**
     * These settings and the drawables below are package-private so ImageClickListener can rebuild
     * the image with the same options on retry.
     */
    boolean repeat = false;
    boolean scaleToFit = false;
    
    IntrinsicSizeView mainImage;
    private IntrinsicSizeView leftIcon;
    private IntrinsicSizeView rightIcon;
    private TextView labelView;
    private LabelView titleView;
    View coverView;

    GifDrawable gifDrawable;
    
    Drawable loadingDrawable;
    Drawable failedDrawable;
    GifDrawable adDrawable;

    /**
     * Compared in load to skip reloading, and read by ImageClickListener for retries and for the
     * detail screen.
     */
    String url;  // cached url
    ResponseData adInfo;
    String adSessionId;  // cached ad session id of the open event
    String gifId;
    String sessionId;

    /**
     * Initial pixel size of the main image; each load call overwrites it with that call's size.
     */
    private int width = 240, height = 240;
    
    public DTImageView(Context context) {
        this(context, null);
    }

    public DTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mainImage = new IntrinsicSizeView(context);
        mainImage.setId(IMAGE_VIEW_ID);
        // The main image is the anchor: the overlays, badge, label and title are all positioned
        // relative to IMAGE_VIEW_ID.
        LayoutParams params = new LayoutParams(width, height);
        mainImage.setLayoutParams(params);
        addView(mainImage);
        
        leftIcon = new IntrinsicSizeView(context);
        params = new LayoutParams(width, height);
        // Aligning both left and right edges fixes the width, and top and bottom fix the height,
        // so the icon always covers the main image exactly whatever size load gives it.
        params.addRule(ALIGN_LEFT, IMAGE_VIEW_ID);
        params.addRule(ALIGN_TOP, IMAGE_VIEW_ID);
        params.addRule(ALIGN_RIGHT, IMAGE_VIEW_ID);
        params.addRule(ALIGN_BOTTOM, IMAGE_VIEW_ID);
        leftIcon.setLayoutParams(params);
        addView(leftIcon);

        // Added after leftIcon, so it draws on top of it.
        rightIcon = new IntrinsicSizeView(context);
        params = new LayoutParams(width, height);
        params.addRule(ALIGN_LEFT, IMAGE_VIEW_ID);
        params.addRule(ALIGN_TOP, IMAGE_VIEW_ID);
        params.addRule(ALIGN_RIGHT, IMAGE_VIEW_ID);
        params.addRule(ALIGN_BOTTOM, IMAGE_VIEW_ID);
        rightIcon.setLayoutParams(params);
        addView(rightIcon);

        coverView = new View(context);
        coverView.setId(AD_VIEW_ID);
        // A 25dp square pinned to the main image's top-right corner; bindAdInfo and retries set
        // its drawable.
        int side = DensityUtil.dpToPx(context, 25f);
        params = new LayoutParams(side, side);
        params.addRule(ALIGN_RIGHT, IMAGE_VIEW_ID);
        params.addRule(ALIGN_TOP, IMAGE_VIEW_ID);
        coverView.setLayoutParams(params);
        addView(coverView);

        FrameLayout labelWrapper = new FrameLayout(context);  // center label horizontally
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left and right alignments stretch the wrapper to the image's width, which lets the
        // label's horizontal gravity center it; the label sits 4dp above the image bottom.
        params.addRule(ALIGN_BOTTOM, IMAGE_VIEW_ID);
        params.addRule(ALIGN_LEFT, IMAGE_VIEW_ID);
        params.addRule(ALIGN_RIGHT, IMAGE_VIEW_ID);
        int margin = DensityUtil.dpToPx(context, 4);
        params.bottomMargin = margin;
        labelWrapper.setLayoutParams(params);
        labelView = new TextView(context);
        FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fparams.gravity = Gravity.CENTER_HORIZONTAL;
        labelView.setLayoutParams(fparams);
        labelView.setPadding(margin, margin, margin, margin);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        labelWrapper.addView(labelView);
        addView(labelWrapper);

        titleView = new LabelView(context);
        titleView.setId(TITLE_VIEW_ID);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(BELOW, IMAGE_VIEW_ID);
        params.topMargin = DensityUtil.dpToPx(context, 6f);
        titleView.setLayoutParams(params);
        // Stays hidden until a non-empty title or subtitle is bound; INVISIBLE rather than GONE
        // keeps its space below the image.
        titleView.setVisibility(View.INVISIBLE);
        addView(titleView);
        titleView.applyStyle(colorScheme);


        setClickable(true);
        // The whole tile is the click target; the listener reads this view's package fields to
        // choose between ad dispatch, the detail screen and a retry.
        setOnClickListener(new ImageClickListener(this, context));
    }

    public static void setColorScheme(ColorScheme colorScheme) {
        DTImageView.colorScheme = colorScheme;
    }

    /**
     * Clears any bound promotion data first, so the tile shows no badge, label, icons or title
     * until updateIfCurrent delivers a response for the returned id.
     */
    public int nextRequestId() {
        bindAdInfo(null);
        return requestCounter.incrementAndGet();
    }
    
    /**
     * The session id is stored even on the early return. A matching url in the LOADING or READY
     * state counts as unchanged and reports success at once, even if the image is still loading.
     */
    public void load(String session, String url, String gifId, int width, int height,
            final LoadCallback callback) {
        this.sessionId = session;
        if (TextUtils.equals(url, this.url) && getState() != LoadState.FAILED) {
            // image view not changed
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // The old drawable is stopped before it is replaced so it no longer animates.
        if (gifDrawable != null) {
            gifDrawable.setAnimating(false);
        }
        this.url = url;
        this.gifId = gifId;
        this.width = width;
        this.height = height;
        // The callback goes to the new drawable rather than being called here.
        gifDrawable = GifDrawable.create(url, getResources(), repeat, loadingDrawable, scaleToFit,
                failedDrawable, callback);
        mainImage.setBackgroundDrawable(gifDrawable);
        // The existing LayoutParams are changed in place, and the overlays follow through their
        // alignment rules.
        mainImage.getLayoutParams().width = width;
        mainImage.getLayoutParams().height = height;
        invalidate();
    }

    /**
     * Binds only if no nextRequestId call has happened since this id was issued; e.g. after ids
     * MIN+1 and then MIN+2 are handed out, a late response for MIN+1 is ignored.
     */
    public void updateIfCurrent(int requestId, ResponseData adInfo) {
        if (requestCounter.get() == requestId) {
            bindAdInfo(adInfo);
        }
    }

    /**
     * Null clears every decoration. Type 1 with an item binds the badge, title, label and
     * overlays, and records an open event when the item has a link. Type 3 with an item id only
     * records an open event and leaves the decorations as they were. Any other type only stores
     * adInfo.
     */
    private void bindAdInfo(ResponseData adInfo) {
        // The previous badge drawable is stopped before adInfo is replaced.
        if (adDrawable != null) {
            adDrawable.setAnimating(false);
        }
        this.adInfo = adInfo;
        if (adInfo != null) {
            if (adInfo.type == 1 && adInfo.item != null) {
                if (adInfo.item.imageUrl != null) {
                    adDrawable = new GifDrawable(adInfo.item.imageUrl, null, getResources(), false,
                            null);
                    ViewBinder.bind(coverView, adDrawable);
                } else {
                    ViewBinder.bind(coverView, null);
                }
                // titles and titleColors are read at indexes 0 and 1 without length checks, so
                // each must have at least two entries.
                String title = adInfo.item.titles[0];
                String subtitle = adInfo.item.titles[1];
                // The title row shows if either text is non-empty; if both are empty or null it is
                // hidden but keeps its space.
                titleView.setVisibility(
                        TextUtils.isEmpty(title) && TextUtils.isEmpty(subtitle) ? View.INVISIBLE
                                : View.VISIBLE);
                titleView.setPrimaryText(title, adInfo.item.titleColors[0]);
                titleView.setSecondaryText(subtitle, adInfo.item.titleColors[1]);
                if (adInfo.item.extra != null) {
                    AdExtra extra = adInfo.item.extra;
                    // The label is hidden only when both its text and background color are null.
                    // With just one of them set it shows, and a null text or text color keeps
                    // whatever the label had before.
                    if (extra.label == null && extra.labelBackgroundColor == null) {
                        labelView.setVisibility(View.GONE);
                    } else {
                        labelView.setVisibility(View.VISIBLE);
                        if (extra.label != null) {
                            labelView.setText(extra.label);
                        }
                        if (extra.labelBackgroundColor != null) {
                            labelView.setBackgroundColor(extra.labelBackgroundColor);
                        } else {
                            ViewBinder.bind(labelView, null);
                        }
                        if (extra.labelTextColor != null) {
                            labelView.setTextColor(extra.labelTextColor.intValue());
                        }
                    }
                    // overlayImages needs two entries: index 0 feeds leftIcon and index 1
                    // rightIcon, and each icon is hidden when its entry is null.
                    if (extra.overlayImages[0] != null) {
                        leftIcon.setVisibility(View.VISIBLE);
                        GifDrawable ico = new GifDrawable(extra.overlayImages[0], null, getResources(), false,
                                null);
                        ViewBinder.bind(leftIcon, ico);
                    } else {
                        leftIcon.setVisibility(View.GONE);
                    }
                    if (extra.overlayImages[1] != null) {
                        rightIcon.setVisibility(View.VISIBLE);
                        GifDrawable ico = new GifDrawable(extra.overlayImages[1], null, getResources(), false,
                                null);
                        ViewBinder.bind(rightIcon, ico);
                    } else {
                        rightIcon.setVisibility(View.GONE);
                    }
                } else {
                    // With no extra, the label and both overlay icons are hidden.
                    labelView.setVisibility(View.GONE);
                    leftIcon.setVisibility(View.GONE);
                    rightIcon.setVisibility(View.GONE);
                }
                // trackOpen gets a null session id, so it stamps a fresh one from the current
                // time; an item without a link leaves the previous adSessionId in place.
                if (adInfo.item.link != null) {
                    // Each bind with a link records an open event. The returned ad session id is kept so
                    // the click is reported with the same one.
                    adSessionId = ActionDispatcher.trackOpen(adInfo.item.id, "imagetail_1", null, null);
                }
            } else if (adInfo.type == 3 && adInfo.item != null && adInfo.item.id != null) {
                // The click path dispatches only type 1 items, so this cached id is not reused on
                // click.
                adSessionId = ActionDispatcher.trackOpen(adInfo.item.id, "imagetail_3", null, null);
            }
        } else {
            // Clearing hides every decoration but leaves adSessionId unchanged.
            titleView.setVisibility(View.INVISIBLE);
            ViewBinder.bind(coverView, null);
            labelView.setVisibility(View.GONE);
            leftIcon.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
        }
    }
    
    /**
     * Restarts both animations on attach; onDetachedFromWindow stops them again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (gifDrawable != null) {
            gifDrawable.setAnimating(true);
        }
        if (adDrawable != null) {
            adDrawable.setAnimating(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gifDrawable != null) {
            gifDrawable.setAnimating(false);
        }
        if (adDrawable != null) {
            adDrawable.setAnimating(false);
        }
    }

    /**
     * Failed is checked before loaded; a null drawable and a drawable still in progress both
     * report LOADING.
     */
    public LoadState getState() {
        if (gifDrawable != null) {
            if (gifDrawable.isFailed()) {
                return LoadState.FAILED;
            } else if (gifDrawable.isLoaded()) {
                return LoadState.READY;
            }
        }
        return LoadState.LOADING;
    }
}
