/*
 * Shows live-push settings, one row per PushLive with the avatar, nickname, level badge and an
 * on/off icon, and lets the user toggle each row. A tap on the row's click container flips the
 * item's status in the shared list, posts the new setting to /pushsetting/setLivePush through
 * ApiClient and swaps the icon at once. Status 0 means on: it draws R.drawable.on and is sent as
 * "0". Because the item object itself is changed, a later rebind of the row draws the new state.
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
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.PushLiveListResponse.PushLive;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.List;

public class PushLiveAdapter extends BaseAdapter {

	private List<PushLive> pushLives;
	private Context context;

	public PushLiveAdapter(List<PushLive> pushLives, Context context) {
		this.pushLives = pushLives;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested.
		return pushLives != null ? pushLives.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pushLives.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.begin_list_layout, null);
	        holder = new ViewHolder(convertView);
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below can read and change this item.
		final PushLive pushLive =  pushLives.get(position);
		// The avatar is cropped to a circle, the disk cache keeps the transformed image, and the
		// fade-in is skipped.
		Glide.with(context).load(pushLive.getAppface()).apply(new RequestOptions().transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.portrait);
		holder.nickname.setText(pushLive.getNickname());
		CommonUtils.setLevelBadge(holder.level, 2, pushLive.getLevel());
		// Status 0 draws the on icon, and any other value draws the off icon.
		if (pushLive.getStatus() == 0) {
			holder.state.setImageDrawable(context.getResources().getDrawable(R.drawable.on));
		} else {
			holder.state.setImageDrawable(context.getResources().getDrawable(R.drawable.off));
		}
		// The anonymous listener needs a final reference to this row's holder.
		final ViewHolder captured = holder;
		// A new listener is set on every bind and replaces the one from the row's earlier item, so
		// a tap acts on the item now shown.
		holder.clickContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row's new state is kept in its item, sent, and the icon is switched at once,
				// without waiting for the server reply.
				boolean on = pushLive.getStatus() != 0;
				// Worked case: status 1 gives on true, so status becomes 0, the request sends "0"
				// and the on icon is drawn, and a second tap reverses each step.
				pushLive.setStatus(on ? 0 : 1);
				setPushStatus(pushLive.getUid(), on);
				setStateIcon(captured.state, on);
			}
		});
		return convertView;
	}
	
	/**
	 * Same choice as the bind in getView, but keyed on the boolean instead of the status field.
	 */
	private void setStateIcon(ImageView state, boolean on) {
		if (on) {
			state.setImageDrawable(context.getResources().getDrawable(R.drawable.on));
		} else {
			state.setImageDrawable(context.getResources().getDrawable(R.drawable.off));
		}
	}
	
	public void setPushStatus(int roomId, boolean on) {
		// The shared request parameters come first, and roomid and status are added to them.
		HashMap<String, String> params = CommonUtils.getCommonParams();
		// The caller passes the row's uid, which is sent as roomid.
		params.put("roomid", "" + roomId);
		// status "0" turns the live push on, "1" turns it off
		if (on) {
			params.put("status", "0");
		} else {
			params.put("status", "1");
		}
		ApiClient.post(ServerConfig.getApiUrl("/pushsetting/setLivePush"), new RequestParams(params),
				new JsonResponseHandler(HttpBaseResponse.class) {
			
					@Override
					public void onSuccess(HttpBaseResponse response) {
						response.getResult();
					}

					@Override
					public void onFailure(Throwable e) {
						// Only a toast is shown. The icon and the row's status keep the state chosen
						// by the tap.
						CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
					}
				});
	}

	/**
	 * Holds the row's child views, and the constructor looks each one up once from the inflated
	 * row.
	 */
	class ViewHolder {
		ImageView portrait;
		TextView nickname;
		TextView level;
		ImageView state;
		
		LinearLayout clickContainer;

		public ViewHolder(View view) {
	        portrait = (ImageView) view.findViewById(R.id.img_item_portrait);
	        nickname = (TextView) view.findViewById(R.id.item_nickname);
	        level = (TextView) view.findViewById(R.id.item_level);
	        state = (ImageView) view.findViewById(R.id.item_state);
	        
	        clickContainer = (LinearLayout) view.findViewById(R.id.click_container);
		}
	}
}
