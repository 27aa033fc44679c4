/*
 * Shows one row per live broadcast record, with its title, live time, hours, cash, gold and view
 * counts. Rows are recycled through a holder kept in the view tag, and the record list is held by
 * reference, not copied.
 */
package com.zenroro.club.sv.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.LiveRecordResponse;
import com.shenyu.club.R;

import java.util.List;

public class LiveRecordAdapter extends BaseAdapter {

    private List<LiveRecordResponse.LiveRecordBean> records;
    private Context context;

    public LiveRecordAdapter(List<LiveRecordResponse.LiveRecordBean> records, Context context) {
        this.records = records;
        this.context = context;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        RecordHolder holder = null;
        // Inflation and view lookups happen once per new row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new RecordHolder();
            v = LayoutInflater.from(context).inflate(R.layout.live_data_record_list_item_layout, null);
            holder.titleView = (TextView) v.findViewById(R.id.live_data_record_list_item_title);
            holder.timeView = (TextView) v.findViewById(R.id.live_data_record_list_item_time);
            holder.hourView = (TextView) v.findViewById(R.id.live_data_record_list_item_hour);
            holder.cashView = (TextView) v.findViewById(R.id.live_data_record_list_item_cash);
            holder.goldView = (TextView) v.findViewById(R.id.live_data_record_list_item_gold);
            holder.viewView = (TextView) v.findViewById(R.id.live_data_record_list_item_view);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (RecordHolder) v.getTag();
        }
        LiveRecordResponse.LiveRecordBean bean = records.get(position);
        holder.titleView.setText(bean.getTitle());
        // String.valueOf is needed because passing an int to setText would be taken as a string
        // resource id and fail to resolve.
        holder.timeView.setText(String.valueOf(bean.getLivetime()));
        holder.hourView.setText(String.valueOf(bean.getHour()));
        holder.cashView.setText(String.valueOf(bean.getCash_num()));
        holder.goldView.setText(String.valueOf(bean.getGold_num()));
        holder.viewView.setText(String.valueOf(bean.getView_num()));
        return v;
    }

    /**
     * Caches the six text views of one inflated row so binding is only setText calls.
     */
    class RecordHolder {
        TextView titleView;
        TextView timeView;
        TextView hourView;
        TextView cashView;
        TextView goldView;
        TextView viewView;
    }
}
