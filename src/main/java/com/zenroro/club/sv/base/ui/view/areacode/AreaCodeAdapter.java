/*
 * Shows area codes as rows built in code, without a layout file: the name on the left, the code on
 * the right, and a tap passes the row's item to the listener. Holder keeps the two text views so
 * binding doesn't have to search the row for them.
 */
package com.zenroro.club.sv.base.ui.view.areacode;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.List;

/** Rows "name ... code"; a tap reports the item. */
public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.Holder> {

    public interface OnAreaSelectedListener {
        void onAreaSelected(AreaCodeItem item);
    }

    private final List<AreaCodeItem> items;
    private final OnAreaSelectedListener listener;

    public AreaCodeAdapter(List<AreaCodeItem> items, OnAreaSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView code;

        Holder(LinearLayout row, TextView name, TextView code) {
            super(row);
            this.name = name;
            this.code = code;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        // Each row is 48dp tall and spans the list width, with 15dp padding on the left and 30dp
        // on the right.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(48)));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(ScreenUtil.dip2px(15), 0, ScreenUtil.dip2px(30), 0);
        TextView name = new TextView(parent.getContext());
        name.setTextColor(Color.parseColor("#333333"));
        // Weight 1 with zero width lets the name take all the space the code doesn't need, pushing
        // the code to the right end.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView code = new TextView(parent.getContext());
        code.setTextColor(Color.parseColor("#999999"));
        row.addView(code);
        return new Holder(row, name, code);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AreaCodeItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.code.setText(item.getCode());
        // The click listener is set on every bind, replacing the previous one, so a recycled row
        // reports the item it now shows.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onAreaSelected(item);
        });
    }

    public AreaCodeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
