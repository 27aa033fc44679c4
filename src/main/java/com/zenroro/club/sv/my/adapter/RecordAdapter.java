/*
 * Binds income and expense records to rows in one of two modes chosen by the recordType string. In
 * "cash" mode a row shows only the record's date and its bean and gold amounts; in any other mode
 * it shows message, time and a signed coin amount coloured by its sign, much like the points list.
 * getView caches the four text views in a RecordDetailViewHolder tag and sets each one's
 * visibility on every bind.
 */
package com.zenroro.club.sv.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.RecordDetailsResponse;
import com.shenyu.club.R;

import java.util.List;

/**
 * 收支明细adapter
 * 
 * 
 */
public class RecordAdapter extends BaseAdapter {

	private List<RecordDetailsResponse.RecordDetails> records;
	private Context context;
	/**
	 * Only the exact string "cash" selects the cash layout; null or any other value uses the
	 * record layout.
	 */
	private String recordType;


	public RecordAdapter(List<RecordDetailsResponse.RecordDetails> records, Context context, String type) {
		super();
		this.records = records;
		this.context = context;
		this.recordType = type;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordDetailViewHolder holder;
		if (convertView == null) {
			holder = new RecordDetailViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.record_list_item_layout, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.record_title);
			holder.timeText = (TextView) convertView.findViewById(R.id.record_time);
			holder.msgText = (TextView) convertView.findViewById(R.id.record_msg);
			holder.cashDateText = (TextView) convertView.findViewById(R.id.record_cash);
			convertView.setTag(holder);
		} else {
			holder = (RecordDetailViewHolder) convertView.getTag();
		}

		RecordDetailsResponse.RecordDetails record = records.get(position);
		if ("cash".equals(recordType)) {
			holder.titleText.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);
			holder.cashDateText.setVisibility(View.VISIBLE);
			holder.cashDateText.setText(record.getYmd());
			// A zero gold shows beans alone and a zero bean shows gold alone; when both are zero
			// the first branch gives "0" and the bean name. With both non-zero, a positive gold
			// gets an explicit "+" while a negative one supplies its own minus: bean 30 with gold
			// 10 gives "30", bean name, "+10", integral name, and gold -10 gives "30", bean name,
			// "-10", integral name.
			if (record.getGold() == 0) {
				holder.msgText.setText(record.getBean() + context.getResources().getString(R.string.bean));
			} else if (record.getBean() == 0) {
				holder.msgText.setText(record.getGold() + context.getResources().getString(R.string.integral));
			} else {
				if (record.getGold() < 0) {
					holder.msgText.setText(record.getBean() + context.getResources().getString(R.string.bean) + record.getGold() + context.getResources().getString(R.string.integral));
				} else {
					holder.msgText.setText(record.getBean() + context.getResources().getString(R.string.bean) + "+" + record.getGold() + context.getResources().getString(R.string.integral));
				}
			}
		} else {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.timeText.setVisibility(View.VISIBLE);
			holder.cashDateText.setVisibility(View.GONE);
			holder.titleText.setText(record.getMsg());
			holder.timeText.setText(record.getTimeline());
			// Zero and positive amounts get "+" and the record_lovenumber colour, while negative
			// amounts keep their own minus sign and turn black. Only coin_type 1, 2 and 3 map to
			// the energy, bean and integral names.
			int coin = Integer.valueOf(record.getCoin());
			if (coin >= 0) {
				if (record.getCoin_type() == 1) {
					holder.msgText.setText("+" + record.getCoin()+context.getResources().getString(R.string.energy));
				} else if (record.getCoin_type() == 2) {
					holder.msgText.setText("+" + record.getCoin()+context.getResources().getString(R.string.bean));
				} else if (record.getCoin_type() == 3) {
					holder.msgText.setText("+" + record.getCoin()+context.getResources().getString(R.string.integral));
				}
				holder.msgText.setTextColor(context.getResources().getColor(R.color.record_lovenumber));
			} else {
				if (record.getCoin_type() == 1) {
					holder.msgText.setText(record.getCoin() + context.getResources().getString(R.string.energy));
				} else if (record.getCoin_type() == 2) {
					holder.msgText.setText(record.getCoin() + context.getResources().getString(R.string.bean));
				} else if (record.getCoin_type() == 3) {
					holder.msgText.setText(record.getCoin() + context.getResources().getString(R.string.integral));
				}
				holder.msgText.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
		return convertView;
	}

	class RecordDetailViewHolder {
		TextView titleText;
		TextView timeText;
		TextView msgText;
		TextView cashDateText;
	}
}
