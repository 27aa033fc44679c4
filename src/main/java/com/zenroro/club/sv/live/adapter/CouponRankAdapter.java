/*
 * Binds a ranked list of contribution entries to list rows. The first three positions use a larger
 * layout with a medal image and a framed avatar. Later positions use a compact layout that shows
 * "NO." and the rank number. Each row shows the avatar, the nickname tinted by the entry's honor
 * color, a level badge unless the entry is mystery-flagged, the score, and a strip of honor badge
 * images loaded by Glide. Tapping a row goes through openUserInfo. A list holding one entry with
 * uid -1 is drawn as an empty-state layout instead.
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
import com.zenroro.club.sv.bean.CouponHttpResponse;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.dialog.MysteryDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;

/**
 * Keeps the caller's list and context and builds rows on demand in getView, so changes to the list
 * appear only after the caller calls notifyDataSetChanged.
 */
public class CouponRankAdapter extends BaseAdapter {

    private List<CouponHttpResponse.CouponClass> couponList;
    private Context context;

    public CouponRankAdapter(List<CouponHttpResponse.CouponClass> couponList, Context context) {
        this.couponList = couponList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CouponHttpResponse.CouponClass coupon = couponList.get(position);
        // A list whose only entry has uid -1 counts as empty. The inflated empty layout gets no
        // tag, so the holder checks below never reuse it, and it is inflated again on each call.
        if(couponList.size() == 1 && position == 0 && coupon.getUid() == -1){
            convertView = LayoutInflater.from(context).inflate(R.layout.empty_layout, null);
        }else{
            if (position <= 2) { // 前三名，显示排名图标
                TopRankHolder trh;
                // BaseAdapter reports a single view type by default, so a recycled view may carry
                // the other row layout. The instanceof test on the tag re-inflates in that case
                // instead of casting the wrong holder.
                if (convertView != null && convertView.getTag() instanceof TopRankHolder) {
                    trh = (TopRankHolder)convertView.getTag();
                } else {
                    trh = new TopRankHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_layout, null);
                    trh.topMenu = (RelativeLayout) convertView.findViewById(R.id.topmenu);
                    trh.rankingImg = (ImageView) convertView.findViewById(R.id.leftimgRanking);
                    trh.couponImg = (ImageView) convertView.findViewById(R.id.couponimg);
                    trh.nameText = (TextView) convertView.findViewById(R.id.usergouponname);
                    trh.honorLayout = (LinearLayout) convertView.findViewById(R.id.user_honor_layout);
                    trh.levelText = (TextView) convertView.findViewById(R.id.usergouponlevle);
                    trh.couponNumText = (TextView) convertView.findViewById(R.id.usercouponnumber);
                    trh.photoLayout = (RelativeLayout) convertView.findViewById(R.id.userinfo_photo_layout);
                    trh.vipImg = (ImageView) convertView.findViewById(R.id.usergouponvip);
                    convertView.setTag(trh);
                }
                // The medal shrinks by rank: 110x140, then 100x130, then 90x120. These values go
                // straight into the layout params without dip2px, so they are raw pixels. The same
                // params object is changed and then reapplied.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) trh.rankingImg.getLayoutParams();
                if (position == 0) {
                    trh.rankingImg.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb1));
                    layoutParams.width = 110;
                    layoutParams.height = 140;
                    trh.rankingImg.setLayoutParams(layoutParams);
                    trh.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb1_bg));
                } else if (position == 1) {
                    trh.rankingImg.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb2));
                    layoutParams.width = 100;
                    layoutParams.height = 130;
                    trh.rankingImg.setLayoutParams(layoutParams);
                    trh.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb2_bg));
                } else if (position == 2) {
                    trh.rankingImg.setImageDrawable(context.getResources().getDrawable(R.drawable.rankingnb3));
                    layoutParams.width = 90;
                    layoutParams.height = 120;
                    trh.rankingImg.setLayoutParams(layoutParams);
                    trh.photoLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rankingnb3_bg));
                }
                // The listener is replaced on every bind, so a recycled row opens the entry it now
                // shows rather than the one it was built for.
                trh.topMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserInfo(coupon);
                    }
                });
                loadAvatar(coupon, trh.couponImg);
                setNickname(coupon.getNickname(), trh.nameText);
                // The honor color must be a value Color.parseColor accepts, such as "#RRGGBB". A
                // malformed one and the else branch restore the default color on recycled views.
                if(coupon.getHonor() != null && !TextUtils.isEmpty(coupon.getHonor().getColor())){
                    try {
                        trh.nameText.setTextColor(Color.parseColor(coupon.getHonor().getColor()));
                    } catch (IllegalArgumentException e) {
                        trh.nameText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    }
                }else{
                    trh.nameText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                }
                // Mystery entries hide the level badge. The else branch must set VISIBLE again
                // because a recycled row may have been hidden for an earlier entry.
                if(coupon.getMystery() == 1){
                    trh.levelText.setVisibility(View.GONE);
                }else{
                    trh.levelText.setVisibility(View.VISIBLE);
                    CommonUtils.setLevelBadge(trh.levelText, 1, coupon.getLevel());
                }
                // The score sits inside an HTML font tag so that only the number after the "贡献"
                // label is orange; Html.fromHtml turns it into a styled span.
                trh.couponNumText.setText(Html.fromHtml("贡献 <font color='#ff5a21'>"+coupon.getSocre()+"</font>"));
                // Badges are rebuilt from scratch. removeAllViews runs first so a recycled row
                // does not keep the previous entry's badges, and the layout is hidden when the
                // entry has no honor list.
                if(coupon.getHonor() != null && coupon.getHonor().getU() != null && coupon.getHonor().getU().size() > 0) {
                    trh.honorLayout.setVisibility(View.VISIBLE);
                    trh.honorLayout.removeAllViews();
                    for(HonorRoom honor : coupon.getHonor().getU()){
                        // Each badge is half the honor's width in dp, 15 dp tall, with a 4 dp gap.
                        // A width of 60 gives a 30 dp image, and an odd width such as 61 truncates
                        // to 30.
                        int w = honor.getWidth()/2;
                        LinearLayout.LayoutParams honorParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(w), ScreenUtil.dip2px(15));
                        honorParams.rightMargin = ScreenUtil.dip2px(4);
                        ImageView imageView = new ImageView(context);
                        imageView.setLayoutParams(honorParams);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        trh.honorLayout.addView(imageView);
                        // Loads through the application context with no placeholder (0) and caches
                        // the decoded resource on disk. The ImageView is added to the layout
                        // before its request starts.
                        Glide.with(context.getApplicationContext())
                                .load(ServerConfig.buildHonorImageUrl("user", honor.getHid()))
                                .apply(new RequestOptions().placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(imageView);
                    }
                }else{
                    trh.honorLayout.setVisibility(View.GONE);
                }
            }
            else {
                // Same instanceof check as for the top rows, since any recycled view may come from
                // a top-three row.
                OtherRankHolder orh;
                if (convertView != null && convertView.getTag() instanceof OtherRankHolder) {
                    orh = (OtherRankHolder)convertView.getTag();
                } else {
                    orh = new OtherRankHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_behind_layout, null);
                    orh.menu = (LinearLayout)convertView.findViewById(R.id.fourmenu);
                    orh.rankNum = (TextView) convertView.findViewById(R.id.rankingnum);
                    orh.userImg = (ImageView) convertView.findViewById(R.id.userimg);
                    orh.nameText = (TextView) convertView.findViewById(R.id.fourusergouponname);
                    orh.honorLayout = (LinearLayout) convertView.findViewById(R.id.four_honor_layout);
                    orh.levelText = (TextView) convertView.findViewById(R.id.fourusergouponlevle);
                    orh.couponNumText = (TextView) convertView.findViewById(R.id.fourusercouponnumber);
                    orh.vipImg = (ImageView) convertView.findViewById(R.id.fourusergouponvip);
                    convertView.setTag(orh);
                }
                orh.menu.setOnClickListener(v -> openUserInfo(coupon));
                // Positions are zero-based, so position 3 shows "NO.4".
                int pos = position + 1;
                orh.rankNum.setText("NO." + pos);
                loadAvatar(coupon, orh.userImg);
                setNickname(coupon.getNickname(), orh.nameText);
                // Same honor-color handling as the top rows, including the fallback to the default
                // color for a malformed or missing value.
                if(coupon.getHonor() != null && !TextUtils.isEmpty(coupon.getHonor().getColor())){
                    try {
                        orh.nameText.setTextColor(Color.parseColor(coupon.getHonor().getColor()));
                    } catch (IllegalArgumentException e) {
                        orh.nameText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    }
                }else{
                    orh.nameText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                }
                if(coupon.getMystery() == 1){
                    orh.levelText.setVisibility(View.GONE);
                }else{
                    orh.levelText.setVisibility(View.VISIBLE);
                    CommonUtils.setLevelBadge(orh.levelText, 1, coupon.getLevel());
                }
                orh.couponNumText.setText(Html.fromHtml("贡献 <font color='#ff5a21'>"+coupon.getSocre()+"</font>"));
                // Same badge rebuild as the top rows: half the honor width in dp, 15 dp tall, 4 dp
                // apart, with old badges removed first.
                if(coupon.getHonor() != null && coupon.getHonor().getU() != null && coupon.getHonor().getU().size() > 0) {
                    orh.honorLayout.setVisibility(View.VISIBLE);
                    orh.honorLayout.removeAllViews();
                    for(HonorRoom honor : coupon.getHonor().getU()){
                        int w = honor.getWidth()/2;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(w), ScreenUtil.dip2px(15));
                        layoutParams.rightMargin = ScreenUtil.dip2px(4);
                        ImageView imageView = new ImageView(context);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        orh.honorLayout.addView(imageView);
                        Glide.with(context.getApplicationContext())
                                .load(ServerConfig.buildHonorImageUrl("user", honor.getHid()))
                                .apply(new RequestOptions().placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(imageView);
                    }
                }else{
                    orh.honorLayout.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * 加载头像
     */
    private void loadAvatar(CouponHttpResponse.CouponClass coupon, ImageView img) {
        // A null or empty URL skips loading and shows the default avatar.
        String photoUrl = coupon.getAppface();
        if(photoUrl != null && photoUrl.length() > 0){
            CommonUtils.loadCircleImage(context, photoUrl, R.drawable.default_newblogfaceico, img);
        }else{
            // Clearing first cancels any Glide load still pending for this recycled view, which
            // could otherwise replace the default avatar when it finishes.
            Glide.with(context.getApplicationContext()).clear(img);
            img.setImageResource(R.drawable.default_newblogfaceico);
        }
    }

    /**
     * 设置昵称
     */
    private void setNickname(String nickname, TextView text) {
        // A null or empty nickname clears the TextView's text.
        if(!TextUtils.isEmpty(nickname)){
            text.setText(nickname);
        }else{
            text.setText("");
        }
    }

    /**
     * Mystery entries never open a profile; a MysteryDialog is shown instead. Otherwise the
     * profile activity starts with the entry's uid under "touid" and its avatar URL under
     * "appface".
     */
    private void openUserInfo(CouponHttpResponse.CouponClass coupon){
        if(coupon.getMystery() == 1){
            MysteryDialog dialog = new MysteryDialog(context);
            dialog.show();
        }else{
            Intent intent = new Intent(context, UserInfoActivity.class);
            intent.putExtra("touid", coupon.getUid());
            intent.putExtra("appface", coupon.getAppface());
            context.startActivity(intent);
        }
    }

    /**
     * Caches the views of a top-three row and is stored as the row's tag, so getView skips
     * findViewById when that row is recycled.
     */
    class TopRankHolder {
        RelativeLayout topMenu;
        ImageView rankingImg, couponImg, vipImg;
        TextView nameText, levelText, couponNumText;
        RelativeLayout photoLayout;
        LinearLayout honorLayout;
    }

    /**
     * Holder for rows from the fourth onward, stored as the tag of the compact layout. getView
     * tells the two holders apart by their type.
     */
    class OtherRankHolder {
        LinearLayout menu;
        TextView rankNum, nameText, levelText, couponNumText;
        ImageView userImg, vipImg;
        LinearLayout honorLayout;
    }
}
