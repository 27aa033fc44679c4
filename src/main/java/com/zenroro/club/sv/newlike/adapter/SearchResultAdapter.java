/*
 * Shows one searched user as a single list row: avatar, nickname and level badge, plus either a
 * chat button or an animated live badge, chosen by the user's live flag. The adapter keeps the
 * activity and one Search result for its whole life, and getView reads that result on every bind.
 * Tapping the right area opens a one-to-one chat. For a live user it instead posts the uid as a
 * room id, maps the reply into a HallMasterData and jumps to the live room. Tapping the main area
 * opens the user's profile.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.SearchResultResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.newlike.activity.SearchUserActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Backs a list that always has exactly one row, built from searchResult. There is no setter, so
 * showing another result needs a new adapter.
 */
public class SearchResultAdapter extends BaseAdapter{

    /**
     * Serves as the inflater context and the starting point for activities and chats, and is
     * wrapped in a WeakReference when jumping to a live room.
     */
    private SearchUserActivity activity;
    private SearchResultResponse.Search searchResult;

    public SearchResultAdapter(SearchUserActivity activity, SearchResultResponse.Search searchResult) {
        this.searchResult = searchResult;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Fixed at one row, because the adapter renders a single search hit.
        return 1;
    }

    @Override
    public Object getItem(int i) {
        return 1;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        // Views are inflated once, and their children are cached in a ViewHolder stored as the
        // view's tag. Recycled views reuse that holder instead of calling findViewById again.
        ViewHolder holder = null;
        if(itemView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout params declared on the item's root are
            // not applied. The lint warning for this is suppressed above.
            itemView = LayoutInflater.from(activity).inflate(R.layout.serach_list_item, null);
            holder.menuLayout = (RelativeLayout) itemView.findViewById(R.id.menu);
            holder.avatar = (ImageView) itemView.findViewById(R.id.userimg);
            holder.followButton = (TextView) itemView.findViewById(R.id.is_follow_btn);
            holder.nameText = (TextView) itemView.findViewById(R.id.user_name);
            holder.levelText = (TextView) itemView.findViewById(R.id.user_levle);
            holder.animationView = (SimpleDraweeView) itemView.findViewById(R.id.animation_iv);
            holder.rightMenuLayout = (LinearLayout) itemView.findViewById(R.id.rightmenu);
            itemView.setTag(holder);
        }else{
            holder = (ViewHolder)itemView.getTag();
        }

        // Loads only when appface is non-empty; otherwise the ImageView is not touched.
        loadAvatar(searchResult, holder.avatar);

        holder.nameText.setText(searchResult.getNickname());
        CommonUtils.setLevelBadge(holder.levelText, searchResult.getSex(), searchResult.getLevel());
        // An isLive of 0 shows the chat button and hides the badge. Any other value, not only 1,
        // shows the badge and hides the button.
        if(searchResult.getIsLive() == 0){
            holder.animationView.setVisibility(View.GONE);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setText("聊天");
        } else {
            holder.animationView.setVisibility(View.VISIBLE);
            // animated live badge loaded from a drawable resource uri
            DraweeController request = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(Uri.parse("res://" + activity.getPackageName() + "/" + R.drawable.live_user_living_badge))
                    .setOldController(holder.animationView.getController())
                    .build();
            holder.animationView.setController(request);
            holder.followButton.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind and read the field searchResult when tapped. The
        // live branch below is re-checked at click time with the same rule used for display.
        holder.rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(searchResult.getIsLive() == 0) {
                    if(TextUtils.isEmpty(String.valueOf(searchResult.getUid())))
                        return;
                    SessionHelper.startP2PChat(activity, String.valueOf(searchResult.getUid()), null,searchResult.getNickname());
                }else{
                    if(TextUtils.isEmpty(String.valueOf(searchResult.getUid())))
                        return;
                    // The user's uid is sent as the roomid of the chat-room lookup.
                    requestChatRoomInfo(String.valueOf(searchResult.getUid()));
                }
            }
        });
        holder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, UserInfoActivity.class);
                // The uid goes under the key touid, with whatever type getUid returns.
                intent.putExtra("touid", searchResult.getUid());
                activity.startActivity(intent);
            }
        });
        return itemView;
    }

    /**
     * Loads a circular image, with default_newblogfaceico as the placeholder.
     */
    private void loadAvatar(SearchResultResponse.Search search, ImageView imageView) {
        String url = search.getAppface();
        if (url != null && url.length() > 0) {
            CommonUtils.loadCircleImage(activity, url, R.drawable.default_newblogfaceico, imageView);
        }
    }

    class ViewHolder{
        RelativeLayout menuLayout;
        ImageView avatar;
        TextView followButton;
        TextView nameText;
        TextView levelText;
        SimpleDraweeView animationView;
        LinearLayout rightMenuLayout;
    }

    /**
     * Posts the room id along with the common parameters. Only a result of 1 with non-null data
     * leads to a jump; other replies and failures end with no visible change.
     */
    private void requestChatRoomInfo(final String roomid) {
        HashMap<String,String> params = CommonUtils.getCommonParams();
        params.put("roomid", roomid);
        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult() == 1) {
                    ChatRoomUserInfoResponse response_ = (ChatRoomUserInfoResponse) response;
                    if (response_.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo data = response_.getData();

                        // Copies the room fields into a HallMasterData for JumpRouter. The reply's
                        // push stream is stored through setPull_stream.
                        HallMasterData hallMasterData = new HallMasterData();
                        hallMasterData.setRoomid(data.getRoomid());
                        hallMasterData.setNumid(data.getNumid());
                        hallMasterData.setAppface(data.getMasterIcon());
                        hallMasterData.setNickname(data.getMasterName());
                        hallMasterData.setRoomname(data.getRoomname());
                        hallMasterData.setChatRoomid(data.getChatRoomid());
                        hallMasterData.setPull_stream(data.getPushStream());
                        hallMasterData.setRoombg(data.getRoombg());
                        // The activity is passed weakly, and the false flag is forwarded as is.
                        JumpRouter.jumpToLiveRoom(new WeakReference<Context>(activity), hallMasterData, false);

                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }
}
