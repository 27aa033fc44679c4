/*
 * Shows a horizontally scrolling nested list inside a row. The constructor builds the list with a
 * SmoothLinearLayoutManager and one NewLikeHomeAdapter, and each bind hands that adapter the row's
 * list and redraws it.
 */
package com.zenroro.club.sv.newlike.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenroro.club.sv.base.ui.view.scrollview.SmoothLinearLayoutManager;
import com.zenroro.club.sv.bean.recyclerview.BetterViewHolder;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendMyList;
import com.zenroro.club.sv.newlike.adapter.NewLikeHomeAdapter;
import com.shenyu.club.R;

public class NewLikeTopMyListHolder extends BetterViewHolder {


    private RecyclerView myList;

    private NewLikeHomeAdapter adapter;

    public NewLikeTopMyListHolder(View itemView) {
        super(itemView, null);
        myList = itemView.findViewById(R.id.new_like_top_my_list);

        SmoothLinearLayoutManager linearLayoutManager = new SmoothLinearLayoutManager(itemView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myList.setLayoutManager(linearLayoutManager);
        // Fixed size tells RecyclerView that adapter changes do not alter the list's own size.
        myList.setHasFixedSize(true);

        adapter = new NewLikeHomeAdapter(itemView.getContext());
        myList.setAdapter(adapter);

    }

    @Override
    public void bindItem(Visitable visitData, int position) {
        RecommendMyList myListData = (RecommendMyList) visitData;

        // The adapter is reused across binds, so its items are swapped and a full
        // notifyDataSetChanged refreshes every child.
        adapter.setItems(myListData.getList());
        adapter.notifyDataSetChanged();

    }
}
