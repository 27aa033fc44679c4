/*
 * Shows a single GIF, read from the gif_url extra, on a black full-screen frame. The image is full
 * width, wraps its height and is centred. Tapping the frame finishes the activity.
 */
package com.valnezo.sdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.valnezo.sdk.image.GifDrawable;
import com.valnezo.sdk.widget.IntrinsicSizeView;

/**
 * Shows one GIF of a message full width (extras gif_url, gif_width, gif_height); a tap closes it.
 */
public class ImageDetail extends Activity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // The image sits inside the root frame, so a tap anywhere on the screen closes it.
        root.setOnClickListener(v -> finish());
        IntrinsicSizeView image = new IntrinsicSizeView(this);
        // The GIF is set as the view's background drawable.
        image.setBackgroundDrawable(GifDrawable.create(getIntent().getStringExtra("gif_url"), getResources(),
                false, null, false, null, null));
        // The image takes the full width, wraps its height and stays vertically centred on the
        // black frame.
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }
}
