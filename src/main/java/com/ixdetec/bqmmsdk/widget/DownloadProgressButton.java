/*
 * Draws a download button as a TextView. onDraw strokes a border and, when state is 1, first
 * paints a grey track and a coloured fill in proportion to percent, then lets TextView draw the
 * text on top. setState picks the mode, and setProgress stores the percent and rewrites the text.
 * The state, progress and colour setters call invalidate, so the next frame uses the new values.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.TextView;

import com.ixdetec.baseframe.util.ScreenUtil;

/**
 * A package's download button: a bordered label, or in progress state (1) a bar filled by the
 * download's percentage under the label.
 */
public class DownloadProgressButton extends TextView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int state;
    private float percent;

    public DownloadProgressButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ScreenUtil.dpToPx(1));
        borderPaint.setColor(0xffbcbcbc);
        progressPaint.setColor(0xff1ac6df);
        progressBackgroundPaint.setColor(0xffe6e6e6);
    }

    /** 0 shows the label, 1 the progress bar. */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setLabel(String label) {
        setText(label);
    }

    /** Shows the label with the percentage, e.g. "下载中 40%"; 0 shows the label alone. */
    public void setProgress(String label, float percent) {
        this.percent = percent;
        // The percent is rounded for the text, e.g. 39.6 shows as 40%; 0 or less shows the label
        // alone.
        setText(percent > 0 ? label + " " + Math.round(percent) + "%" : label);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundPaint.setColor(color);
        invalidate();
    }

    /** Back to an empty label state. */
    public void reset() {
        // With state 0, onDraw draws only the border; the text stays as it was last set.
        state = 0;
        percent = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half its width keeps the whole border
        // inside the view.
        float inset = borderPaint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (state == 1) {
            canvas.drawRect(rect, progressBackgroundPaint);
            // The fill width is capped at 100 percent; e.g. a 197px wide rect at 40 percent gives
            // a 78.8px fill.
            canvas.drawRect(rect.left, rect.top, rect.left + rect.width() * Math.min(100, percent) / 100f, rect.bottom, progressPaint);
        }
        canvas.drawRect(rect, borderPaint);
        // The text is drawn last, so it sits on top of the bar.
        super.onDraw(canvas);
    }
}
