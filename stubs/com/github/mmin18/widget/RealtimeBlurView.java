// Stand-in for RealtimeBlurView (com.github.mmin18:realtimeblurview, not served; blurs with RenderScript): a plain
// translucent overlay in place of the live blur.
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    public RealtimeBlurView(Context context) {
        this(context, null);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed tint, not the library's live blur.
        setBackgroundColor(0xAAFFFFFF);
    }
}
