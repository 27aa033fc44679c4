/*
 * Shows one slot of the collection keyboard grid. A header item shows a bundled manage-button
 * image. A gif item loads a thumbnail into an AsyncBackgroundView. An emoji item loads its image
 * into an ImageView through ImageLoader. Anything else is blanked. The item is kept so
 * EmojiKeyboardView can read it back for previews through getItem. Both children fill the cell and
 * only one is visible at a time, and pulse plays a short scale animation.
 */
package com.valnezo.store.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.valnezo.sdk.widget.AsyncBackgroundView;
import com.valnezo.sdk.widget.internal.AssetDrawable;
import com.valnezo.store.data.remote.entity.EmojiContent;
import com.valnezo.store.data.remote.entity.GifContent;
import com.valnezo.store.model.remote.collection.StoreItem;
import com.ixdetec.bqmmsdk.image.ImageLoader;
import com.ixdetec.bqmmsdk.emoji.FacePagerFragment;

import java.io.IOException;

public class CollectionCellView extends ViewGroup {

    /**
     * Stored even when it is null or fails to render, so getItem returns what was set rather than
     * what is shown.
     */
    private FacePagerFragment.PageItem selectedItem;
    private ImageView imageView;
    private AsyncBackgroundView gifView;

    public CollectionCellView(Context context) {
        super(context);

        imageView = new ImageView(context);
        addView(imageView);
        gifView = new AsyncBackgroundView(context);
        addView(gifView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are resized only when the bounds change, and both fill the whole cell.
        if (changed) {
            int width = getWidth();
            int height = getHeight();
            imageView.layout(0, 0, width, height);
            gifView.layout(0, 0, width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes every touch up to the parent's own touch handling.
        return false;
    }

    public void setItem(FacePagerFragment.PageItem item) {
        selectedItem = item;

        if (item != null) {
            // Header is checked before the inner item, so a header shows the asset whatever its
            // item holds; if the asset cannot be read, the cell is blanked.
            if (item.isHeader) {
                imageView.setVisibility(View.VISIBLE);
                gifView.setVisibility(View.GONE);
                try {
                    imageView.setImageDrawable(new AssetDrawable(getResources(), "bqmm_collection_manage_button.png"));
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (item.item != null) {
                StoreItem itemInfo = item.item;
                if (TextUtils.equals(itemInfo.type, "gif")) {
                    imageView.setVisibility(View.GONE);
                    gifView.setVisibility(View.VISIBLE);

                    if (itemInfo.content != null) {
                        try {
                            GifContent content = (GifContent) itemInfo.content;
                            // URLs are tried in the order thumbUrl, imageUrl, gifUrl; if all are
                            // null, control falls to the reset and the cell is blank.
                            if (content.thumbUrl != null) {
                                gifView.load(content.thumbUrl, -1, -1, null);
                                return;
                            } else if (content.imageUrl != null) {
                                gifView.load(content.imageUrl, -1, -1, null);
                                return;
                            } else if (content.gifUrl != null) {
                                gifView.load(content.gifUrl, -1, -1, null);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (TextUtils.equals(itemInfo.type, "emoji")) {
                    imageView.setVisibility(View.VISIBLE);
                    gifView.setVisibility(View.GONE);
                    if (itemInfo.content != null) {
                        try {
                            EmojiContent content = (EmojiContent) itemInfo.content;
                            // Emoji images go through ImageLoader into the ImageView, so the gif
                            // view stays hidden.
                            ImageLoader.with(imageView).load(content.imageUrl);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Reached for a null item, an unknown type, null content, missing URLs, a failed cast or
        // an unreadable asset: both children are cleared and hidden.
        gifView.load(null, -1, -1, null);
        gifView.setVisibility(View.GONE);
        imageView.setImageDrawable(null);
        imageView.setVisibility(View.GONE);
    }

    public FacePagerFragment.PageItem getItem() {
        return selectedItem;
    }

    /**
     * Runs only while visible: the cell scales from 85% to 105% around its centre over 300 ms with
     * an anticipate-overshoot curve. Fill-after is not set, so the cell then returns to its normal
     * size.
     */
    public void pulse() {
        if (getVisibility() == VISIBLE) {
            ScaleAnimation animation = new
                    ScaleAnimation(0.85f, 1.05f, 0.85f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setStartOffset(0);
            animation.setInterpolator(new AnticipateOvershootInterpolator());
            startAnimation(animation);
        }
    }
}
