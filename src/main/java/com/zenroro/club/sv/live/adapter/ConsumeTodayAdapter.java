/*
 * Feeds a ListView with a day's spending ranking, drawn from a list of CouponClass entries. The
 * first three positions inflate a podium row with a medal image, a background and an avatar ring
 * chosen by rank. Later positions inflate a compact row with a numbered badge whose style changes
 * after rank 6. Both branches reuse a recycled view only when its tag holds the matching holder
 * class. Each row then shows badges, avatar, nickname and the spent amount with the energy
 * currency name, and a tap opens UserInfoActivity with the entry's ids.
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
public class ConsumeTodayAdapter extends BaseAdapter {
    /**
     * Kept by reference, so getCount and getItem always reflect the list's current contents; a
     * null list makes getCount throw NullPointerException.
     */
    private List<CouponHttpResponse.CouponClass> coupons;
    /**
     * Used as the Context for layout inflation, resources, avatar loading and launching the
     * profile screen.
     */
    private UserConsumPtionActivity activity;
    public ConsumeTodayAdapter(List<CouponHttpResponse.CouponClass> coupons, UserConsumPtionActivity activity){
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
        // The id is the row position, so it does not stay with an entry if the list order changes.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // final so the anonymous click listener below captures this row's entry.
        final CouponHttpResponse.CouponClass coupon = coupons.get(position);
        View view = null;
        // Ranks 1 to 3 (positions 0 to 2) use the podium layout; every later position uses the
        // compact layout.
        if(position <= 2){
            ConsumeTodayTopHolder holder = null;
            // Checking the tag's class keeps the two row shapes from being mixed when the ListView
            // hands back a recycled view; otherwise a new row is inflated.
            if(convertView != null && convertView.getTag() instanceof ConsumeTodayTopHolder){
                holder = (ConsumeTodayTopHolder) convertView.getTag();
                view = convertView;
            }else{
                holder = new ConsumeTodayTopHolder();
                // A null parent means the inflated root is not given layout params from the
                // ListView.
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
                // Storing the holder as the tag spares the view lookups when this row is recycled.
                view.setTag(holder);
            }
            // All three resources are set for each rank, since a reused podium row may still show
            // the medal and ring of a different rank.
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

            // Only the value sits inside the font tag, so only the number is orange; for a value
            // of 50 the row shows the label, an orange 50 and the energy name.
            holder.amountText.setText(Html.fromHtml("消费 <font color='#ff5a21'>" +
                    coupon.getValue() + "</font> " + CurrencyNames.getEnergyName()));
            loadAvatar(coupon, holder.avatar);
            setTextIfNotEmpty(coupon.getNickname(), holder.nameText);

        }else{
            // From position 3 onward the compact holder is reused under the same tag rule.
            ConsumeTodayOtherHolder holder = null;
            if(convertView != null &&
                    convertView.getTag() instanceof ConsumeTodayOtherHolder){
                holder = (ConsumeTodayOtherHolder) convertView.getTag();
                view = convertView;
            }else{
                holder = new ConsumeTodayOtherHolder();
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
                holder.todayAmountText = (TextView) view.findViewById(R.id.usertodaynumber);
                view.setTag(holder);
            }
            // Positions 3 to 5 (ranks 4 to 6) get the filled badge with white text; position 6 and
            // later clear the background with 0 and use black text. Setting both properties in
            // each branch removes the style a recycled row carried.
            if(position<=5){
                holder.rankText.setBackgroundResource(R.drawable.today_fourbg);
                holder.rankText.setTextColor(Color.WHITE);
            }else{
                holder.rankText.setBackgroundResource(0);
                holder.rankText.setTextColor(Color.BLACK);
            }

            CommonUtils.setSexBadge(holder.sexText,coupon.getSex(),coupon.getAge());
            CommonUtils.setLevelBadge(holder.levelText,coupon.getSex(), coupon.getLevel());
            // Shows the one-based rank: position 5 displays "6".
            holder.rankText.setText((position + 1) + "");
            loadAvatar(coupon, holder.avatar);
            setTextIfNotEmpty(coupon.getNickname(), holder.nameText);
            holder.amountText.setText(Html.fromHtml("消费 <font color='#ff5a21'>" +
                    coupon.getValue() + "</font> "+ CurrencyNames.getEnergyName()));
        }

        // Re-registered on each bind so a recycled row opens the profile of its current entry, not
        // the one it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserInfoActivity.class);
                // The entry's uid, numid and avatar URL are sent as the extras touid, numid and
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
     * Holds the views of today_list_layout for the first three ranks.
     */
    class ConsumeTodayTopHolder {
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
     * Holds the views of today_fourlist_layout for rank 4 and below.
     */
    class ConsumeTodayOtherHolder {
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
     * Loads the circular avatar, with default_newblogfaceico as placeholder, only for a non-empty
     * appface. Otherwise the ImageView shows the placeholder.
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
