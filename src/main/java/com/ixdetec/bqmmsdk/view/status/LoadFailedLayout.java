/*
 * Builds a centred white panel with a message above a retry button, hidden at first; callers
 * change the text or attach a click handler through the two public fields, then make the panel
 * visible themselves.
 */
package com.ixdetec.bqmmsdk.view.status;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shown when a screen could not load: a message and a retry button. */
public class LoadFailedLayout extends LinearLayout {
    public final TextView messageView;
    public final Button retryButton;

    public LoadFailedLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xffffffff);
        messageView = new TextView(context);
        messageView.setText("加载失败");
        messageView.setTextColor(0xff303030);
        addView(messageView);
        retryButton = new Button(context);
        retryButton.setText("重试");
        addView(retryButton);
        // Starts GONE, so it takes no layout space until a caller shows it.
        setVisibility(GONE);
    }
}
