/*
 * Lists follow and fan entries in a ListView and lets the user follow or unfollow each one from
 * its row. getView fills in the avatar, the nickname in its honor color, sex and level badges, the
 * intro, a follow-state icon and honor badge images, and reuses row views through the ViewHolder
 * pattern. Tapping the row's click area calls requestFollow, which posts to the follow or
 * cancel-follow endpoint. On success it changes the entry's follow value and calls
 * notifyDataSetChanged, so the icon is redrawn. The list passed in is held by reference and
 * changed in place.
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
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.FansFriends;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;
import java.util.Map;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class FollowFansAdapter extends BaseAdapter {

    private List<FansFriends> fansFriends;
    private Context context;

    public FollowFansAdapter(List<FansFriends> fansFriends, Context context) {
        this.fansFriends = fansFriends;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still index the list directly.
        return fansFriends != null ? fansFriends.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fansFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled convertView already carries its ViewHolder as its tag, so only new rows
        // inflate the layout and look up views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_fans_item_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FansFriends fans = fansFriends.get(position);
        // Avatars are circle-cropped, shown without animation and cached on disk as decoded
        // resources.
        Glide.with(context).load(fans.getAppface()).apply(new RequestOptions().transform(new CircleCrop()).placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.avatarView);
        holder.nicknameView.setText(fans.getNickname());
        // The honor color must be a string that Color.parseColor accepts, such as "#ff0000".
        // Otherwise the text is reset to opaque black because views are recycled.
        if(fans.getHonor()!=null && !TextUtils.isEmpty(fans.getHonor().getColor())) {
            try {
                holder.nicknameView.setTextColor(Color.parseColor(fans.getHonor().getColor()));
            } catch (IllegalArgumentException e) {
                holder.nicknameView.setTextColor(0xff000000);
            }
        }else {
            holder.nicknameView.setTextColor(0xff000000);
        }
        CommonUtils.setSexBadge(holder.ageView, fans.getSex(), fans.getAge());
        CommonUtils.setLevelBadgeByGender(holder.levelView, fans.getSex(), fans.getWealthLevel(), fans.getCharmLevel());
        holder.signView.setText(fans.getIntro());
        holder.stateView.setVisibility(View.VISIBLE);
        // A follow value of 0 shows the add icon, and any other value shows the match icon.
        if (fans.getFollow() == 0) {
            holder.stateView.setImageResource(R.drawable.follow_fans_add);
        } else {
            holder.stateView.setImageResource(R.drawable.follow_fans_match);
        }

        holder.clickContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when follow is 1, sends a follow request when it is 0, and
                // sends a cancel-follow request for any other value. The listener is set again on
                // every bind, so it captures the entry for the current position.
                if (fans.getFollow() == 1) {
                    return;
                } else if (fans.getFollow() == 0) {
                    requestFollow(true, fans);
                } else {
                    requestFollow(false, fans);
                }
            }
        });
        //设置荣誉勋章
        if (fans.getHonor() != null && fans.getHonor().getU() != null && fans.getHonor().getU().size() > 0) {
            holder.honorContainer.setVisibility(View.VISIBLE);
            // Old badge images are removed first, because a recycled row still holds the badges of
            // the entry it showed before.
            holder.honorContainer.removeAllViews();
            for (HonorRoom honorRoom : fans.getHonor().getU()) {
                // Each badge is half the reported width in dp, 15dp high and has a 4dp right
                // margin; for example, a width of 60 gives a 30dp by 15dp image.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ScreenUtil.dip2px(honorRoom.getWidth() / 2), ScreenUtil.dip2px(15));
                param.rightMargin = ScreenUtil.dip2px(4);
                ImageView honorImg = new ImageView(context);
                honorImg.setLayoutParams(param);
                honorImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(context.getApplicationContext()).load(ServerConfig.getHonorImageUrl("user", honorRoom.getHid())).into(honorImg);
                holder.honorContainer.addView(honorImg);
            }
        } else {
            holder.honorContainer.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * follow chooses the endpoint: true posts to the follow path and false to cancel_follow, both
     * with the common parameters plus follow_uid.
     */
    private void requestFollow(final boolean follow, final FansFriends fans) {
        final Map<String, String> params = CommonUtils.getCommonParams();
        String url = "";
        if (follow) {
            url = ServerConfig.getApiUrl("/live/fans/follow");
        } else {
            url = ServerConfig.getApiUrl("/live/fans/cancel_follow");
        }
        params.put("follow_uid", fans.getUid());
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only a result of 1 counts as success. Then follow becomes 1 after a follow and 0
                // after a cancel, and the whole list is redrawn. Any other result shows the
                // server's message as a toast.
                if (response != null && response.getResult() == 1) {
                    //add success
                    if (follow) {
                        fans.setFollow(1);
                    } else {
                        fans.setFollow(0);
                    }
                    notifyDataSetChanged();
                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A transport failure leaves the entry unchanged and shows the network-failure
                // string.
                CommonUtils.showToast(context.getApplicationContext(), context.getString(R.string.fail_to_net));
            }
        });
    }

    class ViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        TextView ageView;
        TextView levelView;
        ImageView stateView;
        TextView signView;
        LinearLayout clickContainer;
        LinearLayout honorContainer;

        public ViewHolder(View itemView) {
            this.avatarView = (ImageView) itemView.findViewById(R.id.follow_and_fans_item_portrait);
            this.nicknameView = (TextView) itemView.findViewById(R.id.follow_and_fans_item_nickname);
            this.ageView = (TextView) itemView.findViewById(R.id.follow_and_fans_item_age);
            this.levelView = (TextView) itemView.findViewById(R.id.follow_and_fans_item_level);
            this.stateView = (ImageView) itemView.findViewById(R.id.follow_and_fans_item_state);
            this.signView = (TextView) itemView.findViewById(R.id.follow_and_fans_item_sign);
            this.clickContainer = (LinearLayout) itemView.findViewById(R.id.click_container);
            this.honorContainer=(LinearLayout)itemView.findViewById(R.id.follow_list_honor);
        }
    }
}
