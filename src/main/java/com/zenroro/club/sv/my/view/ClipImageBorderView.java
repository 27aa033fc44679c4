/*
 * Recomputes the frame on each draw from the current width, the horizontal padding and the
 * proportion. It shades the four bands around the frame, then strokes a white border on the
 * frame's edge.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the clip frame: the area outside it is shaded and the frame gets a white border. The frame
 * spans the width less the horizontal padding, in the width:height proportion (square by default).
 */
public class ClipImageBorderView extends View {
    private int horizontalPadding;
    private int verticalPadding;
    private int proportionWidth = 1, proportionHeight = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 2 dp in pixels, fixed at construction.
     */
    private final int borderWidth;

    public ClipImageBorderView(Context context) {
        super(context);
        borderWidth = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    /**
     * Calls invalidate so the frame is redrawn in the new proportion. The width part must not be
     * 0, because onDraw divides by it.
     */
    public void setProportion(int width, int height) {
        proportionWidth = width;
        proportionHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int frameWidth = getWidth() - 2 * horizontalPadding;
        // Example: a 1080-px-wide view with padding 40 gives a frame 1000 wide. At 3:4 that is
        // 1000*4/3=1333 high, using integer division.
        int frameHeight = frameWidth * proportionHeight / proportionWidth;
        // Replaced on every draw so the frame is centred vertically. Example: a 1920-px-high view
        // with a 1333-px frame gives (1920-1333)/2=293.
        verticalPadding = (getHeight() - frameHeight) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xaa000000);
        // Top band and bottom band span the full width. The side bands fill only the frame's
        // height, so no area is shaded twice.
        canvas.drawRect(0, 0, getWidth(), verticalPadding, paint);
        canvas.drawRect(0, getHeight() - verticalPadding, getWidth(), getHeight(), paint);
        canvas.drawRect(0, verticalPadding, horizontalPadding, getHeight() - verticalPadding, paint);
        canvas.drawRect(getWidth() - horizontalPadding, verticalPadding, getWidth(), getHeight() - verticalPadding, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(0xffffffff);
        canvas.drawRect(horizontalPadding, verticalPadding, getWidth() - horizontalPadding, getHeight() - verticalPadding, paint);
    }
}
