/*
 * Defines the four hooks a drag or swipe helper calls to show an item view being moved, and to
 * restore it when the gesture ends.
 */
package com.lin.cardlib.utils;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface TouchUiCallback {
	void clearView(View view);

	void onSelected(View view);

	void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

	void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);
}
