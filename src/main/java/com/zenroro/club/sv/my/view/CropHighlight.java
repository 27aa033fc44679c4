/*
 * Keeps a crop rectangle in image coordinates and maps it through a copy of the display matrix to
 * a screen rectangle for hit tests and drawing. A touch is first classified by getHit into edge
 * bits, MOVE or GROW_NONE. handleMotion then turns a screen drag into an image-space delta and
 * either moves the rectangle or grows it about its centre. Every change stays within the image
 * bounds given to setup, and invalidate refreshes drawRect and redraws the host view. setup must
 * run before the hit, motion and layout methods, because they read cropRect and imageRect.
 */
package com.zenroro.club.sv.my.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame over the image: cropRect in image pixels, drawRect on screen. Its edges grow the
 * frame and its inside moves it; with a fixed aspect ratio both sides grow together.
 */
public class CropHighlight {
    /**
     * Bit flags; edges combine, and getHit keeps the GROW_NONE bit when an edge is hit, so a
     * left-edge hit returns 1|2 = 3 and the top-left corner returns 11.
     */
    public static final int GROW_NONE = 1, GROW_LEFT_EDGE = 2, GROW_RIGHT_EDGE = 4, GROW_TOP_EDGE = 8,
            GROW_BOTTOM_EDGE = 16, MOVE = 32;

    public enum HighlightMode {None, Move, Grow}

    public final Matrix matrix = new Matrix();
    public RectF cropRect;
    public Rect drawRect;
    private RectF imageRect;
    private boolean maintainAspectRatio;
    private float aspect;
    private boolean focused;
    private HighlightMode mode = HighlightMode.None;
    private final View viewContext;
    private final Paint outline = new Paint();
    private final Paint shade = new Paint();
    /**
     * Touch slack around each edge, 20dp converted to pixels.
     */
    private final float hysteresis;

    public CropHighlight(View context) {
        viewContext = context;
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        outline.setColor(0xffffffff);
        shade.setColor(0x88000000);
        hysteresis = 20 * context.getResources().getDisplayMetrics().density;
    }

    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        matrix.set(m);
        this.cropRect = cropRect;
        this.imageRect = new RectF(imageRect);
        this.maintainAspectRatio = maintainAspectRatio;
        // The ratio is taken once from the starting rectangle and keeps the frame at that shape
        // while it grows.
        aspect = cropRect.width() / cropRect.height();
        drawRect = computeLayout();
        focused = true;
    }

    public boolean hasFocus() {
        return focused;
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public void setMode(HighlightMode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            viewContext.invalidate();
        }
    }

    /** Which edges (or MOVE, or GROW_NONE) the point hits. */
    public int getHit(float x, float y) {
        Rect r = computeLayout();
        // An edge counts only when the point is also within the frame's span on the other axis,
        // widened by the slack, so touches far along an edge's line miss.
        boolean vertical = y >= r.top - hysteresis && y < r.bottom + hysteresis;
        boolean horizontal = x >= r.left - hysteresis && x < r.right + hysteresis;
        int edge = GROW_NONE;
        if (Math.abs(r.left - x) < hysteresis && vertical) edge |= GROW_LEFT_EDGE;
        if (Math.abs(r.right - x) < hysteresis && vertical) edge |= GROW_RIGHT_EDGE;
        if (Math.abs(r.top - y) < hysteresis && horizontal) edge |= GROW_TOP_EDGE;
        if (Math.abs(r.bottom - y) < hysteresis && horizontal) edge |= GROW_BOTTOM_EDGE;
        // MOVE applies only when no edge was hit and the point lies inside the frame.
        if (edge == GROW_NONE && r.contains((int) x, (int) y)) edge = MOVE;
        return edge;
    }

    /** Moves or grows the frame by a screen delta. */
    public void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        // Converts screen pixels to image pixels by the size ratio: a 500-px-wide crop shown 250
        // px wide gives factor 2, so dx 10 becomes 20.
        float xDelta = dx * (cropRect.width() / r.width());
        float yDelta = dy * (cropRect.height() / r.height());
        if (edge == MOVE) {
            cropRect.offset(xDelta, yDelta);
            // After the move, the first offset pushes the rectangle right or down past the image's
            // left or top edge, and the second pushes it back left or up.
            cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
            cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        } else if (edge != GROW_NONE) {
            if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) xDelta = 0;
            if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) yDelta = 0;
            // Dragging the left or top edge outward gives a negative delta, so flipping its sign
            // makes outward drags grow the frame.
            xDelta *= (edge & GROW_LEFT_EDGE) != 0 ? -1 : 1;
            yDelta *= (edge & GROW_TOP_EDGE) != 0 ? -1 : 1;
            growBy(xDelta, yDelta);
        }
        invalidate();
    }

    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            // With the ratio kept, the x change drives y: aspect 1.5 and dx 30 give dy 20.
            if (dx != 0) dy = dx / aspect;
            else if (dy != 0) dx = dy * aspect;
        }
        RectF r = new RectF(cropRect);
        // A negative inset of half the delta on each side grows the total size by dx and dy,
        // centred on the old rectangle.
        r.inset(-dx / 2, -dy / 2);
        float min = 25f;
        // A change that would make a side under 25 image pixels or larger than the image is
        // dropped whole; there is no partial grow.
        if (r.width() < min || r.height() < min || r.width() > imageRect.width() || r.height() > imageRect.height()) return;
        // A size that fits can still overhang one side after centring, so it is shifted back
        // inside.
        if (r.left < imageRect.left) r.offset(imageRect.left - r.left, 0);
        else if (r.right > imageRect.right) r.offset(imageRect.right - r.right, 0);
        if (r.top < imageRect.top) r.offset(0, imageRect.top - r.top);
        else if (r.bottom > imageRect.bottom) r.offset(0, imageRect.bottom - r.bottom);
        cropRect.set(r);
    }

    /** The crop rectangle in the pixels of a bitmap scaled by scale. */
    public Rect getScaledCropRect(float scale) {
        // Scales each edge and truncates it to whole pixels.
        return new Rect((int) (cropRect.left * scale), (int) (cropRect.top * scale),
                (int) (cropRect.right * scale), (int) (cropRect.bottom * scale));
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public void invalidate() {
        drawRect = computeLayout();
        viewContext.invalidate();
    }

    public void draw(Canvas canvas) {
        if (drawRect == null) return;
        int w = canvas.getWidth(), h = canvas.getHeight();
        // Four shade bands, above, below, left and right, where the side bands span only the
        // frame's height so no area is shaded twice.
        canvas.drawRect(0, 0, w, drawRect.top, shade);
        canvas.drawRect(0, drawRect.bottom, w, h, shade);
        canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, shade);
        canvas.drawRect(drawRect.right, drawRect.top, w, drawRect.bottom, shade);
        // The outline changes colour while a move or grow mode is active.
        outline.setColor(mode == HighlightMode.None ? 0xffffffff : 0xffff346f);
        canvas.drawRect(drawRect, outline);
    }
}
