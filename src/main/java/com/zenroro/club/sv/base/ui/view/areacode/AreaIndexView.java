/*
 * Splits its height into equal cells, one per index string, each drawn centered in its cell, and
 * maps a touch's y to a cell. A letter is reported only when the finger enters a different cell,
 * so a drag fires once per cell rather than once per move event; lifting or cancelling clears that
 * memory.
 */
package com.zenroro.club.sv.base.ui.view.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/** A vertical bar of index letters; touching or dragging over one reports it. */
public class AreaIndexView extends View {

    public interface OnIndexSelectedListener {
        void onIndexSelected(String index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> indexList = new ArrayList<>();
    private OnIndexSelectedListener listener;
    /**
     * Cell last reported in the current gesture, or -1 between gestures, so the next press always
     * reports.
     */
    private int lastSelected = -1;

    public AreaIndexView(Context context) {
        this(context, null);
    }

    public AreaIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(ScreenUtil.dip2px(11));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexList(List<String> indexList) {
        // A null list becomes empty, which turns off both drawing and touch handling; the given
        // list is kept as is, not copied.
        this.indexList = indexList == null ? new ArrayList<>() : indexList;
        invalidate();
    }

    public void setOnSelectedListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexList.isEmpty()) return;
        float cell = getHeight() / (float) indexList.size();
        for (int i = 0; i < indexList.size(); i++) {
            float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(indexList.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexList.isEmpty()) return false;
        // E.g. 26 letters on a 520-pixel bar: y = 130 gives 130 / 520 * 26 = 6.5, truncated to
        // cell 6; a y outside the view is clamped to the first or last cell.
        int i = (int) (event.getY() / getHeight() * indexList.size());
        i = Math.max(0, Math.min(indexList.size() - 1, i));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            lastSelected = -1;
        } else if (i != lastSelected) {
            lastSelected = i;
            if (listener != null) listener.onIndexSelected(indexList.get(i));
        }
        return true;
    }
}
