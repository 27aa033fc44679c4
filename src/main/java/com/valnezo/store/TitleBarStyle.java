/*
 * Title-bar Palette whose values come from ThemeResource keys, each passed a fallback value; both
 * sizes are dp values converted to pixels with the stored Context.
 */
package com.valnezo.store;

import android.content.Context;

import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.load.style.Palette;
import com.ixdetec.bqmmsdk.view.ThemeResource;

final class TitleBarStyle implements Palette {
    final Context context;

    TitleBarStyle(Context context) {
        this.context = context;
    }

    @Override
    public int getPrimaryColor() {
        return ThemeResource.getColor("bqmm_titlebar_bg", -13750738);
    }

    @Override
    public int getOnPrimaryColor() {
        return ThemeResource.getColor("bqmm_titletext_tc", -1);
    }

    @Override
    public int getItemSize() {
        return DensityUtil.dpToPx(context, ThemeResource.getDimension("bqmm_titlebar_height", 55));
    }

    @Override
    public int getSpacing() {
        // Spacing is the title text size key, fallback 19 dp, in pixels.
        return DensityUtil.dpToPx(context, ThemeResource.getDimension("bqmm_title_text_size", 19));
    }
}
