/*
 * Drives a RecyclerView from a mixed list of Visitable items, letting each item choose its view
 * type through the factory and letting the factory build the holders.
 */
package com.zenroro.club.sv.bean.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class RecyclerViewMainAdapter extends RecyclerView.Adapter<BetterViewHolder> {

    private List<Visitable> mVisitables;
    private ListTypeFactory mTypeFactory;

    public RecyclerViewMainAdapter(ListTypeFactory mTypeFactory, List<Visitable> mVisitables) {
        this.mTypeFactory = mTypeFactory;
        // The list is stored as given rather than copied, so later changes to the caller's list
        // show up here once the adapter is notified.
        this.mVisitables = mVisitables;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is a layout resource id, reached by double dispatch: the item calls back
        // into the factory with itself.
        return mVisitables.get(position).type(mTypeFactory);
    }

    @NonNull
    @Override
    public BetterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the layout named by viewType without attaching it, since RecyclerView adds the
        // view itself.
        return mTypeFactory.onCreateViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false),viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BetterViewHolder holder, int position) {
        holder.bindItem(mVisitables.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mVisitables.size();
    }

}
