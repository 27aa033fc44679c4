/*
 * Adapter for recent-contact rows whose holder classes come from a TAdapterDelegate. getView
 * reuses a recycled row only when its tag holder has the class the delegate wants for that
 * position; otherwise it creates a holder by reflection and builds its view. It binds the item
 * every time. The mutable flag is read back by holders through isMutable.
 */
package com.netease.nim.uikit.business.recent.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/** Rows of recent contacts; the delegate picks each row's view holder class. */
public class RecentContactAdapter extends BaseAdapter implements TViewHolder.Mutable {
    private final Context context;
    private final List<RecentContact> items;
    private final TAdapterDelegate delegate;
    /**
     * Set true while the list is flung; RecentViewHolder skips avatar loading while it is true.
     */
    private boolean mutable;

    public RecentContactAdapter(Context context, List<RecentContact> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
    }

    /** True while the list is flung. */
    public void onMutable(boolean mutable) {
        this.mutable = mutable;
    }

    @Override
    public boolean isMutable() {
        return mutable;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RecentContact getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Team rows get type 1 and all others type 0, so the delegate's type count must be at
        // least 2.
        return delegate.viewHolderAtPosition(position) == TeamRecentViewHolder.class ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.enabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TViewHolder holder;
        // A recycled row is reused only when its tag holder is exactly the class needed, so a team
        // row never binds a one-to-one contact.
        if (convertView != null && convertView.getTag() instanceof TViewHolder
                && convertView.getTag().getClass() == delegate.viewHolderAtPosition(position)) {
            holder = (TViewHolder) convertView.getTag();
        } else {
            try {
                // Holder classes need a public no-argument constructor; a reflection failure is
                // rethrown as IllegalStateException.
                holder = delegate.viewHolderAtPosition(position).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            convertView = holder.getView(context, this);
        }
        // Binding runs for reused and new rows alike, so a recycled holder always shows the
        // current item.
        holder.bind(position, getItem(position));
        return convertView;
    }
}
