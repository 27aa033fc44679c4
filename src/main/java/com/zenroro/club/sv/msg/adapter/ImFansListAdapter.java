package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.MsgSystemOfficiResponse;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.shenyu.club.R;

import java.util.List;

public class ImFansListAdapter extends BaseAdapter {

    private List<MsgSystemOfficiResponse.MsgSystem> messages;
    private Context context;

    public ImFansListAdapter(Context context, List<MsgSystemOfficiResponse.MsgSystem> messages) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return null != messages ? messages.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImFansViewHolder holder;
        if (null == view) {
            // Inflation and view lookup happen only for a new row; recycled rows get their holder
            // back from the tag.
            view = LayoutInflater.from(context).inflate(R.layout.im_fans_list_item_layout,null);
            holder = new ImFansViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ImFansViewHolder) view.getTag();
        }
        final MsgSystemOfficiResponse.MsgSystem msg = messages.get(i);
        CommonUtils.loadCircleImage(context, msg.getAppface(), R.drawable.default_newblogfaceico, holder.portrait);
        holder.nickname.setText(msg.getNickname());
        CommonUtils.setSexBadge(holder.age, msg.getSex(), msg.getAge());
        CommonUtils.setLevelBadge(holder.level, msg.getSex(), msg.getLevel());
        holder.followTime.setText(TimeUtil.getTimeShowString(msg.getTimeline(), false));
        // The message content fills the sign view, so the message text shows where a profile sign
        // would.
        holder.sign.setText(msg.getContent());
        // The click listener is replaced on every bind so it holds this position's msg; the final
        // local is what the anonymous class captures.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                // UserInfoActivity receives the uid as an Integer under touid and the avatar URL
                // under appface; these keys must match what that activity reads.
                intent.putExtra("touid", Integer.valueOf(msg.getUid()));
                intent.putExtra("appface", msg.getAppface());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Finds its views once per inflated row, in the constructor.
     */
    class ImFansViewHolder {
        ImageView portrait;
        TextView nickname;
        TextView age;
        TextView level;
        TextView followTime;
        TextView sign;

        public ImFansViewHolder(View itemView) {
            portrait = (ImageView) itemView.findViewById(R.id.im_fans_list_item_portrait);
            nickname = (TextView) itemView.findViewById(R.id.im_fans_list_item_nickname);
            age = (TextView) itemView.findViewById(R.id.im_fans_list_item_age);
            level = (TextView) itemView.findViewById(R.id.im_fans_list_item_level);
            followTime = (TextView) itemView.findViewById(R.id.im_fans_list_item_follow_time);
            sign = (TextView) itemView.findViewById(R.id.im_fans_list_item_sign);
        }
    }
}
