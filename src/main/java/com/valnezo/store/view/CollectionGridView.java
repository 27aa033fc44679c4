/*
 * Lays out a list of StoreItems as a five-column grid of CollectionItemViews, with rows 0.8 times
 * the column width, and outlines each cell with a grey rectangle. setItems rebuilds every child
 * from the list, and getSelectedItems collects the type and content id of each checked child.
 * Measuring, layout and drawing each recompute the same geometry from the screen width, not from
 * the width the view was given.
 */
package com.valnezo.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;
import android.view.ViewGroup;

import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.store.collection.CollectionManager;
import com.valnezo.store.model.remote.collection.StoreItem;
import com.valnezo.store.data.remote.entity.StoreItemInfo;

import java.util.ArrayList;

public class CollectionGridView extends ViewGroup {
    /**
     * Mirrors the child order and is the list that layout, drawing and selection walk.
     */
    private final ArrayList<CollectionItemView> items = new ArrayList<>();
    private Paint dividerPaint;
    private final float lineWidth;

    public CollectionGridView(Context context) {
        super(context);
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.STROKE);
        // The 1dp stroke is centred on each edge, so the half-width inset used below keeps the
        // outer strokes inside the view.
        lineWidth = DensityUtil.dpToPx(getContext(), 1f);
        dividerPaint.setStrokeWidth(lineWidth);
        dividerPaint.setColor(0xffd9d9d9);
    }

    public void setItems(ArrayList<StoreItem> list) {
        // Old children are discarded along with their checked state.
        removeAllViews();
        items.clear();
        if (list != null) {
            for (StoreItem info : list) {
                CollectionItemView view = new CollectionItemView(getContext(), info);
                addView(view);
                items.add(view);
            }
        }
        // Positions are set right away rather than waiting for the next layout pass; onLayout
        // repeats the same work.
        layoutItems();
    }

    public ArrayList<Pair<CollectionManager.EmojiType, String>> getSelectedItems() {
        ArrayList<Pair<CollectionManager.EmojiType, String>> selectedList = new ArrayList<>();

        for (CollectionItemView view : items) {
            if (view.isChecked()) {
                // A checked item is skipped if its type does not map through fromValue or it has
                // no content.
                CollectionManager.EmojiType type = CollectionManager.EmojiType.fromValue(view.info.type);
                if (type != null && view.info.content != null) {
                    StoreItemInfo info = view.info.content;
                    selectedList.add(new Pair<>(type, info.getId()));
                }
            }
        }
        return selectedList;
    }

    private void layoutItems() {
        float inset = lineWidth / 2;
        // E.g. a 1080px screen with a 3px line gives segmentWidth 1077 / 5 = 215.4 and
        // segmentHeight 172.32, so item 6 (row 1, column 1) spans (217, 174) to (432, 346).
        float segmentWidth = (DensityUtil.getScreenWidth(getContext()) - lineWidth) / 5;
        float segmentHeight = 0.8f * segmentWidth;

        // The row loop has no bound and ends through the return once the index reaches the item
        // count; an empty list returns on the first pass.
        for (int row = 0; ; row++) {
            for (int col = 0; col < 5; col++) {
                int i = row * 5 + col;
                if (i >= items.size()) {
                    invalidate();
                    return;
                }

                int left = Math.round(col * segmentWidth + inset);
                int top = Math.round(row * segmentHeight + inset);

                int right = Math.round((col + 1) * segmentWidth + inset);
                int bottom = Math.round((row + 1) * segmentHeight + inset);
                CollectionItemView view = items.get(i);
                view.layout(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        // Row count is ceil(n × 0.2), e.g. 7 items give ceil(1.4) = 2 rows; the height is
        // screenWidth × 0.16 per row plus one line width, and the incoming measure specs are
        // ignored.
        int height = (int) Math.ceil(items.size() * 0.2f);
        setMeasuredDimension(screenWidth, Math.round(screenWidth * 0.2f * 0.8f * height + lineWidth));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float inset = lineWidth / 2;
        float segmentWidth = (DensityUtil.getScreenWidth(getContext()) - lineWidth) / 5;
        float segmentHeight = 0.8f * segmentWidth;
        for (int row = 0; ; row++) {
            for (int col = 0; col < 5; col++) {
                int i = row * 5 + col;
                if (i >= items.size()) {
                    super.dispatchDraw(canvas);
                    return;
                }

                int left = Math.round(col * segmentWidth + inset);
                int top = Math.round(row * segmentHeight + inset);

                int right = Math.round((col + 1) * segmentWidth + inset);
                int bottom = Math.round((row + 1) * segmentHeight + inset);
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
