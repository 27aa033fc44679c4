/*
 * Shows recommended users as cards in a RecyclerView, each a quarter of the screen width, and
 * routes taps by item type. A uid of -1 or -2 gets a grey placeholder card where only lastText is
 * visible, and a tap on uid -1 opens NewLikeMyActivity. For other users, a tap on a live user
 * (isLive 1) asks the server for room details in enterChatRoom and jumps into the live room on
 * success; non-live users open UserInfoActivity. Data arrives through setItems, which does not
 * notify the adapter.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.newlike.activity.NewLikeMyActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class NewLikeHomeAdapter extends RecyclerView.Adapter<NewLikeHomeAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<RecommendItem> items;

    public NewLikeHomeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference without notifying; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setItems(List<RecommendItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public NewLikeHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.new_like_home_item_layout, parent, false);
        NewLikeHomeAdapter.ViewHolder holder = new NewLikeHomeAdapter.ViewHolder(view);
        holder.layout = view.findViewById(R.id.new_like_home_item_layout);
        holder.lastText = view.findViewById(R.id.new_like_home_item_last_text);
        holder.photo = (ImageView) view.findViewById(R.id.new_like_home_item_photo);
        holder.online = view.findViewById(R.id.new_like_home_item_online);
        holder.nickname = (TextView) view.findViewById(R.id.new_like_home_item_nickname);
        holder.age = (TextView) view.findViewById(R.id.new_like_home_item_age);
        holder.live = (ImageView) view.findViewById(R.id.new_like_home_item_live);
        holder.infoLayout = view.findViewById(R.id.new_like_home_item_info_layout);
        holder.info = (TextView) view.findViewById(R.id.new_like_home_item_info);
        return holder;
    }

    @Override
    public void onBindViewHolder(NewLikeHomeAdapter.ViewHolder holder, int position) {
        // Exceptions during binding are swallowed, so a failing row keeps whatever state it
        // reached.
        try {
            final RecommendItem item = items.get(position);
            // Reuses the inflated params, which must be RelativeLayout params, or the cast throws
            // and the bind stops here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.layout.getLayoutParams();
            // Example: on a screen 1080 px wide each card is 270 px wide.
            layoutParams.width = UIUtil.getScreenWidth(context) / 4;
            // Each card gets 5dp on both sides, and the first and last cards widen their outer
            // margin to 10dp, so the gap between cards and at both ends is 10dp. A single item
            // matches only position 0 and keeps 5dp on the right.
            int paddingLeft = ScreenUtil.dip2px(5);
            int paddingRight = paddingLeft;
            if (position == 0) {
                paddingLeft = ScreenUtil.dip2px(10);
            } else if (position == getItemCount() -1) {
                paddingRight = ScreenUtil.dip2px(10);
            }
            layoutParams.setMargins(paddingLeft, 0, paddingRight, ScreenUtil.dip2px(10));
            holder.layout.setLayoutParams(layoutParams);
            // The listener captures this bind's item, so a recycled holder acts on the row it
            // currently shows.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getUid() == -1) {
                        Intent intent = new Intent(context, NewLikeMyActivity.class);
                        context.startActivity(intent);
                    } else {
                        // A live user leads to the room keyed by their uid as a string instead of
                        // to their profile.
                        if (item.getIsLive() == 1) {
                            enterChatRoom("" + item.getUid());
                        } else {
                            openUserInfo(item);
                        }
                    }
                }
            });

            // Placeholder cards hide every user detail view and reset the photo to solid grey, so
            // nothing from a recycled user card stays visible.
            if (item.getUid() == -1 || item.getUid() == -2) {
                holder.photo.setImageResource(R.color.gray_dc);

                holder.live.setVisibility(View.GONE);
                holder.online.setVisibility(View.GONE);
                holder.age.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.GONE);
                holder.nickname.setVisibility(View.GONE);

                holder.lastText.setVisibility(View.VISIBLE);

            } else {
                holder.age.setVisibility(View.VISIBLE);
                holder.infoLayout.setVisibility(View.GONE);
                holder.nickname.setVisibility(View.VISIBLE);

                holder.lastText.setVisibility(View.GONE);

                loadPhoto(item, holder.photo);

                // Not live: the online marker shows when the formatted active time is shorter than
                // 5 characters and is hidden otherwise.
                if (item.getIsLive() == 0) {
                    holder.live.setVisibility(View.GONE);
                    String activeTime = CommonUtils.formatActiveTime(item.getBeforeSecond());
                    if (activeTime.length() < 5) {
                        holder.online.setVisibility(View.VISIBLE);
                    } else {
                        holder.online.setVisibility(View.GONE);
                    }
                } else {
                    // Live users always show the online marker; the live icon stays hidden in both
                    // branches.
                    holder.online.setVisibility(View.VISIBLE);
                    holder.live.setVisibility(View.GONE);
                }
                holder.nickname.setText(item.getNickname());
                CommonUtils.setSexBadge(holder.age, item.getSex(), item.getAge());
                holder.info.setText(item.getIntro());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the webp avatar through the application context, so the request is not tied to an
     * activity's lifecycle. A null or empty URL skips the load and leaves the ImageView as it is.
     */
    private void loadPhoto(RecommendItem item, ImageView photo) {
        String url = item.getAppface_webp();
        if (url != null && url.length() > 0) {
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .apply(new RequestOptions()
                            .error(R.drawable.default_newlike_icon)
                            .placeholder(R.drawable.default_newlike_icon)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(photo);
        }
    }

    /**
     * Opens the profile screen with the uid under "touid" and the screenshot value under
     * "webappface".
     */
    private void openUserInfo(RecommendItem item) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("touid", item.getUid());
        intent.putExtra("webappface", item.getScreenshot());
        context.startActivity(intent);
    }

    /**
     * Posts the room id together with the common parameters to the user_chatroom_info endpoint.
     * Only a result of 1 with non-null data leads to a jump; other results and network failures
     * end with nothing shown.
     */
    private void enterChatRoom(String roomId) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", roomId);
        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse chatRoomResponse = (ChatRoomUserInfoResponse) response;
                    if (chatRoomResponse.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo chatRoomUserInfo = chatRoomResponse.getData();
                        // Copies the room fields from the response into a HallMasterData for
                        // JumpRouter; the response's push stream goes into pull_stream.
                        HallMasterData hallMasterData = new HallMasterData();
                        hallMasterData.setRoomid(chatRoomUserInfo.getRoomid());
                        hallMasterData.setNumid(chatRoomUserInfo.getNumid());
                        hallMasterData.setAppface(chatRoomUserInfo.getMasterIcon());
                        hallMasterData.setNickname(chatRoomUserInfo.getMasterName());
                        hallMasterData.setRoomname(chatRoomUserInfo.getRoomname());
                        hallMasterData.setChatRoomid(chatRoomUserInfo.getChatRoomid());
                        hallMasterData.setPull_stream(chatRoomUserInfo.getPushStream());
                        hallMasterData.setRoombg(chatRoomUserInfo.getRoombg());
                        // The adapter's context is passed inside a WeakReference.
                        JumpRouter.jumpToLiveRoom(new WeakReference<Context>(context), hallMasterData,false);
                    }
                }
            }
        });
    }

    /**
     * Holds the views looked up once in onCreateViewHolder, so binding does not repeat
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View layout;
        View lastText;
        ImageView photo;
        View online;
        TextView nickname;
        TextView age;
        ImageView live;
        View infoLayout;
        TextView info;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
