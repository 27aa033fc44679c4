/*
 * Click handler for DTImageView that reads the view's package fields and acts by load state. When
 * the image is ready, a type 1 item with a link is dispatched through ActionDispatcher with the
 * cached open session id, and anything else opens ImageDetail with the image's session, id, url
 * and intrinsic size. When it has failed, the main and badge drawables are rebuilt to retry; a
 * click while loading does nothing.
 */
package com.valnezo.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valnezo.sdk.activity.ImageDetail;
import com.valnezo.sdk.link.ActionDispatcher;
import com.valnezo.sdk.load.state.StateHolder.LoadState;
import com.valnezo.sdk.image.GifDrawable;
import com.valnezo.sdk.util.ViewBinder;

class ImageClickListener implements View.OnClickListener {
    final DTImageView imageView;
    final Context context;
    
    ImageClickListener(DTImageView imageView, Context context) {
        this.imageView = imageView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        LoadState state = imageView.getState();
        if (state == LoadState.READY) {
            if (imageView.adInfo != null && imageView.adInfo.type == 1
                    && imageView.adInfo.item != null && imageView.adInfo.item.link != null) {
                // Needs an Activity context. The cached ad session id ties this click to the earlier open
                // event.
                ActionDispatcher.dispatch((Activity)imageView.getContext(), imageView.adInfo.item.link,
                        imageView.adInfo.item.id, "imagetail_adclick", null, imageView.adSessionId);
            } else {
                // The detail screen is started from the context stored at construction, not from
                // the view's own context.
                Intent intent = new Intent(context, ImageDetail.class);
                intent.putExtra("session_id", imageView.sessionId);
                intent.putExtra("gif_id", imageView.gifId);
                intent.putExtra("gif_url", imageView.url);
                intent.putExtra("gif_width", imageView.gifDrawable == null ? 0 : imageView.gifDrawable.getIntrinsicWidth());
                intent.putExtra("gif_height", imageView.gifDrawable == null ? 0 : imageView.gifDrawable.getIntrinsicHeight());
                context.startActivity(intent);
            }
        } else if (state == LoadState.FAILED) {
            // The retry reuses the view's repeat, loading, scale and failed settings but passes no
            // callback, so the original LoadCallback is not notified again.
            imageView.gifDrawable = GifDrawable.create(imageView.url, imageView.getResources(),
                    imageView.repeat, imageView.loadingDrawable, imageView.scaleToFit,
                    imageView.failedDrawable, null);
            imageView.mainImage.setBackgroundDrawable(imageView.gifDrawable);
            // The badge is reloaded as in bindAdInfo's type 1 case, but the title, label and
            // overlay icons are left alone.
            if (imageView.adInfo != null && imageView.adInfo.type == 1
                    && imageView.adInfo.item != null && imageView.adInfo.item.imageUrl != null) {
                imageView.adDrawable = new GifDrawable(imageView.adInfo.item.imageUrl, null,
                        imageView.getResources(), false, null);
                ViewBinder.bind(imageView.coverView, imageView.adDrawable);
            } else {
                ViewBinder.bind(imageView.coverView, null);
            }
            imageView.invalidate();
        }
    }
}
