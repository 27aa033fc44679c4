package com.valnezo.sdk.image.recycler;

/**
 * One slot of an ItemRecycler: the data it shows and its bounds along the list; offset is the
 * list's current scroll shift, added when laying the slot out.
 */
public abstract class RecyclerItem<T> {
    protected int left, top, right, bottom;
    protected float offset;
    private T data;

    /**
     * ItemRecycler calls this on every reuse, replacing the previous data and bounds.
     */
    void bind(T data, int left, int top, int right, int bottom) {
        this.data = data;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public T getData() {
        return data;
    }

    public abstract void attach();

    public abstract boolean isAttached();

    public abstract void detach();

    public abstract void performLayout();
}
