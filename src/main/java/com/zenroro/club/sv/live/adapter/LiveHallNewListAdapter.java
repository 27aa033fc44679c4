/*
 * Thin RecyclerView adapter: it inflates live_new_list_item_layout for each row and hands the
 * entry and its position to LiveNewUserItemHolder.bindItem, which does all the binding.
 */
package com.zenroro.club.sv.live.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.live.holder.LiveNewUserItemHolder;
import com.shenyu.club.R;

import java.util.List;

public class LiveHallNewListAdapter extends RecyclerView.Adapter {

    private List<HallMasterData> hallMasters;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((LiveNewUserItemHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        return createItemViewHolder(group, viewType);
    }

    public LiveHallNewListAdapter(List<HallMasterData> hallMasters) {
        this.hallMasters = hallMasters;
    }

    /**
     * Swaps the backing list without notifying; the caller must call a notify method afterwards or
     * the view keeps stale counts and rows.
     */
    public void setData(List<HallMasterData> hallMasters) {
        this.hallMasters = hallMasters;
    }

    @Override
    public int getItemCount() {
        // size() is called directly, so the list must be non-null from construction on.
        return hallMasters.size();
    }


    @NonNull
    public LiveNewUserItemHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.live_new_list_item_layout, viewGroup, false);
        return new LiveNewUserItemHolder(item);
    }

    public void bindItemViewHolder(@NonNull LiveNewUserItemHolder viewHolder, int position) {
        viewHolder.bindItem(hallMasters.get(position), position);
    }
}
