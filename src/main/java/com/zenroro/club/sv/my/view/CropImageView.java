/*
 * Crop view that keeps a list of highlight boxes aligned with the displayed image and lets the
 * user drag or resize them. Each zoom resets every highlight's matrix to the image's unrotated
 * matrix, and each pan adds the same offset to it. Touch down picks a highlight by hit test, moves
 * feed it the finger's step, and touch up zooms to fit the selected box and recenters the image.
 * Drawing paints the image first and then every highlight.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenroro.club.sv.my.activity.CropImageActivity;

import java.util.ArrayList;

/**
 * 这个类为截取头像的图片控制的类，此类直接或间接继承至View，负责触屏事件，移动图片缩放图片，绘制方框
 */
public class CropImageView extends ImageViewTouchBase {


    public ArrayList<CropHighlight> highlights = new ArrayList<>();
    public CropHighlight selected;
    /**
     * onTouchEvent casts this to CropImageActivity, so it must hold one before the first touch
     * arrives.
     */
    public Context context;
    private int pointerId;
    private float lastX;
    private float lastY;
    /**
     * The edge code returned by getHit on ACTION_DOWN, passed back to handleMotion on each move.
     */
    private int moveType;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Highlights are realigned only once a bitmap is shown, and the focused one is zoomed to
        // so it stays in view after a size change.
        if (displayedBitmap.getBitmap() != null) {
            for (CropHighlight hl : highlights) {
                hl.matrix.set(getUnrotatedMatrix());
                hl.invalidate();
                if (hl.hasFocus()) {
                    zoomToHighlight(hl);
                }
            }
        }
    }

    @Override
    protected void onZoom(float scale, float centerX, float centerY) {
        super.onZoom(scale, centerX, centerY);
        for (CropHighlight hl : highlights) {
            // Zoom resets each highlight to the image matrix instead of scaling it, while onPan
            // below only adds the offset.
            hl.matrix.set(getUnrotatedMatrix());
            hl.invalidate();
        }
    }

    @Override
    protected void onPan(float dx, float dy) {
        super.onPan(dx, dy);
        for (CropHighlight hl : highlights) {
            hl.matrix.postTranslate(dx, dy);
            hl.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // While the activity is saving, touches are refused, so the crop box cannot change
        // mid-save.
        if (((CropImageActivity) context).isSaving()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first highlight whose hit test reports an edge becomes selected; break
                // leaves the loop, so later highlights are not checked.
                for (CropHighlight hl : highlights) {
                    int edge = hl.getHit(event.getX(), event.getY());
                    // 1 means no hit
                    if (edge != CropHighlight.GROW_NONE) {
                        moveType = edge;
                        selected = hl;
                        lastX = event.getX();
                        lastY = event.getY();
                        pointerId = event.getPointerId(event.getActionIndex());
                        // 32 means the whole box is being moved
                        selected.setMode(edge == CropHighlight.MOVE
                                ? CropHighlight.HighlightMode.Move
                                : CropHighlight.HighlightMode.Grow);
                        break;
                    }
                }
                return true; //已经捕获此次触屏事件，不再响应其他触屏事件

            case MotionEvent.ACTION_UP:
                if (selected != null) {
                    zoomToHighlight(selected);
                    selected.setMode(CropHighlight.HighlightMode.None);
                }
                selected = null;
                center();
                break;

            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    // Only the pointer that started the drag counts, and lastX/lastY are updated
                    // after each step, so handleMotion gets just the movement since the previous
                    // event.
                    if (event.getPointerId(event.getActionIndex()) == pointerId) {
                        selected.handleMotion(moveType, event.getX() - lastX, event.getY() - lastY);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                }
                if (getScale() == 1) center(); //当scale再次==1时，矫正出界下移图片
                break;
        }
        return true;
    }

    private void keepHighlightInView(CropHighlight hl) {
        Rect rect = hl.drawRect;
        // Each axis is pushed by its leading overflow, or by its trailing one if there is none.
        // With getLeft 0 and rect.left -30 the image pans 30 right; with no left overflow,
        // getRight 500 and rect.right 520 it pans 20 left.
        int dx = Math.max(0, getLeft() - rect.left);
        int dxx = Math.min(0, getRight() - rect.right);
        int dy = Math.max(0, getTop() - rect.top);
        int dyy = Math.min(0, getBottom() - rect.bottom);
        dx = dx != 0 ? dx : dxx;
        dy = dy != 0 ? dy : dyy;
        if (dx != 0 || dy != 0) {
            panBy(dx, dy);
        }
    }

    private void zoomToHighlight(CropHighlight hl) {
        Rect r = hl.drawRect;
        float w = r.width();
        float h = r.height();
        // The target fits the box into 60% of the view and is never below 1: a 200x100 box in a
        // 1000x1000 view at scale 1 gives min(5, 10) = 5, and 0.6 times that is 3.
        float scale = Math.max(1, 0.6f * Math.min(getWidth() / w, getHeight() / h) * getScale());
        // The zoom runs only when the target differs from the current scale by more than 10% of
        // the target, here |3-1|/3 ≈ 0.67, and it centres on the crop rectangle mapped to screen
        // coordinates.
        if (Math.abs(scale - getScale()) / scale > 0.1) {
            float[] coordinates = new float[]{hl.cropRect.centerX(), hl.cropRect.centerY()};
            getUnrotatedMatrix().mapPoints(coordinates);
            zoomTo(scale, coordinates[0], coordinates[1], 300f);
        }
        // Runs whether or not a zoom happened.
        keepHighlightInView(hl);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Highlights are drawn after the image, so they sit on top of it.
        for (CropHighlight hl : highlights) {
            hl.draw(canvas);
        }
    }

    public void addHighlight(CropHighlight hl) {
        this.highlights.add(hl);
        // invalidate triggers a redraw, so the new box appears without waiting for a touch.
        invalidate();
    }
}
