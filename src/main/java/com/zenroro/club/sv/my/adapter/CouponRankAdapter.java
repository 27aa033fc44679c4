/*
 * Binds ranked coupon entries to rows that show the place number, avatar, nickname, level badge, a
 * charm or contribution value, honor icons and either a chat button or a live badge. getView
 * reuses a CouponRankViewHolder stored in the row's tag and rebinds every view each time, because
 * rows are recycled across positions. Which label and badge kind a row gets depends on rankType
 * together with the signed-in user's sex from UserSession. Tapping the live badge calls
 * openChatRoom, which posts the uid as roomid and, on a result of 1 with data, builds a
 * HallMasterData and jumps to the live room through JumpRouter.
 */
package com.zenroro.club.sv.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.CouponHttpResponse;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.dialog.MysteryDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠券排行榜 adapter
 * 
 * 
 */
public class CouponRankAdapter extends BaseAdapter {

	private List<CouponHttpResponse.CouponClass> coupons;
	private Context context;
	/**
	 * 1 shows the bottom coupon layout outside debug builds; any other value hides it there.
	 */
	private int showMode;
	/**
	 * Compared against 3 and 4 in getView, where its meaning also depends on the user's sex.
	 */
	private int rankType;

	/**
	 * showmode 1 shows the bottom coupon layout in release builds. type selects whether rows read
	 * as charm or contribution, and that mapping depends on the user's sex.
	 */
	public CouponRankAdapter(List<CouponHttpResponse.CouponClass> coupons, Context context, int showmode, int type) {
		super();
		this.coupons = coupons;
		this.context = context;
		this.showMode = showmode;
		this.rankType = type;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CouponRankViewHolder holder;
		if (convertView == null) {
			holder = new CouponRankViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.newranking_list_layout, null);
			holder.rankText = (TextView) convertView.findViewById(R.id.leftimgRanking);
			holder.avatar = (ImageView) convertView.findViewById(R.id.userimg);
			holder.nickname = (TextView) convertView.findViewById(R.id.user_name);
			holder.levelIcon = (TextView) convertView.findViewById(R.id.user_levle);
			holder.loveBeanText = (TextView) convertView.findViewById(R.id.lovebeannumber);
			holder.followButton = (TextView) convertView.findViewById(R.id.is_follow_btn);
			holder.avatarMenu = (RelativeLayout) convertView.findViewById(R.id.userimgmenu);
			holder.menu = (RelativeLayout) convertView.findViewById(R.id.menu);
			holder.couponBottomLayout = (LinearLayout) convertView.findViewById(R.id.fourcouponlinbottom);
			holder.animationView = (SimpleDraweeView) convertView.findViewById(R.id.animation_iv);
			holder.honorLayout = (LinearLayout) convertView.findViewById(R.id.user_honor);
			convertView.setTag(holder);
		} else {
			holder = (CouponRankViewHolder) convertView.getTag();
		}

		final CouponHttpResponse.CouponClass coupon = coupons.get(position);
		// Places are one-based: position 0 is shown as 1.
		int showLet = position + 1;
		holder.rankText.setText(showLet + "");

		// Debug builds show the bottom layout whatever showMode is. If the debug check throws, the
		// showMode rule is applied anyway and the exception is logged, so the row still gets a
		// defined visibility.
		try {
			if (LoginManager.getInstance().isDebugBuild()) {
				holder.couponBottomLayout.setVisibility(View.VISIBLE);
			} else {
				if (showMode == 1) {
					holder.couponBottomLayout.setVisibility(View.VISIBLE);
				} else {
					holder.couponBottomLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			if (showMode == 1) {
				holder.couponBottomLayout.setVisibility(View.VISIBLE);
			} else {
				holder.couponBottomLayout.setVisibility(View.GONE);
			}
			AppLogger.getInstance().logError(e);
		}

		// Only the first place gets the ranking_nobone background; every other row clears it,
		// which matters when a recycled first-place row is reused further down.
		if (position == 0) {
			holder.avatarMenu.setBackground(context.getResources().getDrawable(R.drawable.ranking_nobone));
		} else {
			holder.avatarMenu.setBackground(null);
		}
		// Places 1 to 4 are black and places 5 and beyond are gray_99.
		if (showLet > 4) {
			holder.rankText.setTextColor(context.getResources().getColor(R.color.gray_99));
		} else {
			holder.rankText.setTextColor(context.getResources().getColor(R.color.black));
		}

		// Mystery users show no level badge; visibility is set both ways because the view may come
		// from a mystery row.
		if (coupon.getIsmystery() == 1) {
			holder.levelIcon.setVisibility(View.GONE);
		} else {
			holder.levelIcon.setVisibility(View.VISIBLE);
		}
		// With sex 1, rankType up to 4 is charm (badge kind 2) and higher is contribution (kind
		// 1). Otherwise, up to 3 is contribution and higher is charm. So rankType 2 reads as charm
		// in one mode and contribution in the other, while rankType 4 is charm in both.
		if (UserSession.getInstance().getSex() == 1) {
			if (rankType <= 4) {//魅力
				CommonUtils.setLevelBadge(holder.levelIcon, 2, coupon.getLevel());
				holder.loveBeanText.setText(Html.fromHtml("魅力 <font color='#ff5a21'>" + coupon.getValue() + "</font>"));
			} else {
				CommonUtils.setLevelBadge(holder.levelIcon, 1, coupon.getLevel());
				holder.loveBeanText.setText(Html.fromHtml("贡献 <font color='#ff5a21'>" + coupon.getValue() + "</font>"));
			}
		}else{
			if (rankType <= 3) {//贡献
				CommonUtils.setLevelBadge(holder.levelIcon, 1, coupon.getLevel());
				holder.loveBeanText.setText(Html.fromHtml("贡献 <font color='#ff5a21'>" + coupon.getValue() + "</font>"));
			} else {
				CommonUtils.setLevelBadge(holder.levelIcon, 2, coupon.getLevel());
				holder.loveBeanText.setText(Html.fromHtml("魅力 <font color='#ff5a21'>" + coupon.getValue() + "</font>"));
			}

		}
		loadAvatar(coupon, holder.avatar);

		// Honor icons are rebuilt on each bind: removeAllViews drops icons left by whichever entry
		// last used this row. Each icon is 15 dp high and half the honor's width in dp wide, with
		// a 4 dp gap after it, so an honor of width 40 gives a 20 dp by 15 dp icon.
		if (coupon.getHonor() != null && coupon.getHonor().getU() != null && coupon.getHonor().getU().size() > 0) {
			holder.honorLayout.setVisibility(View.VISIBLE);
			holder.honorLayout.removeAllViews();
			for (HonorRoom honorRoom : coupon.getHonor().getU()) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(honorRoom.getWidth() / 2), ScreenUtil.dip2px(15));
				layoutParams.rightMargin = ScreenUtil.dip2px(4);
				ImageView icon = new ImageView(context);
				icon.setLayoutParams(layoutParams);
				icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Images are fetched by honor id from the "user" honor path and loaded with the
				// application context.
				String honorUrl = ServerConfig.getHonorImageUrl("user", honorRoom.getHid());
				Glide.with(context.getApplicationContext()).load(honorUrl).into(icon);
				holder.honorLayout.addView(icon);
			}
		} else {
			holder.honorLayout.setVisibility(View.GONE);
		}

		holder.nickname.setText(coupon.getNickname());
		// A non-empty honor colour must be a string Color.parseColor accepts, such as "#RRGGBB".
		// Without one, or with any other, the colour is reset to black for recycled rows.
		if (coupon.getHonor() != null && !TextUtils.isEmpty(coupon.getHonor().getColor())) {
			try {
				holder.nickname.setTextColor(Color.parseColor(coupon.getHonor().getColor()));
			} catch (IllegalArgumentException e) {
				holder.nickname.setTextColor(Color.BLACK);
			}
		} else {
			holder.nickname.setTextColor(Color.BLACK);
		}

		// Entries with isLive 0 get the chat button; any other value hides it and shows the
		// animated live badge instead.
		if (coupon.getIsLive() == 0) {// 未上麦
			holder.followButton.setVisibility(View.VISIBLE);
			holder.animationView.setVisibility(View.GONE);
		} else {
			holder.followButton.setVisibility(View.GONE);
			holder.animationView.setVisibility(View.VISIBLE);
			com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
					.setUri(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.live_user_living_badge))
					.setOldController(holder.animationView.getController()).build();

			holder.animationView.setController(controller);
		}

		// Listeners are replaced on every bind so each click acts on the entry currently shown in
		// the row, captured as the final coupon.
		holder.menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (coupon != null) {
					// Mystery users open MysteryDialog instead of a profile; others open
					// UserInfoActivity with their uid, numid and appface as extras.
					if (coupon.getIsmystery() == 1) {
						new MysteryDialog(context).show();
					} else {
						Intent intent = new Intent(context, UserInfoActivity.class);
						intent.putExtra("touid", coupon.getUid());
						intent.putExtra("numid", coupon.getNumid());
						intent.putExtra("appface", coupon.getAppface());
						context.startActivity(intent);
					}
				}
			}
		});

		holder.followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (coupon != null) {
					// Chat is refused for mystery users with a toast; others open a one-to-one
					// session keyed by the uid as a string.
					if (coupon.getIsmystery() == 1) {
						CommonUtils.showToast(context, "不支持和神秘人聊天哦");
					} else {
						SessionHelper.startP2PChat(context, coupon.getUid() + "", null, coupon.getNickname());
					}

				}
			}
		});

		holder.animationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry's uid is used as the room id.
				openChatRoom(String.valueOf(coupon.getUid()));
			}
		});

		return convertView;
	}

	class CouponRankViewHolder {
		TextView rankText;
		ImageView avatar;
		TextView nickname;
		TextView levelIcon;
		TextView loveBeanText;
		TextView followButton;
		RelativeLayout avatarMenu;
		RelativeLayout menu;
		LinearLayout couponBottomLayout;
		SimpleDraweeView animationView;
		LinearLayout honorLayout;
	}

	/**
	 * Without a non-empty appface the image view is reset to the default face.
	 */
	private void loadAvatar(CouponHttpResponse.CouponClass coupon, ImageView ivAvatar) {
		String avatar = coupon.getAppface();
		if (avatar != null && avatar.length() > 0) {
			CommonUtils.loadCircleImage(context, avatar, R.drawable.default_newblogfaceico, ivAvatar);
		} else {
			// Clearing cancels any image request still pending for this recycled view, so it
			// cannot later overwrite the default face.
			Glide.with(context).clear(ivAvatar);
			ivAvatar.setImageResource(R.drawable.default_newblogfaceico);
		}
	}

	private void openChatRoom(String uid) {
		// The common request parameters are sent with the uid added as roomid.
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("roomid", uid);
		RequestParams requestParams = new RequestParams(params);
		ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"), requestParams, new JsonResponseHandler(
				ChatRoomUserInfoResponse.class) {

			@Override
			public void onSuccess(HttpBaseResponse response) {
				// Only a result of 1 with non-null data leads anywhere; other results and
				// onFailure leave the user on this screen without a message.
				if (response.getResult() == 1) {
					ChatRoomUserInfoResponse res = (ChatRoomUserInfoResponse) response;
					if (res.getData() != null) {
						ChatRoomUserInfoResponse.ChatRoomUserInfo data = res.getData();
						// Room, master and stream fields from the response are copied into a
						// HallMasterData, the form JumpRouter takes to open the live room.
						HallMasterData masterData = new HallMasterData();
						masterData.setRoomid(data.getRoomid());
						masterData.setNumid(data.getNumid());
						masterData.setAppface(data.getMasterIcon());
						masterData.setNickname(data.getMasterName());
						masterData.setRoomname(data.getRoomname());
						masterData.setChatRoomid(data.getChatRoomid());
						masterData.setPull_stream(data.getPushStream());
						masterData.setRoombg(data.getRoombg());
						JumpRouter.jumpToLiveRoom(new WeakReference<Context>(context), masterData, false);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
			}
		});
	}

}
