/*
 * Binds a list of point records to rows that show a message, a time and a signed amount followed
 * by a currency name. getView inflates record_list_item_layout once per recycled row, caches its
 * three text views in a RecordViewHolder kept as the view's tag, then fills them from the record
 * at that position. The amount's sign picks a leading "+" and a highlight colour, and coin_type 1,
 * 2 or 3 picks the energy, bean or integral name from CurrencyNames.
 */
package com.zenroro.club.sv.my.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.RecordDetailsResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 积分体系 adapter
 * 
 */
public class CoinRecordAdapter extends BaseAdapter {

	private List<RecordDetailsResponse.RecordDetails> records;
	/**
	 * Layout inflation and colour lookups both go through this reference, so the activity must
	 * still be reachable while rows are being bound.
	 */
	private WeakReference<Activity> activityRef;

	public CoinRecordAdapter(List<RecordDetailsResponse.RecordDetails> records,
			WeakReference<Activity> activityRef) {
		super();
		this.records = records;
		this.activityRef = activityRef;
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
		RecordViewHolder holder;
		if (convertView == null) {
			holder = new RecordViewHolder();
			convertView = LayoutInflater.from(activityRef.get()).inflate(
					R.layout.record_list_item_layout, null);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.record_title);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.record_time);
			holder.msgText = (TextView) convertView
					.findViewById(R.id.record_msg);
			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}

		RecordDetailsResponse.RecordDetails record = records.get(position);
		holder.titleText.setText(record.getMsg());
		holder.timeText.setText(record.getTimeline());
		// Zero counts as a gain. A negative amount's text already begins with its minus sign, so
		// only the non-negative branch adds "+": coin 5 of type 2 shows "+5" then the bean name in
		// record_lovenumber, and coin -3 of type 1 shows "-3" then the energy name in black.
		int coin = Integer.valueOf(record.getCoin());
		if (coin >= 0) {
			if (record.getCoin_type() == 1) {
				holder.msgText
						.setText("+"
								+ record.getCoin()
								+ CurrencyNames.getEnergyName());
			} else if (record.getCoin_type() == 2) {
				holder.msgText.setText("+" + record.getCoin() + CurrencyNames.getBeanName());
			} else if (record.getCoin_type() == 3) {
				holder.msgText.setText("+" + record.getCoin() + CurrencyNames.getIntegralName());
			} else {
				// Any other coin_type empties the text, so a recycled row does not keep an earlier
				// record's amount.
				holder.msgText.setText("");
			}
			holder.msgText.setTextColor(activityRef.get().getResources()
					.getColor(R.color.record_lovenumber));
		} else {
			if (record.getCoin_type() == 1) {
				holder.msgText.setText(record.getCoin()+CurrencyNames.getEnergyName());
			} else if (record.getCoin_type() == 2) {
				holder.msgText.setText(record.getCoin() + CurrencyNames.getBeanName());
			} else if (record.getCoin_type() == 3) {
				holder.msgText.setText(record.getCoin() + CurrencyNames.getIntegralName());
			} else {
				holder.msgText.setText("");
			}
			holder.msgText.setTextColor(activityRef.get().getResources()
					.getColor(R.color.black));
		}
		return convertView;
	}

	class RecordViewHolder {
		TextView titleText;
		TextView timeText;
		TextView msgText;
	}
}
