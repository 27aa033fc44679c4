package com.zenroro.club.sv.base.ui.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView that scrolls smoothly to a position. */
public class SmoothGridView extends GridView {

    public SmoothGridView(Context context) {
        super(context);
    }

    public SmoothGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
