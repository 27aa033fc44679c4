package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

/** One row of a list: makes its view once, then shows each item the row is given. */
public abstract class TViewHolder {
    protected Context context;
    protected BaseAdapter adapter;
    protected int position;
    protected View view;

    /** Makes the row's view. */
    protected abstract View createView(Context context);

    /** Shows item in the row. */
    protected abstract void refresh(Object item);

    public View getView(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        view = createView(context);
        // The tag lets the adapter get this holder back from a reused view.
        view.setTag(this);
        return view;
    }

    public void bind(int position, Object item) {
        // The position is stored before refresh, so refresh can read it.
        this.position = position;
        refresh(item);
    }

    /** Whether the list is being flung (rows then skip image loads). */
    protected boolean isMutable() {
        // Always false for adapters that don't implement Mutable.
        return adapter instanceof Mutable && ((Mutable) adapter).isMutable();
    }

    /** An adapter that knows whether its list is being flung. */
    public interface Mutable {
        boolean isMutable();
    }
}
