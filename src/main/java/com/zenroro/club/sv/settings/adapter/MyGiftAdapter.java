/*
 * Shows a user's gift records, one row per MyGift with the gift image, time, a direction word, the
 * other user's nickname and the gift name with its count. The type given at construction is
 * compared with MyGiftActivity.TYPE_GET and TYPE_SEND to choose whether rows say received or sent
 * to. Rows are recycled through a ViewHolder kept as the row's tag.
 */
package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.MyGiftResponse.MyGift;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.settings.activity.MyGiftActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.List;

public class MyGiftAdapter extends BaseAdapter {

	private Context context;
	private List<MyGift> gifts;
	/**
	 * Fixed for the adapter's life, and it picks the direction word on every row.
	 */
	private int type;

	public MyGiftAdapter(Context context, List<MyGift> gifts, int type) {
		this.gifts = gifts;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested.
		return gifts == null ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_gift_item_layout, null);
			// Child views are looked up once here and reused each time this row is recycled.
			holder.image = (ImageView) convertView.findViewById(R.id.my_gift_item_img);
			holder.time = (TextView) convertView.findViewById(R.id.my_gift_item_time);
			holder.tips = (TextView) convertView.findViewById(R.id.my_gift_item_tips);
			holder.name = (TextView) convertView.findViewById(R.id.my_gift_item_name);
			holder.num = (TextView) convertView.findViewById(R.id.my_gift_item_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyGift gift = gifts.get(position);
		// A null entry returns the row as it was, so a recycled row keeps the previous item's
		// content.
		if (gift != null) {
			CommonUtils.loadBitmapImage(context, ServerConfig.getGiftImageUrl(gift.getGiftid()), 0, holder.image);
			holder.time.setText(gift.getTimeline());
			// Any type other than these two leaves the tips text untouched.
			if (type == MyGiftActivity.TYPE_GET) {
				holder.tips.setText("收到");
			} else if (type == MyGiftActivity.TYPE_SEND) {
				holder.tips.setText("送给");
			}
			holder.name.setText(gift.getNickname());
			// Name and count are joined by a plain x, so a gift named Rose sent three times shows
			// Rosex3.
			holder.num.setText(gift.getGift_name() + "x" + gift.getGift_num());
		}
		return convertView;
	}

	class ViewHolder {
		
		ImageView image;
		TextView time;
		TextView tips;
		TextView name;
		TextView num;
	}

}
