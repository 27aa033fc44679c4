package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class FriendListAdapter extends BaseAdapter {


    private List<Friends> friends;
    /**
     * Queried on every bind for the select state, so a change in its answers only shows after the
     * adapter is notified.
     */
    private SelectionListener listener;
    private Context context;

    public FriendListAdapter(List<Friends> friends, Context context, SelectionListener listener) {
        this.friends = friends;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return null != friends ? friends.size() : 0;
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
        if (null == convertView) {
            holder = new FriendViewHolder();
            // All child lookups happen here, once per inflated row, and are stored in the tag;
            // later binds only cast the tag back.
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_list_relation_and_normal_item_layout,null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.friend_list_item_checkbox);
            holder.icon = (ImageView) convertView.findViewById(R.id.friend_list_item_icon);
            holder.nickname = (TextView) convertView.findViewById(R.id.friend_list_item_nickname);
            holder.age = (TextView) convertView.findViewById(R.id.friend_list_item_ageeee);
            holder.level = (TextView) convertView.findViewById(R.id.friend_list_item_grade);
            holder.sweetLevel = (TextView) convertView.findViewById(R.id.friend_list_item_qingmidu);
            holder.sign = (TextView) convertView.findViewById(R.id.friend_list_item_sign);
            holder.cardTime = (TextView) convertView.findViewById(R.id.cardtime);
            holder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.friend_menu);
            holder.honorLayout = (LinearLayout) convertView.findViewById(R.id.riend_list_honor);
            convertView.setTag(holder);
        } else{
            holder = (FriendViewHolder) convertView.getTag();
        }

        final Friends friend = friends.get(position);

        // Both branches are needed because rows are recycled: a row that was shown in select mode
        // must have its checkbox hidden again.
        if (null == listener || !listener.isSelectMode()) {
            holder.checkBox.setVisibility(View.GONE);
        } else {

            holder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is read from the listener by uid rather than kept in the row, so
            // it survives scrolling and recycling.
            if (listener.isSelected(friend.getUid())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        Glide.with(context).load(friend.getAppface())
                .apply(new RequestOptions().transform(new CircleCrop()).placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.icon);

        holder.nickname.setText(friend.getNickname());
        // Black is restored unless Color.parseColor accepts the color, so a recycled row does
        // not keep another user's color.
        if (friend.getHonor() != null && !TextUtils.isEmpty(friend.getHonor().getColor())) {
            try {
                holder.nickname.setTextColor(Color.parseColor(friend.getHonor().getColor()));
            } catch (IllegalArgumentException e) {
                holder.nickname.setTextColor(Color.BLACK);
            }
        } else {
            holder.nickname.setTextColor(Color.BLACK);
        }

        // Concatenation makes sure a String reaches setText, because an int argument would be read
        // as a string resource id.
        holder.sweetLevel.setText(friend.getSweetLevel() + "");
        // Visibility is set on every bind, so the intimacy count is always shown in this adapter.
        holder.sweetLevel.setVisibility(View.VISIBLE);
        CommonUtils.setSexBadge(holder.age, friend.getSex(), friend.getAge());
        CommonUtils.setLevelBadgeByGender(holder.level, friend.getSex(), friend.getWealthLevel(), friend.getCharmLevel());
        String beforeText = CommonUtils.formatActiveTime(friend.getBeforeSecond());

        // Only invisible == 0 shows real activity; any other value shows the fixed unknown-status
        // text in red.
        if (friend.getInvisible()== 0){
            // Longer texts are shown without their last two characters
            if (beforeText.length()>=5){
                // For example, a 6-character text keeps its first 4 characters and is shown in
                // gray.
                holder.cardTime.setText(beforeText.substring(0, beforeText.length() - 2));
                holder.cardTime.setTextColor(context.getResources().getColor(R.color.gray_99));
            }else {
                // Texts shorter than 5 characters are not shown; the row gets the fixed online
                // label in green instead.
                holder.cardTime.setTextColor(context.getResources().getColor(R.color.color_04da64));
                holder.cardTime.setText("在线");
            }
        }else {
            holder.cardTime.setTextColor(context.getResources().getColor(R.color.red));
            holder.cardTime.setText("未知状态");
        }

        if (friend.getHonor()!=null && friend.getHonor().getU()!=null && friend.getHonor().getU().size() > 0) {
            holder.honorLayout.setVisibility(View.VISIBLE);
            // Old badges are removed before adding; otherwise a recycled row would show the
            // previous friend's badges followed by these.
            holder.honorLayout.removeAllViews();
            for (HonorRoom room : friend.getHonor().getU()){
                // The width is half the room's width value in dp and the height a fixed 15 dp; a
                // width of 80 gives 40 dp by 15 dp, followed by a 4 dp gap.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(room.getWidth()/2),ScreenUtil.dip2px(15));
                lp.rightMargin = ScreenUtil.dip2px(4);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(context.getApplicationContext()).load(ServerConfig.buildHonorImageUrl("user",room.getHid())).into(imageView);
                holder.honorLayout.addView(imageView);
            }
        }else {
            holder.honorLayout.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so it captures this position's friend; keeping the
        // old one would report whoever the recycled row showed before.
        holder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so when it is null the tap is ignored.
                if (null != listener) {
                    listener.onItemMenuClick(friend);
                }
            }
        });

        return convertView;
    }

    /**
     * A plain field holder, filled in getView rather than in a constructor.
     */
    class FriendViewHolder {
        ImageView icon;
        CheckBox checkBox;
        TextView nickname;
        TextView age;
        TextView level;
        TextView sweetLevel;
        TextView sign;
        TextView cardTime;
        RelativeLayout menuLayout;
        LinearLayout honorLayout;
    }

    /**
     * A callback contract supplied by the list's owner: isSelectMode and isSelected are called
     * during binding, and onItemMenuClick is called when a row's menu area is tapped.
     */
    public interface SelectionListener {
        boolean isSelectMode();
        boolean isSelected(String uid);
        void onItemMenuClick(Friends friend);
    }
}
