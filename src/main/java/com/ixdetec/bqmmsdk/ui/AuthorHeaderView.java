/*
 * Lays out a centred vertical column with 16dp padding on every side: a 64dp square icon, then a
 * 17sp dark name and a grey description. The three views are public final fields, so callers fill
 * them directly after construction; nothing beyond sizes and colours is set here.
 */
package com.ixdetec.bqmmsdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.ScreenUtil;

/** The head of an author's page: icon, name and description. */
public class AuthorHeaderView extends LinearLayout {
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView descriptionView;

    public AuthorHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = ScreenUtil.dpToPx(16);
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        int size = ScreenUtil.dpToPx(64);
        addView(iconView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setTextSize(17);
        nameView.setTextColor(0xff303030);
        addView(nameView);
        descriptionView = new TextView(context);
        descriptionView.setTextColor(0xff959595);
        addView(descriptionView);
    }
}
