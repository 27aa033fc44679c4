/*
 * Builds a full-size frame that stacks a view pager and a page indicator. A tinted background
 * frame holds a relative layout with the pager, inset 36 dp from the bottom. A second relative
 * layout, added over it, pins the indicator to the bottom center with 64 dp side margins and a 12
 * dp bottom margin. The pager and indicator are public fields for callers to fill and link.
 */
package com.valnezo.store.collection.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.store.keyboard.collection.PageIndicatorView;
import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.view.ThemeResource;

public class EmojiPagerLayout extends FrameLayout {
    public final ViewPager pager;
    public final PageIndicatorView emojiView;

    public EmojiPagerLayout(Context context) {
        super(context);

        FrameLayout pagerBackground = new FrameLayout(context);
        pagerBackground.setBackgroundColor(ThemeResource.getColor("bqmm_keyboard_background_color",0x22BCBCBC));

        RelativeLayout weightedLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parentParams.weight = 1;
        weightedLayout.setLayoutParams(parentParams);

        pager = new ViewPager(context);
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pagerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 36 dp bottom margin keeps the pager's pages clear of the strip where the indicator
        // sits.
        pagerParams.bottomMargin = DensityUtil.dpToPx(context, 36);
        pager.setLayoutParams(pagerParams);

        weightedLayout.addView(pager);
        pagerBackground.addView(weightedLayout);

        RelativeLayout pagerForeground = new RelativeLayout(context);
        pagerForeground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        emojiView = new PageIndicatorView(context);

        pagerForeground.addView(emojiView);
        // The indicator's params are read back after addView, which gave it default RelativeLayout
        // params, so the rules and margins below can be set on them.
        RelativeLayout.LayoutParams differParams = (RelativeLayout.LayoutParams) emojiView.getLayoutParams();
        // The 64 dp margins on both sides keep the indicator to the middle of the width.
        int sideMargin = DensityUtil.dpToPx(context, 64);
        differParams.setMargins(sideMargin, 0, sideMargin, ScreenUtil.dpToPx(12));
        differParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        differParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pagerBackground.addView(pagerForeground);

        // -1 is MATCH_PARENT, so the background fills this frame in both directions.
        addView(pagerBackground, -1, -1);
    }
}
