/*
 * Covers its parent with an opaque white frame holding a centred spinner; setState shows it only
 * for LOADING, and hide or any other state takes it out of the layout.
 */
package com.ixdetec.bqmmsdk.view.status;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The loading cover of a screen: a spinner until hide. */
public class EmptyLayout extends FrameLayout {
    /** State 2: loading. */
    public static final int LOADING = 2;

    public EmptyLayout(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setState(int state) {
        // Any value other than 2 counts as not loading and gives GONE.
        setVisibility(state == LOADING ? VISIBLE : GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
