/*
 * Lists recharge records, each RechargeDetail row showing its date, coin amount and payment
 * method. Recycled rows get their ViewHolder back from the tag, and setTextIfNotEmpty leaves a
 * view untouched when its value is empty.
 */
package com.zenroro.club.sv.settings.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.recharge.RechargeDetailResponse.RechargeDetail;
import com.shenyu.club.R;

import java.util.ArrayList;

public class RechargeDetailAdapter extends BaseAdapter {

	private ArrayList<RechargeDetail> details;
	private Context context;

	public RechargeDetailAdapter(Context context,
			ArrayList<RechargeDetail> details) {
		this.details = details;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since its size is read directly.
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recharge_detail_item_layout, null);
			holder.date = (TextView) convertView
					.findViewById(R.id.gold_detail_date);
			// The coin amount goes to the view with id gold_detail_content, and the payment method
			// goes to gold_detail_balance.
			holder.coin = (TextView) convertView
					.findViewById(R.id.gold_detail_content);
			holder.payMethod = (TextView) convertView
					.findViewById(R.id.gold_detail_balance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RechargeDetail detail = details.get(position);
		// A null record returns the row unchanged, so a recycled row keeps its old text.
		if (detail != null) {
			// Only the timeline text before the first space is kept, which is its date part.
			setTextIfNotEmpty(detail.getTimeline().split(" ")[0], holder.date);
			setTextIfNotEmpty(detail.getCoin() + "", holder.coin);
			setTextIfNotEmpty(detail.getPaymethod(), holder.payMethod);
		}
		return convertView;
	}

	/**
	 * Skipping empty text means a recycled row keeps what this view showed for an earlier record.
	 */
	private void setTextIfNotEmpty(String text, TextView textView) {
		if (!TextUtils.isEmpty(text))
			textView.setText(text);
	}

	class ViewHolder {
		TextView date;
		TextView coin;
		TextView payMethod;
	}
}
