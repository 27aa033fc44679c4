/*
 * Builds the keyboard view tree in code with generated ids and tags the root with a map from fixed
 * name keys to those ids, so callers find each part only through that map. The root is 260dp tall;
 * the pager takes weight 1 of it, which leaves 216dp above the 44dp bar. Inside the bar the tab
 * strip also takes weight 1, so it fills the width between the 44dp store square and, when search
 * is on, the 44dp GIF square.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.ui.keyboard.TabStrip;
import com.ixdetec.bqmmsdk.view.ThemeResource;

import java.util.HashMap;
import java.util.Map;

/**
 * The keyboard: the pages of the tabs above a bar with the shop button (and its "new" badge), the
 * tab strip and, when search is on, the GIF button. Its tag maps the names of its parts to ids.
 */
public final class KeyboardViewFactory {
    private KeyboardViewFactory() {
    }

    public static View createView(Context context, boolean searchEnabled) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Uses the theme colour when the app defines one, else the light grey default.
        root.setBackgroundColor(ThemeResource.getColor("bqmm_keyboard_background_color", 0xfff6f6f6));
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(260)));
        Map<String, Integer> ids = new HashMap<>();
        ViewPager pager = new ViewPager(context);
        // Generated ids cannot clash with the app's own resource ids.
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        ids.put("keyboardParentViewPager", pager.getId());

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xffffffff);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(44)));
        int size = ScreenUtil.dpToPx(44);
        RelativeLayout store = new RelativeLayout(context);
        store.setId(View.generateViewId());
        TextView storeText = new TextView(context);
        storeText.setText("+");
        storeText.setTextSize(22);
        storeText.setGravity(Gravity.CENTER);
        store.addView(storeText, new RelativeLayout.LayoutParams(size, size));
        ImageView badge = new ImageView(context);
        badge.setId(View.generateViewId());
        badge.setBackgroundColor(0xfff64949);
        // Starts hidden; once shown it is an 8dp red square at the store button's top right.
        badge.setVisibility(View.GONE);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8));
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        store.addView(badge, badgeParams);
        bar.addView(store, new LinearLayout.LayoutParams(size, size));
        ids.put("keyboardButtonStore", store.getId());
        ids.put("keyboardImageViewEmojiNew", badge.getId());

        TabStrip tabs = new TabStrip(context);
        tabs.setId(View.generateViewId());
        bar.addView(tabs, new LinearLayout.LayoutParams(0, size, 1));
        ids.put("pagerSlidingTabStrip", tabs.getId());
        // Without search the map has no "SearchGifButton" key, so a lookup of it yields null.
        if (searchEnabled) {
            RelativeLayout gif = new RelativeLayout(context);
            gif.setId(View.generateViewId());
            TextView gifText = new TextView(context);
            gifText.setText("GIF");
            gifText.setGravity(Gravity.CENTER);
            gif.addView(gifText, new RelativeLayout.LayoutParams(size, size));
            bar.addView(gif, new LinearLayout.LayoutParams(size, size));
            ids.put("SearchGifButton", gif.getId());
        }
        root.setTag(ids);
        return root;
    }
}
