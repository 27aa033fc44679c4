/*
 * Builds a 55dp title bar in code, using theme colours when the app defines them, and tags it with
 * a map from fixed name keys to generated ids, so screens reach the back area, title, add image
 * and sort text only through that map. All four views are created every time; the add image and
 * the sort text start GONE and a screen reveals whichever it needs.
 */
package com.ixdetec.bqmmsdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.view.ThemeResource;

import java.util.HashMap;
import java.util.Map;

/**
 * The title bar of the store screens: back button, title, and (hidden until a screen shows them)
 * an add button and a text button. Its tag maps the names of its views to their ids.
 */
public final class TitleViewFactory {
    private TitleViewFactory() {
    }

    public static View create(Context context) {
        RelativeLayout bar = new RelativeLayout(context);
        bar.setBackgroundColor(ThemeResource.getColor("bqmm_titlebar_bg", 0xff2e2e2e));
        bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(55)));
        Map<String, Integer> ids = new HashMap<>();

        // The back area spans the full bar height and wraps the arrow's width, so the arrow's 12dp
        // side padding widens the whole area.
        LinearLayout back = new LinearLayout(context);
        back.setId(View.generateViewId());
        back.setGravity(Gravity.CENTER_VERTICAL);
        TextView arrow = new TextView(context);
        arrow.setText("<");
        arrow.setTextSize(20);
        arrow.setTextColor(0xffffffff);
        arrow.setPadding(ScreenUtil.dpToPx(12), 0, ScreenUtil.dpToPx(12), 0);
        back.addView(arrow);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(back, backParams);
        ids.put("titleViewButtonBack", back.getId());

        TextView title = new TextView(context);
        title.setId(View.generateViewId());
        title.setTextColor(ThemeResource.getColor("bqmm_titletext_tc", 0xffffffff));
        title.setTextSize(19);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar, independent of the views at either side.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, titleParams);
        ids.put("titleViewTextViewText", title.getId());

        ImageView add = new ImageView(context);
        add.setId(View.generateViewId());
        // Read from the app's assets; if the file is missing, ResourceDrawableLoader returns a
        // grey square instead.
        add.setImageDrawable(ResourceDrawableLoader.loadDrawable("bqmm_setting.png", context));
        add.setVisibility(View.GONE);
        int size = ScreenUtil.dpToPx(30);
        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(size, size);
        // Same right alignment and 12dp margin as the sort text, so the two occupy the same spot
        // at the right edge.
        addParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addParams.rightMargin = ScreenUtil.dpToPx(12);
        bar.addView(add, addParams);
        ids.put("titleViewImageViewAdd", add.getId());

        TextView sort = new TextView(context);
        sort.setId(View.generateViewId());
        sort.setTextSize(16);
        sort.setVisibility(View.GONE);
        RelativeLayout.LayoutParams sortParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sortParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sortParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sortParams.rightMargin = ScreenUtil.dpToPx(12);
        bar.addView(sort, sortParams);
        ids.put("titleViewTextViewSort", sort.getId());

        bar.setTag(ids);
        return bar;
    }
}
