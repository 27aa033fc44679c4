/*
 * Takes over touches only when dragging is enabled and a listener is set; otherwise the list
 * behaves normally. A press on the right quarter of a row starts a drag. Moves then report each
 * change of row to the listener, and lifting or cancelling ends the drag. dragPosition holds the
 * row being dragged, or INVALID_POSITION when there is none.
 */
package com.ixdetec.bqmmsdk.widget.list;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows can be dragged by their right quarter: while the finger moves over another
 * row the listener is told to move the dragged row there.
 */
public class DragSortListView extends ListView {
    public interface DragListener {
        void onDrag(int from, int to);
    }

    private DragListener dragListener;
    private boolean dragEnabled;
    private int dragPosition = INVALID_POSITION;

    public DragSortListView(Context context) {
        super(context);
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled || dragListener == null) return super.onTouchEvent(ev);
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture, so the list does not scroll during a drag; a
                // press anywhere else falls through to the list.
                if (ev.getX() > getWidth() * 0.75f && position != INVALID_POSITION) {
                    dragPosition = position;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION) {
                    if (position != INVALID_POSITION && position != dragPosition) {
                        // Each step reports from the last row reached, e.g. dragging row 2 down
                        // through rows 3 and 4 gives (2,3), (3,4), (4,5) when a move lands on each
                        // row; a fast move can give (2,5) in one call.
                        dragListener.onDrag(dragPosition, position);
                        dragPosition = position;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragPosition != INVALID_POSITION) {
                    // Ends the drag; the list itself never sees the up event for it.
                    dragPosition = INVALID_POSITION;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
