/*
 * Shows grouped live records. Each row is a period summary with date, hours and cash, plus a
 * toggle that expands a nested list of per-broadcast entries. The expanded state is stored in each
 * data item's openTag rather than in the view, so it stays with the data when rows are recycled. A
 * toggle flips openTag, updates the icon and visibility, then calls notifyDataSetChanged, and the
 * rebind in getView rebuilds the nested entries.
 */
package com.zenroro.club.sv.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.LiveRecordCollectResponse;
import com.shenyu.club.R;

import java.util.List;

public class LiveRecordCollectAdapter extends BaseAdapter {
	
	private List<LiveRecordCollectResponse.LiveRecordCollectData> records;
	private Context context;
	
	public LiveRecordCollectAdapter(List<LiveRecordCollectResponse.LiveRecordCollectData> records, Context context) {
		this.records = records;
		this.context = context;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CollectHolder holder = null;
		if(convertView == null) {
			holder = new CollectHolder();
			view = LayoutInflater.from(context).inflate(R.layout.live_room_data_collect_item_layout, null);
			holder.dateView = (TextView) view.findViewById(R.id.live_room_data_collect_item_date);
			holder.hourView = (TextView) view.findViewById(R.id.live_room_data_collect_item_hour);
			holder.cashView = (TextView) view.findViewById(R.id.live_room_data_collect_item_cash);
			holder.contentLayout = (LinearLayout) view.findViewById(R.id.live_room_data_collect_item_content);
			holder.toggleButton = (ImageView) view.findViewById(R.id.live_room_data_collect_item_btn);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CollectHolder) view.getTag();
		}
		LiveRecordCollectResponse.LiveRecordCollectData data = records.get(position);
		holder.dateView.setText(data.getPeriod());
		// Appending an empty string turns the number into text, so setText does not treat it as a
		// resource id.
		holder.hourView.setText(data.getHour() + "");
		holder.cashView.setText(data.getHour() + "");
		holder.cashView.setText(data.getCash_num() + "");
		// holder is assigned in two branches and so is not effectively final; this copy is, which
		// lets the anonymous listener capture it.
		CollectHolder h = holder;
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data.isOpenTag()) {
					data.setOpenTag(false);
					h.toggleButton.setImageResource(R.drawable.live_data_close_ico);
					h.contentLayout.setVisibility(View.GONE);
				}else{
					data.setOpenTag(true);
					h.toggleButton.setImageResource(R.drawable.live_data_open_ico);
					h.contentLayout.setVisibility(View.VISIBLE);
				}
				// Triggers a rebind, and only that path fills the nested entries, so the content
				// is built when a row is expanded.
				notifyDataSetChanged();
			}
		});
		// Even when expanded, a null or empty nested list leaves the content hidden while the
		// toggle still shows the open icon.
		if(data.isOpenTag()) {
			holder.toggleButton.setImageResource(R.drawable.live_data_open_ico);
			holder.contentLayout.setVisibility(View.VISIBLE);
			if (data.getList() != null && data.getList().size() > 0) {
				holder.contentLayout.setVisibility(View.VISIBLE);
				// Clears sub-rows from an earlier bind of this recycled view, otherwise entries
				// would pile up on each rebind.
				holder.contentLayout.removeAllViews();
				for (LiveRecordCollectResponse.LiveRecordCollectBean recordCollectBean : data.getList()) {
					// A fresh sub-view is inflated for each entry on every bind, so cost grows
					// with the nested list size.
					View subView = LayoutInflater.from(context)
			                .inflate(R.layout.live_room_data_collect_item_data_layout, null);
					TextView dateView = (TextView) subView.findViewById(R.id.live_room_data_collect_item_data_date);
					TextView hourView = (TextView) subView.findViewById(R.id.live_room_data_collect_item_data_hour);
					TextView cashView = (TextView) subView.findViewById(R.id.live_room_data_collect_item_data_cash);
					dateView.setText(recordCollectBean.getLivetime() + "");
					hourView.setText(recordCollectBean.getHour() + "");
					cashView.setText(recordCollectBean.getCash_num() + "");
					holder.contentLayout.addView(subView);
				}
			} else {
				holder.contentLayout.setVisibility(View.GONE);
			}
		} else {
			holder.toggleButton.setImageResource(R.drawable.live_data_close_ico);
			holder.contentLayout.setVisibility(View.GONE);
		}
		return view;
	}
	
	class CollectHolder {
		TextView dateView;
		TextView hourView;
		TextView cashView;
		ImageView toggleButton;
		LinearLayout contentLayout;
	}

}
