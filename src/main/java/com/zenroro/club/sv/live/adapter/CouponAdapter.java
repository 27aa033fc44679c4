/*
 * Builds rows for a ranked contribution list backed by a list of CouponClass entries. The first
 * three positions use a larger podium layout, and every later position uses a compact numbered
 * row. getView picks the layout from the position and reuses a recycled row only when its tag
 * holds the matching holder type. It then fills avatar, nickname, nickname color, level badge,
 * score and honor icons, partly through the private helpers. Tapping a row goes through
 * openProfile, which either shows a mystery dialog or starts the profile screen for that entry's
 * user.
 */
package com.zenroro.club.sv.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.CouponHttpResponse.CouponClass;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.dialog.MysteryDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    /**
     * The list is kept as passed and read directly by getCount and getView, so it must not be
     * null.
     */
    private List<CouponClass> coupons;
    /**
     * Used for inflating, resources, Glide and starting the profile activity; startActivity is
     * called on it without extra flags, so an Activity context is expected.
     */
    private Context context;
    public CouponAdapter(List<CouponClass> coupons ,Context context){
        this.coupons=coupons;
        this.context=context;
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
        // The row id is just the position, so ids move when the order of the list changes.
        return position;
    }
    /**
     *   前三名
     */
    class TopViewHolder{
        /**
         * The whole podium row; its click listener opens the entry's profile.
         */
        RelativeLayout topMenu ;
        ImageView rankIcon ;
        ImageView couponImg ;
        TextView nickname ;
        LinearLayout honorLayout;
        ImageView vipIcon ;
        TextView level ;
        TextView number ;
        /**
         * Gets a per-rank background drawable behind the avatar.
         */
        RelativeLayout photoLayout ;
    }

    /**
     *   第四名开始
     */
    class BehindViewHolder{
        /**
         * The whole compact row; it carries the click listener for positions 3 and up.
         */
        LinearLayout fourMenu ;
        /**
         * Shows the one-based rank, e.g. position 3 gives NO.4.
         */
        TextView rankNum;
        ImageView avatar ;
        TextView nickname ;
        LinearLayout honorLayout;
        ImageView vipIcon ;
        TextView level ;
        TextView number ;
    }
    /**
     * Positions 0 to 2 take the podium branch and 3 and up the compact branch; both branches bind
     * the same data in the same order, so a change to one usually belongs in the other as well.
     */
    @SuppressLint("NewApi")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CouponClass coupon = coupons.get(position);
        if(position<=2){//设置前三名
            TopViewHolder holder = null;
            // A recycled view from the other layout carries the other holder type in its tag, so
            // the instanceof test forces a fresh inflate instead of a failing cast.
            if (convertView == null || !(convertView.getTag() instanceof TopViewHolder)) {
                holder = new TopViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_layout, null);
                holder.topMenu = (RelativeLayout) convertView.findViewById(R.id.topmenu);
                holder.rankIcon =(ImageView) convertView.findViewById(R.id.leftimgRanking);
                holder.couponImg =(ImageView) convertView.findViewById(R.id.couponimg);
                holder.nickname = (TextView) convertView.findViewById(R.id.usergouponname);
                holder.honorLayout = (LinearLayout) convertView.findViewById(R.id.user_honor_layout);
                holder.level = (TextView) convertView.findViewById(R.id.usergouponlevle);
                holder.number = (TextView) convertView.findViewById(R.id.usercouponnumber);
                holder.photoLayout=(RelativeLayout) convertView.findViewById(R.id.userinfo_photo_layout);
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.usergouponvip);
                convertView.setTag(holder);
            }else {
                holder = (TopViewHolder) convertView.getTag();
            }
            // The params are edited in place and set back, in pixels: first place gets 110 by 140,
            // second 100 by 130, third 90 by 120.
            RelativeLayout.LayoutParams topRankLayout = (RelativeLayout.LayoutParams) holder.rankIcon.getLayoutParams();
            if (position==0) {
                holder.rankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb1));
                topRankLayout.width=110;
                topRankLayout.height=140;
                holder.rankIcon.setLayoutParams(topRankLayout);
                holder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb1_bg));
            }else if (position==1){
                holder.rankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb2));
                topRankLayout.width=100;
                topRankLayout.height=130;
                holder.rankIcon.setLayoutParams(topRankLayout);
                holder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb2_bg));
            }else if (position==2){
                holder.rankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb3));
                topRankLayout.width=90;
                topRankLayout.height=120;
                holder.rankIcon.setLayoutParams(topRankLayout);
                holder.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb3_bg));
            }
            // A new listener is set on every bind so a recycled row never opens the profile of the
            // entry it showed before; coupon is final so the listener can capture it.
            holder.topMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(coupon);
                }
            });
            //加载头像
            loadAvatar(coupon, holder.couponImg);

            // 加载昵称
            setNicknameText(coupon.getNickname(), holder.nickname);

            //昵称颜色
            if (coupon.getHonor() != null && !TextUtils.isEmpty(coupon.getHonor().getColor())) {
                // A null, empty or malformed color falls back to the main text color.
                try {
                    holder.nickname.setTextColor(Color.parseColor(coupon.getHonor().getColor()));
                } catch (IllegalArgumentException e) {
                    holder.nickname.setTextColor(context.getResources().getColor(R.color.main_text_color));
                }
            } else{
                holder.nickname.setTextColor(context.getResources().getColor(R.color.main_text_color));
            }
            //设置等级
            if (coupon.getMystery()==1) {
                holder.level.setVisibility(View.GONE);
            }else{
                holder.level.setVisibility(View.VISIBLE);
                CommonUtils.setLevelBadge(holder.level, 1, coupon.getLevel());
            }

            //设置贡献值
            holder.number.setText(Html.fromHtml("贡献 <font color='#ff5a21'>"+coupon.getSocre()+"</font>"));

            // 设置荣誉，头像框等
            if(coupon.getHonor() != null && coupon.getHonor().getU() != null && coupon.getHonor().getU().size() > 0) {
                holder.honorLayout.setVisibility(View.VISIBLE);
                // Recycled rows still hold the icons of the previous entry, so the container is
                // emptied before one ImageView per honor is added.
                holder.honorLayout.removeAllViews();

                List<HonorRoom> honorRoomList = coupon.getHonor().getU();
                for(HonorRoom honorRoom : honorRoomList) {
                    int width = honorRoom.getWidth();
                    // The icon width is half the honor's width value in dp, using integer
                    // division: 60 gives 30 dp, 45 gives 22 dp. The height is fixed at 15 dp, with
                    // a 4 dp gap to the right.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(width / 2), ScreenUtil.dip2px(15));
                    params.rightMargin = ScreenUtil.dip2px(4);
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.honorLayout.addView(imageView);

                    // Loads through the application context rather than this row's screen; only
                    // the decoded, transformed resource is cached on disk.
                    Glide.with(context.getApplicationContext())
                            .load(ServerConfig.getHonorImageUrl("user", honorRoom.getHid()))
                            .apply(new RequestOptions().placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(imageView);
                }
            } else {
                // Also covers recycled rows whose previous entry had honors; their old icons stay
                // in the hidden container until the next fill.
                holder.honorLayout.setVisibility(View.GONE);
            }
        }else{//设置4名以后
            BehindViewHolder holder = null;
            // The same holder-type check as in the podium branch, mirrored for the compact layout.
            if (convertView == null || !(convertView.getTag() instanceof BehindViewHolder)) {
                holder = new BehindViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_behind_layout, null);
                holder.fourMenu = (LinearLayout) convertView.findViewById(R.id.fourmenu);
                holder.rankNum = (TextView) convertView.findViewById(R.id.rankingnum);
                holder.avatar = (ImageView) convertView.findViewById(R.id.userimg);
                holder.nickname = (TextView) convertView.findViewById(R.id.fourusergouponname);
                holder.honorLayout = (LinearLayout) convertView.findViewById(R.id.four_honor_layout);
                holder.level = (TextView) convertView.findViewById(R.id.fourusergouponlevle);
                holder.number = (TextView) convertView.findViewById(R.id.fourusercouponnumber);
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.fourusergouponvip);
                convertView.setTag(holder);
            }else {
                holder = (BehindViewHolder) convertView.getTag();
            }
            // 设置点击事件
            holder.fourMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(coupon);
                }
            });

            //排名
            holder.rankNum.setText("NO."+(position+1));
            //头像
            loadAvatar(coupon, holder.avatar);

            setNicknameText(coupon.getNickname(), holder.nickname);

            //昵称颜色
            if (coupon.getHonor() != null && !TextUtils.isEmpty(coupon.getHonor().getColor())) {
                try {
                    holder.nickname.setTextColor(Color.parseColor(coupon.getHonor().getColor()));
                } catch (IllegalArgumentException e) {
                    holder.nickname.setTextColor(context.getResources().getColor(R.color.main_text_color));
                }
            } else{
                holder.nickname.setTextColor(context.getResources().getColor(R.color.main_text_color));
            }
            //等级
            if (coupon.getMystery()==1) {
                holder.level.setVisibility(View.GONE);
            }else{
                holder.level.setVisibility(View.VISIBLE);
                CommonUtils.setLevelBadge(holder.level, 1, coupon.getLevel());
            }

            //贡献值
            holder.number.setText(Html.fromHtml("贡献 <font color='#ff5a21'>"+coupon.getSocre()+"</font>"));

            // 头像框，荣耀
            if(coupon.getHonor() != null && coupon.getHonor().getU() != null && coupon.getHonor().getU().size() > 0) {
                holder.honorLayout.setVisibility(View.VISIBLE);
                holder.honorLayout.removeAllViews();

                List<HonorRoom> honorRoomList = coupon.getHonor().getU();
                for(HonorRoom honorRoom : honorRoomList) {
                    int width = honorRoom.getWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(width / 2), ScreenUtil.dip2px(15));
                    params.rightMargin = ScreenUtil.dip2px(4);
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.honorLayout.addView(imageView);

                    Glide.with(context.getApplicationContext())
                            .load(ServerConfig.getHonorImageUrl("user", honorRoom.getHid()))
                            .apply(new RequestOptions().placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(imageView);
                }
            } else {
                holder.honorLayout.setVisibility(View.GONE);
            }
        }
        // Returns whichever view the branch settled on, recycled or newly inflated.
        return convertView;
    }

    /**
     * An empty or null face URL shows the default face image.
     */
    private void loadAvatar(CouponClass coupon, ImageView avatar) {
        // Clearing cancels any Glide request still pending for this recycled ImageView, so an
        // earlier entry's face cannot replace the default after it is set.
        String url = coupon.getAppface();
        if (url == null || url.length() <= 0) {
            Glide.with(context).clear(avatar);
            avatar.setImageResource(R.drawable.default_newblogfaceico);
            return;
        }
        // A non-empty URL goes to CommonUtils.loadCircleImage together with the same default face
        // drawable.
        CommonUtils.loadCircleImage(context,url,R.drawable.default_newblogfaceico,avatar);
    }

    /**
     * Empty and null nicknames both become an empty string, so a recycled row never keeps the
     * previous name.
     */
    private void setNicknameText(String nickname, TextView view) {
        if (!TextUtils.isEmpty(nickname)) {
            view.setText(nickname);
        } else {
            view.setText("");
        }
    }

    private void openProfile(CouponClass coupon) {
        // Entries with mystery flag 1 get a MysteryDialog instead of a profile, so their uid is
        // never sent.
        if (coupon.getMystery() == 1) {
            new MysteryDialog(context).show();
        }else {
            // The profile screen receives the entry's uid as touid and its numid as numid.
            Intent privateProfileIntent = new Intent(context, UserInfoActivity.class);
            privateProfileIntent.putExtra("touid", coupon.getUid());
            privateProfileIntent.putExtra("numid", coupon.getNumid());
            context.startActivity(privateProfileIntent);
        }
    }
}
