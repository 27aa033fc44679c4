/*
 * Base class for clickable text spans drawn in one fixed colour with no underline or shadow.
 * Subclasses supply onClick(View), which serves both ClickableSpan and View.OnClickListener.
 */
package com.zenroro.club.sv.base.ui.spans;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenroro.club.sv.msg.AppContext;
import com.shenyu.club.R;

/**
 * 带主题的ClickableSpan
 */
public abstract class ThemedClickableSpan extends ClickableSpan implements View.OnClickListener {

    private int color;
    private int colorRes = R.color.color_8290AF;

    public ThemedClickableSpan() {
        // The colour is resolved once, when the span is built, through AppContext, so AppContext
        // must be ready by then.
        color = AppContext.getContext().getResources().getColor(colorRes);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link colour and underline first, and the lines after it override them.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
