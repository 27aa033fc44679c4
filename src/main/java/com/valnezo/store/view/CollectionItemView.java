/*
 * One selectable tile in the collection grid. It loads a still image for a gif or emoji StoreItem
 * into an ImageView, flips a selected flag through ItemToggleListener when that image is clicked,
 * and draws one of two asset icons in its top-right corner depending on the flag.
 * CollectionGridView reads info and isChecked to build its selection.
 */
package com.valnezo.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.widget.internal.AssetDrawable;
import com.valnezo.store.data.remote.entity.EmojiContent;
import com.valnezo.store.data.remote.entity.GifContent;
import com.valnezo.store.model.remote.collection.StoreItem;
import com.ixdetec.bqmmsdk.image.ImageLoader;

import java.io.IOException;

public class CollectionItemView extends ViewGroup {

    /**
     * May be null, in which case no image is loaded and the tile shows only its icon.
     */
    public final StoreItem info;
    /**
     * Package-private so ItemToggleListener can flip it; every tile starts unselected.
     */
    boolean selected = false;

    private final ImageView imageView;
    private Drawable normalIcon;
    private Drawable selectedIcon;

    public CollectionItemView(Context context, StoreItem info) {
        super(context);
        this.info = info;

        this.imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (info != null) {
            if (TextUtils.equals(info.type, "gif")) {
                try {
                    GifContent content = (GifContent) info.content;
                    // Prefers thumbUrl, then imageUrl, then gifUrl. Null content or content of
                    // another type throws, and the exception is caught, leaving the image empty.
                    if (content.thumbUrl != null) {
                        ImageLoader.with(imageView).load(content.thumbUrl);
                    } else if (content.imageUrl != null) {
                        ImageLoader.with(imageView).load(content.imageUrl);
                    } else if (content.gifUrl != null) {
                        ImageLoader.with(imageView).load(content.gifUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(info.type, "emoji")) {
                try {
                    EmojiContent content = (EmojiContent) info.content;
                    ImageLoader.with(imageView).load(content.imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        addView(imageView);

        // Only the image is clickable, so taps on the inset border around it do not toggle.
        imageView.setOnClickListener(new ItemToggleListener(this));

        // If the first asset fails, neither icon is loaded; if only the second fails, just the
        // unselected icon exists, and dispatchDraw draws nothing when the tile is selected.
        try {
            normalIcon = new AssetDrawable(getResources(), "dtstore_collection_des.png");
            selectedIcon = new AssetDrawable(getResources(), "dtstore_collection_sel.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isChecked() {
        return selected;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int height = getHeight();

        int iconSize = DensityUtil.dpToPx(getContext(), 25);
        int iconPadding = DensityUtil.dpToPx(getContext(), 3);
        if (normalIcon != null) {
            // The icon is a square of side iconSize − iconPadding at the top-right; e.g. width 200
            // at density 3 (75px and 9px) gives bounds 125, 9, 191, 75.
            normalIcon.setBounds(width - iconSize, iconPadding, width - iconPadding, iconSize);
        }
        if (selectedIcon != null) {
            selectedIcon.setBounds(width - iconSize, iconPadding, width - iconPadding, iconSize);
        }

        int horizontalInset = Math.round(width * 0.1f);
        // Both insets come from the width: 10% on the sides and 5% top and bottom, e.g. 200×160
        // places the image at 20, 10, 180, 150.
        int verticalInset = Math.round(width * 0.05f);
        imageView.layout(horizontalInset, verticalInset, width - horizontalInset, height - verticalInset);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the icon overlays the image.
        super.dispatchDraw(canvas);
        if (!selected && normalIcon != null) {
            normalIcon.draw(canvas);
        } else if (selected && selectedIcon != null) {
            selectedIcon.draw(canvas);
        }
    }
}
