/*
 * Three ways of showing a RecyclerView item view while it is moved, each fed the same per-frame
 * dX/dY offsets through the TouchUiCallback hooks. DefaultTouchUi hides the real view and paints a
 * translated copy of it straight onto the canvas. BaseTouchUi moves the real view by setting its
 * translation. ElevationTouchUi builds on that and also lifts the view above its siblings. It
 * keeps the view's earlier elevation in a view tag, so clearView can put it back and undo what
 * onSelected and onDraw changed.
 */
package com.lin.cardlib.utils;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class TouchUiImpls {

    static class DefaultTouchUi implements TouchUiCallback {
        private void drawItemWithOffset(Canvas c, RecyclerView recyclerView, View view, float dX, float dY) {
            // Save and restore keep the translation to this one child; without restore, everything
            // drawn later on this canvas would stay shifted by dX/dY.
            c.save();
            c.translate(dX, dY);
            recyclerView.drawChild(c, view, 0L);
            c.restore();
        }

        public void clearView(View view) {
            // 0 is View.VISIBLE, which undoes the hiding done in onSelected.
            view.setVisibility(0);
        }

        public void onSelected(View view) {
            // 4 is View.INVISIBLE: the view keeps its layout slot but is not drawn, so only the
            // offset copy painted by onDraw/onDrawOver is seen.
            view.setVisibility(4);
        }

        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Every state except 2 is painted in the normal child pass; state 2 is painted in
            // onDrawOver instead, so it lands on top of the other children.
            if(actionState != 2) {
                this.drawItemWithOffset(c, recyclerView, view, dX, dY);
            }

        }

        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if(actionState == 2) {
                this.drawItemWithOffset(c, recyclerView, view, dX, dY);
            }

        }
    }

    /**
     * Moves the real view rather than drawing a copy, so nothing happens on selection or in the
     * overlay pass.
     */
    static class BaseTouchUi implements TouchUiCallback {
        public void clearView(View view) {
            ViewCompat.setTranslationX(view, 0.0F);
            ViewCompat.setTranslationY(view, 0.0F);
        }

        public void onSelected(View view) {
        }

        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            ViewCompat.setTranslationX(view, dX);
            ViewCompat.setTranslationY(view, dY);
        }

        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }
    }

    /**
     * Keeps BaseTouchUi's translation and, while the touch is active, raises the view above every
     * other attached child.
     */
    static class ElevationTouchUi extends TouchUiImpls.BaseTouchUi {

        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if(isCurrentlyActive) {
                // A non-null tag means the view was already raised in this gesture, so the lift
                // and the saved elevation happen once and not on every frame.
                Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                if(originalElevation == null) {
                    originalElevation = Float.valueOf(ViewCompat.getElevation(view));
                    // Example: siblings at elevations 2 and 4 give a max of 4, so the view is set
                    // to 5 and sits above all of them.
                    float newElevation = 1.0F + this.findMaxElevation(recyclerView, view);
                    ViewCompat.setElevation(view, newElevation);
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }

            super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Scans only the children now attached, skipping the moved item, and returns 0 when there
         * are none or none is above 0.
         */
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            int childCount = recyclerView.getChildCount();
            float max = 0.0F;

            for(int i = 0; i < childCount; ++i) {
                View child = recyclerView.getChildAt(i);
                if(child != itemView) {
                    float elevation = ViewCompat.getElevation(child);
                    if(elevation > max) {
                        max = elevation;
                    }
                }
            }

            return max;
        }

        public void clearView(View view) {
            Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // A stored elevation is restored only when it is a Float; the tag is still cleared
            // below, so the next gesture records a fresh value.
            if(tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, ((Float)tag).floatValue());
            }

            view.setTag(R.id.item_touch_helper_previous_elevation, (Object)null);
            // The base class then zeroes both translations.
            super.clearView(view);
        }
    }
}
