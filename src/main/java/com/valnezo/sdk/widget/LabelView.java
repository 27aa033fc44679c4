/*
 * A horizontal pill-shaped tag with two small text labels side by side, painted over a rounded
 * fill whose colors come from a ColorScheme. applyStyle must run before any text setter that
 * passes a null color, since those setters read the stored scheme colors.
 */
package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.load.style.ColorScheme;

public class LabelView extends LinearLayout {

    private TextView primaryText;
    private TextView secondaryText;

    private RectF backgroundRect = new RectF();
    private Paint backgroundPaint = new Paint();
    /**
     * These stay 0 until applyStyle runs, so a null text color before then gives fully transparent
     * text.
     */
    private int primaryColor, secondaryColor;

    public LabelView(Context context) {
        super(context);
        // A LinearLayout skips onDraw by default; this turns it on so the rounded background gets
        // painted.
        setWillNotDraw(false);

        int paddingLeft = DensityUtil.dpToPx(context, 11);
        int paddingTop = DensityUtil.dpToPx(context, 3);
        int paddingRight = DensityUtil.dpToPx(context, 11);
        int paddingBottom = DensityUtil.dpToPx(context, 2);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        backgroundPaint.setStyle(Paint.Style.FILL);

        primaryText = new TextView(context);
        primaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams primaryLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gap between the two labels.
        primaryLayoutParams.rightMargin = DensityUtil.dpToPx(context, 7);
        primaryText.setLayoutParams(primaryLayoutParams);
        addView(primaryText);

        secondaryText = new TextView(context);
        secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(secondaryText);
    }

    public void applyStyle(ColorScheme colorScheme) {
        backgroundPaint.setColor(colorScheme.getPrimaryColor());
        primaryColor = colorScheme.getOnPrimaryColor();
        secondaryColor = colorScheme.getAccentColor();
    }

    /**
     * A null color falls back to the scheme's on-primary color; applyStyle does not recolor text
     * that is already set.
     */
    public void setPrimaryText(String text, Integer textColor) {
        primaryText.setText(text);
        primaryText.setTextColor(textColor == null ? primaryColor : textColor);
    }

    public void setSecondaryText(String text, Integer textColor) {
        secondaryText.setText(text);
        secondaryText.setTextColor(textColor == null ? secondaryColor : textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        backgroundRect.set(0, 0, width, height);
        // Half the shorter side makes the short ends fully round; for example, a 120x24 label gets
        // radius 12.
        float radius = Math.min(width, height) / 2f;
        canvas.drawRoundRect(backgroundRect, radius, radius, backgroundPaint);
        // The background is painted first; the text children are drawn on top of it afterwards.
        super.onDraw(canvas);
    }
}
