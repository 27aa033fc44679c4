/*
 * Lays out a vertical, centred cell whose image fills the height the caption leaves free; callers
 * load the picture through getImageView and set the caption with setEmojiText.
 */
package com.ixdetec.bqmmsdk.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A grid cell: an emoji image over its text. */
public class EmojiItemView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public EmojiItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        // Height 0 with weight 1 gives the image all the space left after the text line is
        // measured.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The caption is 11sp and grey.
        textView.setTextSize(11);
        textView.setTextColor(0xff959595);
        addView(textView);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setEmojiText(String text) {
        textView.setText(text);
    }
}
