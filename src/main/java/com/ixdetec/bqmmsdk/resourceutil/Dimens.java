package com.ixdetec.bqmmsdk.resourceutil;

import com.ixdetec.baseframe.util.ScreenUtil;

/** Fixed sizes of the store screens, in pixels. */
public final class Dimens {
    public static final int bannerPointSize = ScreenUtil.dpToPx(8);

    private Dimens() {
    }
}
