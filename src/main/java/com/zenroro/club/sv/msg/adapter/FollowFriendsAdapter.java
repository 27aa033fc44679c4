/*
 * Binds a list of FollowFriends records to ListView rows. Each row is inflated once and then
 * reused through a view holder kept in the row's tag. On every bind, getView loads a
 * circle-cropped portrait with Glide, sets the nickname, intro and sex and level badges, colors
 * the nickname from the honor color, toggles a state icon from the fans flag and rebuilds a strip
 * of honor badge images. Each of these properties is written in both branches of its check, so a
 * recycled row carries nothing over from the user it showed before. The list is kept by reference
 * and has no setter, so new data reaches the rows only by changing that list and notifying the
 * adapter.
 */
package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.zenroro.club.sv.bean.FollowFriends;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class FollowFriendsAdapter extends BaseAdapter {

    private List<FollowFriends> friendList;
    private Context context;

    public FollowFriendsAdapter(List<FollowFriends> friendList,Context context) {
        this.friendList = friendList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView shows nothing instead of failing.
        return null != friendList ? friendList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return friendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowFansViewHolder holder;
        if (null == convertView) {
            // Inflation happens only when the ListView has no recycled row to offer, and the
            // holder's view lookups are then done once and kept in the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_fans_item_layout,null);
            holder = new FollowFansViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FollowFansViewHolder) convertView.getTag();
        }

        FollowFriends friends = friendList.get(position);

        // Glide.with(context) ties this load to the context's lifecycle, RESOURCE caches the
        // circle-cropped result on disk, and dontAnimate drops the fade-in while rows scroll.
        Glide.with(context).load(friends.getAppface())
                .apply(new RequestOptions().transform(new CircleCrop()).placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.portrait);

        holder.nickname.setText(friends.getNickname());
        // The color string must be one Color.parseColor accepts, such as "#FF6600". Without one,
        // the text falls back to black, so a recycled row drops the previous user's color.
        if (friends.getHonor() != null && !TextUtils.isEmpty(friends.getHonor().getColor())) {
            try {
                holder.nickname.setTextColor(Color.parseColor(friends.getHonor().getColor()));
            } catch (IllegalArgumentException e) {
                holder.nickname.setTextColor(Color.BLACK);
            }
        } else {
            holder.nickname.setTextColor(Color.BLACK);
        }
        CommonUtils.setSexBadge(holder.age,friends.getSex(),friends.getAge());
        CommonUtils.setLevelBadgeByGender(holder.level,friends.getSex(),friends.getWealthLevel(),friends.getCharmLevel());
        holder.sign.setText(friends.getIntro());
        // A fans flag of 0 hides the icon, and any other value shows the fixed drawable; both
        // branches are needed so recycled rows stay correct.
        if (friends.getIsfans() == 0) {
            holder.stateIcon.setVisibility(View.GONE);
        } else {
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.stateIcon.setImageResource(R.drawable.follow_fans_match);
        }
        // The strip is shown only when honor and its badge list are present and non-empty;
        // otherwise it is hidden, and its old children stay in place but unseen.
        if (friends.getHonor()!=null && friends.getHonor().getU()!=null && friends.getHonor().getU().size() > 0) {
            holder.honorLayout.setVisibility(View.VISIBLE);
            // Clearing first stops badges from a recycled row piling up, since without it each
            // bind would append another full set.
            holder.honorLayout.removeAllViews();
            for (HonorRoom room : friends.getHonor().getU()){
                // Each badge is half the room width in dp and 15 dp high, with 4 dp after it; a
                // room width of 60 gives a 30 dp by 15 dp image.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(room.getWidth()/2),ScreenUtil.dip2px(15));
                lp.rightMargin = ScreenUtil.dip2px(4);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Badge images load through the application context, so these requests are not
                // bound to the activity's lifecycle the way the portrait load is.
                Glide.with(context.getApplicationContext()).load(ServerConfig.buildHonorImageUrl("user",room.getHid())).into(imageView);
                holder.honorLayout.addView(imageView);
            }
        }else {
            holder.honorLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row and not on every
     * bind.
     */
    class FollowFansViewHolder {
        ImageView portrait;
        TextView nickname;
        TextView age;
        TextView level;
        ImageView stateIcon;
        TextView sign;
        LinearLayout honorLayout;

        public FollowFansViewHolder(View view) {
            portrait = (ImageView) view.findViewById(R.id.follow_and_fans_item_portrait);
            nickname = (TextView) view.findViewById(R.id.follow_and_fans_item_nickname);
            age = (TextView) view.findViewById(R.id.follow_and_fans_item_age);
            level = (TextView) view.findViewById(R.id.follow_and_fans_item_level);
            stateIcon = (ImageView) view.findViewById(R.id.follow_and_fans_item_state);
            sign = (TextView) view.findViewById(R.id.follow_and_fans_item_sign);
            honorLayout = (LinearLayout) view.findViewById(R.id.follow_list_honor);
        }

    }
}
