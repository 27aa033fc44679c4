/*
 * Draws a black disc with a black ring around it, plus an outer ring in rag_color that grows from
 * the ring's edge toward the view's edge while fading, then restarts. Sizes come from the view's
 * width on the first onDraw. RefreshTask steps the animation through advanceRing, redraws, and
 * reposts itself on refreshHandler every refreshDelay ms while running is true.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.shenyu.club.R;

public class RingCircleView extends View {
    private final Context context;
    private final Paint paint;
    private boolean sizeReady;
    /**
     * All are derived from the width on the first draw: width 200 gives center 100, innerRadius
     * 20, ringRadius 60, maxRadius 100 and animStep 10.
     */
    private int centerXY, innerRadius, ringRadius, maxRadius, animRadius, ringAlpha;
    private int refreshDelay = 250;

    private int animStep = 2;

    protected boolean running = false;

    private RefreshTask refreshTask;

    /**
     * handleMessage is empty; the handler is used only to postDelayed RefreshTask.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * 由布局文件，从上下文创建视图
     *
     * @param context
     * @param attrs
     */
    public RingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        refreshTask = new RefreshTask();
    }

    /**
     * 代码，从上下文创建视图
     *
     * @param context
     */
    public RingCircleView(Context context) {
        this (context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke circles act as filled bands. Each radius is the band's middle and the stroke
        // width its thickness, so the three bands cover 0 to innerRadius, innerRadius to
        // ringRadius, and ringRadius to animRadius.
        if (!sizeReady) {
            centerXY = getWidth() / 2;
            innerRadius = centerXY / 5;
            ringRadius = centerXY / 5 * 3;
            maxRadius = centerXY;
            animRadius = ringRadius;
            sizeReady = true;
            animStep = centerXY / 10;
        }

        int centerSpace = innerRadius;
        int innerSpace = ringRadius - innerRadius;
        int ringSpace = animRadius - ringRadius;

        paint.setColor(context.getResources().getColor(R.color.black));
        paint.setStrokeWidth(centerSpace + 1);
        paint.setAlpha(255);
        canvas.drawCircle(centerXY, centerXY, centerSpace / 2, paint);

        paint.setColor(context.getResources().getColor(R.color.black));
        paint.setStrokeWidth(innerSpace);
        paint.setAlpha(255);
        // 画多圈
        canvas.drawCircle(centerXY, centerXY, innerSpace / 2 + centerSpace, paint);

        paint.setColor(context.getResources().getColor(R.color.rag_color));
        paint.setStrokeWidth(ringSpace);
        paint.setAlpha(ringAlpha);
        canvas.drawCircle(centerXY, centerXY, centerSpace + innerSpace + ringSpace / 2, paint);
        super.onDraw(canvas);
    }

    // 自动延时刷新波纹的动画Task
    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            advanceRing();
            invalidate();

            if (running) {
                refreshHandler.postDelayed(refreshTask, refreshDelay);
            }
        }
    }

    private void advanceRing() {
        // With the sizes above, 60 steps to 70 and alpha becomes 255 - 10*255/40 = 192; reaching
        // 100 snaps back to 60 at full opacity. The equal-radius check avoids dividing by zero on
        // tiny views.
        animRadius += animStep;
        if (animRadius >= maxRadius) {
            animRadius = ringRadius;
        }
        if (maxRadius == ringRadius) {
            ringAlpha = 255;
        } else {
            ringAlpha = 255 - ((animRadius - ringRadius) * 255 / (maxRadius - ringRadius));
        }
    }

}
