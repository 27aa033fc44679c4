package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The thumbnail of an image message in a chat row. */
public class MsgThumbImageView extends ImageView {

    public MsgThumbImageView(Context context) {
        super(context);
    }

    /**
     * The constructor that layout inflation calls, so the view can be used in XML.
     */
    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
