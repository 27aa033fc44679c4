package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.http.recharge.FriendMatchResponse;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.List;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class FriendMatchAdapter extends BaseAdapter {

    private List<FriendMatchResponse.myFriends> friends;
    private Context context;

    public FriendMatchAdapter(List<FriendMatchResponse.myFriends> friends, Context context) {
        this.friends = friends;
        this.context = context;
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
        FriendMatchViewHolder holder;
        if (convertView == null) {
            holder = new FriendMatchViewHolder();
            // Lookups are done once here; the ids are those of the shared friend row layout, and
            // the holder keeps them for later binds.
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_list_relation_and_normal_item_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.friend_list_item_icon);
            holder.nickname = (TextView) convertView.findViewById(R.id.friend_list_item_nickname);
            holder.age = (TextView) convertView.findViewById(R.id.friend_list_item_ageeee);
            holder.grade = (TextView) convertView.findViewById(R.id.friend_list_item_grade);
            holder.intimacy = (TextView) convertView.findViewById(R.id.friend_list_item_qingmidu);
            holder.sign = (TextView) convertView.findViewById(R.id.friend_list_item_sign);
            holder.time = (TextView) convertView.findViewById(R.id.cardtime);
            convertView.setTag(holder);
        } else {
            holder = (FriendMatchViewHolder) convertView.getTag();
        }
        FriendMatchResponse.myFriends friend = friends.get(position);
        // The avatar is reloaded on every bind with a circle crop, with the transformed result
        // cached on disk.
        Glide.with(context).load(friend.getAppface())
                .apply(new RequestOptions().transform(new CircleCrop()).placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.icon);
        holder.nickname.setText(friend.getNickname());
        holder.sign.setText(friend.getSign());
        CommonUtils.setSexBadge(holder.age, friend.getSex(), friend.getAge());
        // setLevelBadge takes one level together with the sex, where FriendListAdapter passes
        // separate wealth and charm levels.
        CommonUtils.setLevelBadge(holder.grade, friend.getSex(), friend.getLevel());

        // The formatted text is set unchanged: no shortening, no online label and no color change.
        String beforeText = CommonUtils.formatActiveTime(friend.getBeforeSecond());
        holder.time.setText(beforeText);
        return convertView;
    }

    /**
     * A plain holder filled in getView right after inflation.
     */
    class FriendMatchViewHolder {
        ImageView icon;
        TextView nickname;
        TextView age;
        TextView grade;
        TextView intimacy;
        TextView sign;
        TextView time;
    }
}
