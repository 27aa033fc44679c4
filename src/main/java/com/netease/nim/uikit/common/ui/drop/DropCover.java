package com.netease.nim.uikit.common.ui.drop;

import java.util.ArrayList;
import java.util.List;

/** The cover that an unread badge is dragged over; tells its listeners when a drag ended. */
public class DropCover {

    public interface IDropCompletedListener {
        /** id is the dragged badge's item; explosive when it was dropped away (unread cleared). */
        void onCompleted(Object id, boolean explosive);
    }

    private final List<IDropCompletedListener> listeners = new ArrayList<>();

    /**
     * A listener added twice is kept once, so it hears each drag end only once.
     */
    public void addDropCompletedListener(IDropCompletedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeDropCompletedListener(IDropCompletedListener listener) {
        listeners.remove(listener);
    }
}
