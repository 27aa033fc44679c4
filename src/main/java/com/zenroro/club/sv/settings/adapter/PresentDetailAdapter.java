/*
 * Lists withdrawal records, each PresentDetail row showing its date, amount, mode and a colored
 * status label. Status codes 0, 1, 2 and -1 map to processing, withdrawal succeeded, operation
 * failed and rejected, and the last two share one color. Empty field values go through
 * setTextIfNotEmpty, which skips them instead of blanking the view.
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

import com.zenroro.club.sv.bean.http.PresentDetailResponse.PresentDetail;
import com.shenyu.club.R;

import java.util.ArrayList;

public class PresentDetailAdapter extends BaseAdapter {

	private ArrayList<PresentDetail> details;
	private Context context;

	public PresentDetailAdapter(Context context,
			ArrayList<PresentDetail> details) {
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
					R.layout.present_detail_item_layout, null);
			holder.date = (TextView) convertView
					.findViewById(R.id.present_detail_date);
			holder.price = (TextView) convertView
					.findViewById(R.id.present_detail_price);
			holder.type = (TextView) convertView
					.findViewById(R.id.present_detail_type);
			holder.state = (TextView) convertView
					.findViewById(R.id.present_detail_state);
			// The holder is kept as the tag so a recycled row skips the lookups above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PresentDetail detail = details.get(position);
		if (detail != null) {
			// Only the text before the first space is kept, so a date-and-time value shows just
			// its date, and a value with no space shows whole.
			setTextIfNotEmpty(detail.getDatetime().split(" ")[0], holder.date);
			// The amount is turned into a string before the emptiness check.
			setTextIfNotEmpty(detail.getMoney() + "", holder.price);
			setTextIfNotEmpty(detail.getMode(), holder.type);
			// A code outside these four leaves the label text and color as they were, which on a
			// recycled row means the previous record's.
			if (detail.getState() == 0) {
				holder.state.setText("处理中");
				holder.state.setTextColor(context.getResources().getColor(
						R.color.color_43b1fd));
			} else if (detail.getState() == 1) {
				holder.state.setText("提现成功");
				holder.state.setTextColor(context.getResources().getColor(
						R.color.color_10e000));
			} else if (detail.getState() == 2) {
				holder.state.setText("操作失败");
				holder.state.setTextColor(context.getResources().getColor(
						R.color.color_fd4343));
			} else if (detail.getState() == -1) {
				holder.state.setText("已驳回");
				holder.state.setTextColor(context.getResources().getColor(
						R.color.color_fd4343));
			}
		}
		return convertView;
	}

	/**
	 * Skipping empty text means a recycled row keeps whatever this view last showed for another
	 * record.
	 */
	private void setTextIfNotEmpty(String text, TextView textView) {
		if (!TextUtils.isEmpty(text))
			textView.setText(text);
	}

	class ViewHolder {
		TextView date;
		TextView price;
		TextView type;
		TextView state;

	}
}
