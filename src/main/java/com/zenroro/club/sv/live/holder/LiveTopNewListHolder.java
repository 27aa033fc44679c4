/*
 * Shows a nested three-column grid of new live entries inside a single row of the outer list, plus
 * a "see all" button. The constructor builds the grid once with a single adapter, and each bind
 * hands that adapter the list carried by the NewLiveList item and redraws the grid. The button
 * passes click code 3 to the shared type factory when one was supplied.
 */
package com.zenroro.club.sv.live.holder;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.zenroro.club.sv.base.ui.view.GridSpacingItemDecoration;
import com.zenroro.club.sv.base.ui.view.scrollview.NoScrollRecyclerView;
import com.zenroro.club.sv.bean.recyclerview.BetterViewHolder;
import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.live.NewLiveList;
import com.zenroro.club.sv.live.adapter.LiveHallNewListAdapter;
import com.shenyu.club.R;

public class LiveTopNewListHolder extends BetterViewHolder {

    private NoScrollRecyclerView recyclerView;

    private View recommendAllButton;

    /**
     * One adapter per holder, created with no factory and reused for every bind.
     */
    private LiveHallNewListAdapter adapter;

    public LiveTopNewListHolder(View itemView, ListTypeFactory factory) {
        super(itemView, factory);

        recommendAllButton = itemView.findViewById(R.id.live_hall_top_recommend_all);
        recommendAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The factory can be null since the constructor accepts any value, and in that
                // case the tap is ignored.
                if (typeFactory != null) {
                    typeFactory.clickItem(3);
                }
            }
        });
        recyclerView = itemView.findViewById(R.id.live_hall_top_recommend_list);
        // Nested scrolling is turned off so that scroll gestures move the outer list rather than
        // this grid.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        // 设置布局管理器
        GridLayoutManager manager = new GridLayoutManager(itemView.getContext(), 3);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);
        // 设置Adapter
        adapter = new LiveHallNewListAdapter(null);
        recyclerView.setAdapter(adapter);
        // 添加分割线
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 0, 0, 8));
    }

    @Override
    public void bindItem(Visitable t, int position) {
        NewLiveList liveList = (NewLiveList)t;
        adapter.setData(liveList.getList());
        // setData replaces the whole list, so every cell is refreshed.
        adapter.notifyDataSetChanged();
    }
}
