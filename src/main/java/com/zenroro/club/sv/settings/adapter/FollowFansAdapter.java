/*
 * Binds a list of Friends into rows that show the avatar, nickname, a sex-and-age badge, a level
 * badge and a fixed label saying the user is blocked, with the state icon hidden. getView reuses
 * recycled rows through a ViewHolder stored as the row's tag, so the view lookups run once per
 * inflated row. The list is held by reference, so changes to it show only after the owning list
 * view is told to refresh.
 */
package com.zenroro.club.sv.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.List;

public class FollowFansAdapter extends BaseAdapter {

	private List<Friends> friends;
	private Context context;
	
	public FollowFansAdapter(List<Friends> friends, Context context) {
		this.friends = friends;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks for a row and the null list is
		// never read.
		return friends != null ? friends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with no parent means the layout attributes on the item layout's root are
			// not applied from a parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.follow_fans_item_layout, null);
	        holder = new ViewHolder(convertView);
	        // The holder is stored as the tag so the else branch can get it back from a recycled
	        // row.
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Friends friends = this.friends.get(position);
		// The avatar is cropped to a circle, the disk cache keeps the transformed image, and
		// dontAnimate skips the fade-in when the image arrives.
		Glide.with(context).load(friends.getAppface()).apply(new RequestOptions().transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.portrait);
		holder.nickname.setText(friends.getNickname());
		CommonUtils.setSexBadge(holder.age, friends.getSex(), friends.getAge());
		// Sex is passed along with both the wealth and the charm level, and CommonUtils picks
		// which one the badge shows.
		CommonUtils.setLevelBadgeByGender(holder.level, friends.getSex(), friends.getWealthLevel(), friends.getCharmLevel());
		// Every row gets the same label, which reads that you have blocked this user, whatever the
		// item holds.
		holder.sign.setText("已被你拉黑");
		// INVISIBLE rather than GONE, so the icon still takes up its space in the row layout.
		holder.state.setVisibility(View.INVISIBLE);
		return convertView;
	}

	/**
	 * Holds the row's child views, and the constructor looks each one up once from the inflated
	 * row.
	 */
	class ViewHolder {
		ImageView portrait;
		TextView nickname;
		TextView age;
		TextView level;
		ImageView state;
		TextView sign;
		
		LinearLayout clickContainer;

		public ViewHolder(View view) {
	        portrait = (ImageView) view.findViewById(R.id.follow_and_fans_item_portrait);
	        nickname = (TextView) view.findViewById(R.id.follow_and_fans_item_nickname);
	        age = (TextView) view.findViewById(R.id.follow_and_fans_item_age);
	        level = (TextView) view.findViewById(R.id.follow_and_fans_item_level);
	        state = (ImageView) view.findViewById(R.id.follow_and_fans_item_state);
	        sign = (TextView) view.findViewById(R.id.follow_and_fans_item_sign);
	        
	        clickContainer = (LinearLayout) view.findViewById(R.id.click_container);
		}
	}
	
}
