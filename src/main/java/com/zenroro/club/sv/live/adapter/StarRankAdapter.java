/*
 * Feeds a ListView with a streamer earnings ranking, drawn from a list of CouponClass entries.
 * Positions 0 to 2 inflate star_list_layout, where each rank sets its own medal, background and
 * avatar ring, and a fixed label text is set. Later positions inflate star_fourlist_layout with a
 * numbered badge. Both branches reuse a recycled view only if its tag holds the matching holder
 * type. Each row shows sex/age and level badges, avatar, nickname and the earned value in HTML
 * followed by the bean currency name. A tap opens UserInfoActivity for that entry.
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
import com.zenroro.club.sv.live.activity.UserConsumStarActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.List;

/**
 * 主播收益榜
 */
public class StarRankAdapter extends BaseAdapter {
    /**
     * Held by reference and never copied, so getCount and getView read its current contents; a
     * null list makes getCount throw NullPointerException.
     */
    private List<CouponHttpResponse.CouponClass> coupons;
    /**
     * Provides the Context for inflation, drawables, avatar loading and starting the profile
     * activity.
     */
    private UserConsumStarActivity activity;

    public StarRankAdapter(List<CouponHttpResponse.CouponClass> coupons, UserConsumStarActivity activity) {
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
        // The position serves as the id, so ids shift whenever entries are inserted, removed or
        // reordered.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // final so the click listener set at the end captures this position's entry.
        final CouponHttpResponse.CouponClass coupon = coupons.get(position);
        View view = null;
        // Positions 0, 1 and 2 (ranks 1 to 3) use the podium layout; positions from 3 use the
        // compact layout.
        if (position <= 2) {
            StarTopHolder holder = null;
            // The instanceof test keeps a compact row from being reused at a podium position and
            // the reverse; a null or mismatched convertView leads to a fresh inflation.
            if (convertView != null && convertView.getTag() instanceof StarTopHolder) {
                holder = (StarTopHolder) convertView.getTag();
                view = convertView;
            } else {
                holder = new StarTopHolder();
                // Inflating with a null parent leaves the root's layout params unresolved against
                // the ListView.
                view = LayoutInflater.from(activity).inflate(R.layout.star_list_layout, null);
                holder.container = (RelativeLayout) view.findViewById(R.id.menu);
                holder.rankImage = (ImageView) view.findViewById(R.id.leftimgRanking);
                holder.avatar = (ImageView) view.findViewById(R.id.userimg);
                holder.nameText = (TextView) view.findViewById(R.id.fourusergouponname);
                holder.sexText = (TextView) view.findViewById(R.id.fourusergouponsex);
                holder.levelText = (TextView) view.findViewById(R.id.fourusergouponlevle);
                holder.fansNumberText = (TextView) view.findViewById(R.id.fansnumber);
                holder.vipIcon = (ImageView) view.findViewById(R.id.fourusergouponvip);
                holder.avatarContainer = (RelativeLayout) view.findViewById(R.id.userimgmenu);
                holder.weekAmountText = (TextView) view.findViewById(R.id.weekcousmnumber);
                holder.weekLabelText = (TextView) view.findViewById(R.id.weekcousm);
                holder.liangIcon = (ImageView) view.findViewById(R.id.liangicon);
                // The holder rides on the tag, so later binds of this view skip the findViewById
                // calls.
                view.setTag(holder);
            }
            // Podium rows set this label on every bind, so its text never depends on what the
            // recycled view showed before.
            holder.weekLabelText.setText("今日金券");
            // Each rank sets the medal, the row background and the avatar ring together,
            // overwriting anything left by a different rank on a reused row.
            if (position == 0) {
                holder.rankImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.rankingnb1));
                holder.container.setBackgroundResource(R.drawable.star_today_bg1);
                holder.avatarContainer.setBackgroundResource(R.drawable.shape_oval_ffeb45);
            } else if (position == 1) {
                holder.rankImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.rankingnb2));
                holder.container.setBackgroundResource(R.drawable.star_today_bg2);
                holder.avatarContainer.setBackgroundResource(R.drawable.shape_oval_cbcbcb);
            } else if (position == 2) {
                holder.rankImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.rankingnb3));
                holder.container.setBackgroundResource(R.drawable.star_today_bg3);
                holder.avatarContainer.setBackgroundResource(R.drawable.shape_oval_dbc277);
            }

            CommonUtils.setSexBadge(holder.sexText,coupon.getSex(),coupon.getAge());
            CommonUtils.setLevelBadge(holder.levelText, coupon.getSex(), coupon.getLevel());

            loadAvatar(coupon, holder.avatar);
            setTextIfNotEmpty(coupon.getNickname(), holder.nameText);
            // The earned value goes into fansNumberText, with only the number inside the orange
            // font tag; a value of 300 shows the label, an orange 300 and the bean currency name.
            holder.fansNumberText.setText(Html.fromHtml("收益 <font color='#ff5a21'>" +
                    coupon.getValue() + "</font> " + CurrencyNames.getBeanName()));
        } else {
            // Compact rows from position 3 onward reuse their own holder type under the same tag
            // check.
            StarOtherHolder holder = null;
            if (convertView != null &&
                    convertView.getTag() instanceof StarOtherHolder) {
                holder = (StarOtherHolder) convertView.getTag();
                view = convertView;
            } else {
                holder = new StarOtherHolder();
                // The compact layout's rank badge is the view with id fourleftimgRanking.
                view = LayoutInflater.from(activity).inflate(R.layout.star_fourlist_layout, null);
                holder.container = (RelativeLayout) view.findViewById(R.id.fourmenu);
                holder.rankText = (TextView) view.findViewById(R.id.fourleftimgRanking);
                holder.avatar = (ImageView) view.findViewById(R.id.fouruserimg);
                holder.nameText = (TextView) view.findViewById(R.id.fourusergouponname);
                holder.sexText = (TextView) view.findViewById(R.id.fourusergouponsex);
                holder.levelText = (TextView) view.findViewById(R.id.fourusergouponlevle);
                holder.fansNumberText = (TextView) view.findViewById(R.id.fansnumber);
                holder.vipIcon = (ImageView) view.findViewById(R.id.fourusergouponvip);
                holder.weekAmountText = (TextView) view.findViewById(R.id.weekcousmnumber);
                holder.weekLabelText = (TextView) view.findViewById(R.id.weekcousm);
                holder.liangIcon = (ImageView) view.findViewById(R.id.liangicon);
                view.setTag(holder);
            }
            // Positions 3 to 5 (ranks 4 to 6) get the filled badge with white digits; from
            // position 6 the background is cleared with 0 and the digits turn black. Each branch
            // sets both properties so a recycled row sheds its previous style.
            if(position<=5){
                holder.rankText.setBackgroundResource(R.drawable.today_fourbg);
                holder.rankText.setTextColor(Color.WHITE);
            }else{
                holder.rankText.setBackgroundResource(0);
                holder.rankText.setTextColor(Color.BLACK);
            }
            CommonUtils.setSexBadge(holder.sexText,coupon.getSex(),coupon.getAge());
            CommonUtils.setLevelBadge(holder.levelText,coupon.getSex(),coupon.getLevel());

            // The displayed rank is one-based: position 6 shows "7".
            holder.rankText.setText((position + 1) + "");
            loadAvatar(coupon, holder.avatar);
            setTextIfNotEmpty(coupon.getNickname(), holder.nameText);

            // The earned value and bean currency name go into the same fansNumberText view as on
            // podium rows, with the same HTML colouring.
            holder.fansNumberText.setText(Html.fromHtml("收益 <font color='#ff5a21'>" +
                    coupon.getValue() + "</font> " + CurrencyNames.getBeanName()));
        }

        // Setting a new listener each bind makes a recycled row open the profile of the entry it
        // now displays.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserInfoActivity.class);
                // The entry's uid, numid and avatar URL are passed as the extras touid, numid and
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
     * Caches the views of star_list_layout used for ranks 1 to 3.
     */
    class StarTopHolder {
        RelativeLayout container;
        ImageView rankImage;
        ImageView avatar;
        TextView nameText;
        TextView sexText;
        ImageView vipIcon;
        TextView levelText;
        TextView fansNumberText;
        RelativeLayout avatarContainer;
        TextView weekAmountText;
        TextView weekLabelText;
        ImageView liangIcon;
    }

    /**
     * Caches the views of star_fourlist_layout used for rank 4 onward.
     */
    class StarOtherHolder {
        RelativeLayout container;
        TextView rankText;
        ImageView avatar;
        TextView nameText;
        TextView sexText;
        ImageView vipIcon;
        TextView levelText;
        TextView fansNumberText;
        TextView weekAmountText;
        TextView weekLabelText;
        ImageView liangIcon;
    }

    /**
     * Loads a circular avatar with default_newblogfaceico as placeholder only when appface is
     * non-null and non-empty. Otherwise the ImageView shows default_newblogfaceico.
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
        // TextUtils.isEmpty treats both null and "" as empty, so either one clears the name
        // instead of leaving a recycled row's old nickname.
        if(!TextUtils.isEmpty(content)) {
            textView.setText(content);
        } else {
            textView.setText("");
        }
    }
}
