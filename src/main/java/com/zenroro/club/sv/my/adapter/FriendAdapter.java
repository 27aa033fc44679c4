/*
 * Binds Friends entries to rows with a circular avatar, nickname, sweet level and a line about the
 * next level. getView caches the row's views in a FriendViewHolder tag, then fills them;
 * sweetLevelLimit decides whether that line shows progress toward the next level or the top-level
 * text.
 */
package com.zenroro.club.sv.my.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.Friends;
import com.shenyu.club.R;

import java.util.List;

public class FriendAdapter extends BaseAdapter {

	private List<Friends> friends;
	private Context context;
	/**
	 * Levels below this value are still climbing; the default is 10.
	 */
	private int sweetLevelLimit = 10;
	private String nextLevelFormat;
	private String maxLevelText = "已达最高级";

	public FriendAdapter(List<Friends> friends, Context context) {
		super();
		this.friends = friends;
		this.context = context;
		nextLevelFormat = context.getResources().getString(R.string.text9);
	}

	/**
	 * Redraws the list at once, since every row's text depends on the limit.
	 */
	public void setSweetLevelLimit(int sweetLevelLimit) {
		this.sweetLevelLimit = sweetLevelLimit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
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
		FriendViewHolder holder;
		if (convertView == null) {
			holder = new FriendViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.study_friend_list_item_layout, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.study_friend_list_item_icon);
			holder.nicknameText = (TextView) convertView
					.findViewById(R.id.study_friend_list_item_nickname);
			holder.sweetLevelText = (TextView) convertView
					.findViewById(R.id.study_friend_list_item_qingmidu);
			holder.signText = (TextView) convertView
					.findViewById(R.id.study_friend_list_item_sign);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		Friends friend = friends.get(position);
		// Avatars are circle-cropped with no placeholder or fade, and the disk cache keeps the
		// transformed result.
		Glide.with(context).load(friend.getAppface())
				.apply(new RequestOptions().transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
						.placeholder(0).dontAnimate()
						.diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.icon);

		holder.nicknameText.setText(friend.getNickname());
		holder.sweetLevelText.setText(friend.getSweetLevel()+"");
		holder.sweetLevelText.setVisibility(View.VISIBLE);
		String text;
		// With the default limit 10, a friend at level 7 gets the text9 format filled with the
		// next level and the remaining difference, while a friend at level 10 or more gets
		// maxLevelText. The result is passed through Html.fromHtml, so the format may carry
		// markup.
		if (friend.getSweetLevel() < sweetLevelLimit) {
			text = String.format(nextLevelFormat, friend.getNextSweetLevel(),
					friend.getDiffer());
		} else {
			text = String.format(maxLevelText, friend.getConsume());
		}
		holder.signText.setText(Html.fromHtml(text));

		return convertView;
	}

	class FriendViewHolder {
		ImageView icon;
		TextView nicknameText;
		TextView sweetLevelText;
		TextView signText;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
