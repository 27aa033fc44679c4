/*
 * Builds the recharge options, where each RechargeRebate shows its price in yuan, an energy amount
 * equal to the price times count, and an optional tips badge. The item width is worked out once in
 * the constructor so three items fit across the screen after a 24 dp margin, and it is applied
 * when each row is inflated. Count gates the whole list: while it is zero, getCount reports no
 * items at all.
 */
package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.RechargeRebate;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.ArrayList;

public class RechargeMenuAdapter extends BaseAdapter {

	/**
	 * Multiplier for the energy amount, and a value of zero hides every item.
	 */
	private int count;
	private ArrayList<RechargeRebate> rebates;
	private int itemWidth;
	private Context context;

	public RechargeMenuAdapter(Context context, int count,
			ArrayList<RechargeRebate> rebates) {
		this.count = count;
		this.rebates = rebates;
		this.context = context;
		// For example, with screenWidth 1080 and the converted margin at 72 px, each item is (1080
		// - 72) / 3 = 336 px, and any remainder from the integer division is dropped.
		itemWidth = (int) (ScreenUtils.screenWidth - ScreenUtil.dip2px(24.0F)) / 3;
	}

	/**
	 * Only the field changes, and the list reads the new value once the adapter is notified of a
	 * data change.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		if (rebates != null && count != 0) {
			return rebates.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return rebates.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recharge_item_layout, null);
			holder.menu = (RelativeLayout) convertView
					.findViewById(R.id.energy_menu);
			holder.number = (TextView) convertView
					.findViewById(R.id.energy_number);
			holder.price = (TextView) convertView
					.findViewById(R.id.energy_price);
			holder.tips = (TextView) convertView.findViewById(R.id.energy_tips);
			holder.tipsMenu = (RelativeLayout) convertView
					.findViewById(R.id.energy_tipsmenu);
			// Set only on inflation, since a recycled row already has this width, and the cast
			// requires the menu's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.menu.getLayoutParams();
			params.width = itemWidth;
			holder.menu.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RechargeRebate rebate = rebates.get(position);
		if (rebate != null && count != 0) {
			// The energy amount is the price times count, followed by the energy name from
			// CurrencyNames.
			holder.number.setText(rebate.getPrice() * count
					+ CurrencyNames.getEnergyName());
			holder.price.setText(rebate.getPrice() + "元");
			// Visibility is set both ways so a recycled row does not keep the tips from another
			// option.
			if (!TextUtils.isEmpty(rebate.getTips())) {
				holder.tipsMenu.setVisibility(View.VISIBLE);
				holder.tips.setText(rebate.getTips());
			} else {
				holder.tipsMenu.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout menu;
		RelativeLayout tipsMenu;
		TextView number;
		TextView price;
		TextView tips;

	}
}
