/*
 * Feeds a ListView with a spending ranking built from a list of CouponClass entries. Positions 0
 * to 2 inflate a podium layout with a per-rank medal, background and avatar ring, and later
 * positions inflate a compact layout with a numeric rank badge. A recycled row is reused only if
 * its tag holds the holder type for that branch. Each row shows sex/age and level badges, the
 * spent value in HTML with the energy currency name, a circular avatar and the nickname. Tapping a
 * row opens UserInfoActivity for that entry.
 */
package com.zenroro.club.sv.live.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.CouponHttpResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.live.activity.UserConsumPtionActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.List;

/**
 * 消费榜
 */
public class ConsumeRankAdapter extends BaseAdapter {
    /**
     * Stored as given, not copied, so getCount and getView always read the list's current
     * contents; a null list makes getCount throw NullPointerException.
     */
    private List<CouponHttpResponse.CouponClass> coupons;
    /**
     * Serves as the Context for inflating rows, fetching drawables, loading avatars and starting
     * the profile screen.
     */
    private UserConsumPtionActivity activity;
    public ConsumeRankAdapter(List<CouponHttpResponse.CouponClass> coupons, UserConsumPtionActivity activity){
        this.coupons = coupons;
        this.activity = activity;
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
        // The position doubles as the id, so an entry's id changes whenever the list is reordered.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener created at the end of this method captures this
        // position's entry.
        final CouponHttpResponse.CouponClass coupon = coupons.get(position);
        View view = null;
        // Positions 0, 1 and 2 (ranks 1 to 3) take the podium layout; position 3 and beyond take
        // the compact layout.
        if(position <= 2){
            ConsumeTopHolder holder = null;
            // The instanceof check stops a compact row from being rebound as a podium row or the
            // reverse; a null or mismatched convertView is replaced by a fresh inflation.
            if(convertView != null && convertView.getTag() instanceof ConsumeTopHolder){
                holder = (ConsumeTopHolder) convertView.getTag();
                view = convertView;
            }else{
                holder = new ConsumeTopHolder();
                // Inflating with a null parent means the root's layout params are not resolved
                // against the ListView.
                view = LayoutInflater.from(activity).inflate(R.layout.today_list_layout, null);
                holder.container = (RelativeLayout) view.findViewById(R.id.menu);
                holder.rankImage = (ImageView) view.findViewById(R.id.leftimgRanking);
                holder.avatar = (ImageView) view.findViewById(R.id.userimg);
                holder.nameText = (TextView) view.findViewById(R.id.fourusergouponname);
                holder.sexText = (TextView) view.findViewById(R.id.fourusergouponsex);
                holder.levelText = (TextView) view.findViewById(R.id.fourusergouponlevle);
                holder.todayAmountText = (TextView) view.findViewById(R.id.usertodaynumber);
                holder.vipIcon = (ImageView) view.findViewById(R.id.fourusergouponvip);
                holder.avatarContainer = (RelativeLayout) view.findViewById(R.id.userimgmenu);
                holder.amountText = (TextView) view.findViewById(R.id.fourusercouponnumber);
                holder.liangIcon = (ImageView) view.findViewById(R.id.liangicon);
                // The tag keeps the holder with the row, so these findViewById lookups run once
                // per inflated view, not once per bind.
                view.setTag(holder);
            }
            // Each rank sets all three resources, because a recycled podium row may still carry
            // another rank's medal and colours.
            if(position == 0){
                holder.rankImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.rankingnb1));
                holder.container.setBackgroundResource(R.drawable.star_today_bg1);
                holder.avatarContainer.setBackgroundResource(R.drawable.shape_oval_ffeb45);
            }else if(position == 1){
                holder.rankImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.rankingnb2));
                holder.container.setBackgroundResource(R.drawable.star_today_bg2);
                holder.avatarContainer.setBackgroundResource(R.drawable.shape_oval_cbcbcb);
            }else if(position == 2){
                holder.rankImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.rankingnb3));
                holder.container.setBackgroundResource(R.drawable.star_today_bg3);
                holder.avatarContainer.setBackgroundResource(R.drawable.shape_oval_dbc277);
            }

            CommonUtils.setSexBadge(holder.sexText,coupon.getSex(),coupon.getAge());
            CommonUtils.setLevelBadge(holder.levelText,coupon.getSex(), coupon.getLevel());

            // fromHtml colours only the value; for a value of 1200 the row reads the label, an
            // orange 1200, then the energy currency name.
            holder.amountText.setText(Html.fromHtml("消费 <font color='#ff5a21'>" +
                    coupon.getValue() + "</font> " + CurrencyNames.getEnergyName()));
            loadAvatar(coupon, holder.avatar);
            setTextIfNotEmpty(coupon.getNickname(), holder.nameText);

        }else{
            // Rows from position 3 onward follow the same reuse rule with their own holder type.
            ConsumeOtherHolder holder = null;
            if(convertView != null &&
                    convertView.getTag() instanceof ConsumeOtherHolder){
                holder = (ConsumeOtherHolder) convertView.getTag();
                view = convertView;
            }else{
                holder = new ConsumeOtherHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.today_fourlist_layout, null);
                holder.container = (RelativeLayout) view.findViewById(R.id.fourmenu);
                holder.rankText = (TextView) view.findViewById(R.id.rankingimg);
                holder.avatar = (ImageView) view.findViewById(R.id.fouruserimg);
                holder.nameText = (TextView) view.findViewById(R.id.usergouponname);
                holder.sexText = (TextView) view.findViewById(R.id.usergouponsex);
                holder.levelText = (TextView) view.findViewById(R.id.usergouponlevle);
                holder.amountText = (TextView) view.findViewById(R.id.fourusercouponnumber);
                holder.vipIcon = (ImageView) view.findViewById(R.id.usergouponvip);

                holder.liangIcon = (ImageView) view.findViewById(R.id.liangicon);
                holder.todayAmountText = (TextView) view.findViewById(R.id.fourusercouponnumber);
                view.setTag(holder);
            }
            // Positions 3 to 5 (ranks 4 to 6) get the filled badge with white digits; from
            // position 6 the background is cleared with 0 and the digits turn black. Both branches
            // set both properties so a recycled row drops its earlier style.
            if(position<=5){
                holder.rankText.setBackgroundResource(R.drawable.today_fourbg);
                holder.rankText.setTextColor(Color.WHITE);
            }else{
                holder.rankText.setBackgroundResource(0);
                holder.rankText.setTextColor(Color.BLACK);
            }

            CommonUtils.setSexBadge(holder.sexText,coupon.getSex(),coupon.getAge());
            CommonUtils.setLevelBadge(holder.levelText,coupon.getSex(), coupon.getLevel());
            // The rank is one-based: position 3 shows "4", position 9 shows "10".
            holder.rankText.setText((position + 1) + "");
            loadAvatar(coupon, holder.avatar);
            setTextIfNotEmpty(coupon.getNickname(), holder.nameText);
            holder.amountText.setText(Html.fromHtml("消费 <font color='#ff5a21'>" +
                    coupon.getValue() + "</font> " + CurrencyNames.getEnergyName()));
        }

        // A new listener replaces the old one on every bind, so a recycled row opens the profile
        // of the entry it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserInfoActivity.class);
                // The entry's uid, numid and avatar URL travel as the extras touid, numid and
                // appface.
                intent.putExtra("touid", coupon.getUid());
                intent.putExtra("numid", coupon.getNumid());
                intent.putExtra("appface", coupon.getAppface());
                activity.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Caches the child views of today_list_layout for ranks 1 to 3.
     */
    class ConsumeTopHolder {
        RelativeLayout container;
        ImageView rankImage;
        ImageView avatar;
        TextView nameText;
        TextView sexText;
        ImageView vipIcon;
        TextView levelText;
        TextView todayAmountText;
        RelativeLayout avatarContainer;
        TextView amountText;
        ImageView liangIcon;
    }

    /**
     * Caches the child views of today_fourlist_layout for rank 4 onward.
     */
    class ConsumeOtherHolder {
        RelativeLayout container;
        TextView rankText;
        ImageView avatar;
        TextView nameText;
        TextView sexText;
        ImageView vipIcon;
        TextView levelText;
        TextView amountText;
        ImageView liangIcon;
        TextView todayAmountText;
    }

    /**
     * Loads a circular avatar with default_newblogfaceico as placeholder only when appface is
     * non-empty. Otherwise the ImageView shows default_newblogfaceico.
     */
    private void loadAvatar(CouponHttpResponse.CouponClass coupon, ImageView avatar) {
        String url = coupon.getAppface();
        if(url != null && url.length() > 0)
            CommonUtils.loadCircleImage(activity, url, R.drawable.default_newblogfaceico, avatar);
        else
            avatar.setImageResource(R.drawable.default_newblogfaceico);
    }

    /**
     * Null or empty content clears the text.
     */
    private void setTextIfNotEmpty(String content, TextView textView) {
        if(!TextUtils.isEmpty(content)) {
            textView.setText(content);
        } else {
            textView.setText("");
        }
    }

}
