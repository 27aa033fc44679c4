/*
 * Fills one recommended-user row: photo, name, sex and level badges, verified mark, distance and
 * trade, online or live state, honor tag, and either a voice intro or up to three skill tags. Each
 * bind rewrites every piece of row state, because holders are reused for other items. Voice
 * playback goes through the shared VoicePlayer singleton. The length label keeps the bound clip
 * url in its tag, so progress callbacks can tell whether the row still belongs to that clip. A row
 * tap opens the user's profile, or, for a live user, asks the server for room info and jumps into
 * the live room.
 */
package com.zenroro.club.sv.newlike.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.bean.recyclerview.BetterViewHolder;
import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.newlike.voice.VoicePlayer;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class NewLikeRecommendHolder extends BetterViewHolder {

    /**
     * Taken from the item view once and used for Glide, resources, dp conversion and starting
     * activities.
     */
    private Context context;

    private ImageView photo;
    private ImageView honor;
    private TextView nickname;
    private TextView age;
    private TextView level;

    private View authView;
    private TextView positionTrade;

    private View interestParent;
    /**
     * There are three fixed slots, so skills past the third are not shown.
     */
    private TextView[] interestViews = new TextView[3];

    private View voiceShowLayout;
    private TextView voiceShowLength;

    private TextView online;

    /**
     * This is the same object as itemView, kept to set padding, layout params and the row click.
     */
    private View rootView;



    public NewLikeRecommendHolder(View itemView, ListTypeFactory factory) {
        super(itemView, factory);

        rootView = itemView;

        context = itemView.getContext();

        photo = itemView.findViewById(R.id.new_like_recommend_item_photo);
        honor = itemView.findViewById(R.id.new_like_recommend_item_honor);
        nickname = itemView.findViewById(R.id.new_like_recommend_item_nickname);
        age = itemView.findViewById(R.id.new_like_recommend_item_age);
        level = itemView.findViewById(R.id.new_like_recommend_item_level);

        authView = itemView.findViewById(R.id.new_like_recommend_item_auth);
        positionTrade = itemView.findViewById(R.id.new_like_recommend_item_positon_trade);

        interestParent = itemView.findViewById(R.id.new_like_recommend_item_interest_parent);
        interestViews[0] = itemView.findViewById(R.id.new_like_recommend_item_interest1);
        interestViews[1] = itemView.findViewById(R.id.new_like_recommend_item_interest2);
        interestViews[2] = itemView.findViewById(R.id.new_like_recommend_item_interest3);

        voiceShowLayout = itemView.findViewById(R.id.new_like_recommend_item_voice_show_layout);
        voiceShowLength = itemView.findViewById(R.id.new_like_recommend_item_voice_show_length);

        online = itemView.findViewById(R.id.new_like_recommend_item_online);

    }

    @Override
    public void bindItem(Visitable visitData, final int position) {
        final RecommendItem item = (RecommendItem) visitData;

        // The first row gets 10dp of top padding and later rows get 15dp. The sides stay at 13.5dp
        // left and 18dp right.
        if (0 == position) {
            rootView.setPadding(UIUtil.dip2px(context, 13.5d), UIUtil.dip2px(context, 10d), UIUtil.dip2px(context, 18d), 0);
        } else {
            rootView.setPadding(UIUtil.dip2px(context, 13.5d), UIUtil.dip2px(context, 15d), UIUtil.dip2px(context, 18d), 0);

        }


        String icon = item.getAppface_webp();
        // With a url, Glide loads it with 16px rounded corners and uses the default icon as both
        // placeholder and error image. With no url, clear cancels any pending load from an earlier
        // bind, so that load cannot overwrite the default icon set next.
        if (icon != null && icon.length() > 0) {
            Glide.with(context).load(icon).apply(new RequestOptions().error(R.drawable.default_newlike_icon)
                    .placeholder(R.drawable.default_newlike_icon).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new RoundedCorners(16))).into(photo);
        } else {
            Glide.with(context).clear(photo);
            photo.setImageResource(R.drawable.default_newlike_icon);
        }

        nickname.setText(item.getNickname());
        CommonUtils.setSexBadge(age, item.getSex(), item.getAge());

        // The level badge shows only when sex is 2; any other value hides it.
        if (UserSession.getInstance().getSex() == 2) {
            level.setVisibility(View.VISIBLE);
            CommonUtils.setLevelBadge(level, 1, item.getLevel());

        } else {
            level.setVisibility(View.GONE);
        }

        // Only a value of 1 shows the verified mark.
        if (item.getIsVerfy() == 1) {
            authView.setVisibility(View.VISIBLE);

        } else {
            authView.setVisibility(View.GONE);
        }

        String distance = CommonUtils.formatDistance(item.getDistance(), item.getLocation());

        // Without a trade name the label holds just the distance; otherwise it is the distance,
        // then " · ", then the trade name.
        if (item.getTrade() != null && item.getTrade().getName() != null) {
            positionTrade.setText(String.valueOf(distance + " · " + item.getTrade().getName()));

        } else {
            positionTrade.setText(distance);
        }

        // An isLive value of 0 means not live. Any other value shows the fixed live label in green
        // and makes a tap open the chat room.
        if (item.getIsLive() == 0) {
            String activeTime = CommonUtils.formatActiveTime(item.getBeforeSecond());

            // A text of five or more characters loses its last two characters and is shown in
            // grey; for example, seven characters become five. A shorter text is replaced by the
            // fixed online label in green.
            if (activeTime.length() >= 5) {
                online.setText(activeTime.substring(0, activeTime.length() - 2));

                online.setTextColor(context.getResources().getColor(R.color.color_929292));

            } else {
                online.setText("在线");
                online.setTextColor(context.getResources().getColor(R.color.color_ff1bd36d));
            }

        } else {
            online.setText("直播中");
            online.setTextColor(context.getResources().getColor(R.color.color_ff1bd36d));

        }

        // Clears the url left by a previous bind, so a tick callback from that bind no longer
        // finds its clip in this row's tag.
        voiceShowLength.setTag("");
        // Voice takes priority over skills. A url with a positive duration shows the voice layout
        // and hides the skill tags; otherwise non-empty skills show the tags; otherwise both are
        // hidden.
        if (item.getVoiceintro() != null && !TextUtils.isEmpty(item.getVoiceintro().getUrl()) && item.getVoiceintro().getDuration() > 0) {


            if (interestParent.getVisibility() != View.GONE) {
                interestParent.setVisibility(View.GONE);
            }


            voiceShowLength.setTag(item.getVoiceintro().getUrl());
            voiceShowLayout.setVisibility(View.VISIBLE);

            // If the shared player already holds this clip, the label shows the duration minus the
            // player's position. resume then attaches a callback that keeps this row's label
            // updated.
            if (VoicePlayer.getInstance().isSameUrl(item.getVoiceintro().getUrl())) {

                voiceShowLength.setText(TimeUtil.formatTime(item.getVoiceintro().getDuration() - VoicePlayer.getInstance().getPosition()));

                VoicePlayer.getInstance().resume(new VoicePlayer.ProgressCallback() {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        AppLogger.getInstance().debug("onTick:" + millisUntilFinished + ",name:" + item.getNickname() + ",format:" + TimeUtil.formatTime(item.getVoiceintro().getDuration() - millisUntilFinished));
                        String url = (String) voiceShowLength.getTag();

                        // Only update while this row still shows the clip that is playing.
                        if (url != null && VoicePlayer.getInstance().isSameUrl(url)) {
                            voiceShowLength.setText(TimeUtil.formatTime(item.getVoiceintro().getDuration() - millisUntilFinished));

                        }

                    }

                    @Override
                    public void onFinish() {

                    }
                });

            } else {
                // A clip the player does not hold shows its full duration.
                voiceShowLength.setText(TimeUtil.formatTime(item.getVoiceintro().getDuration()));
            }

            // The listener is replaced on every bind, so it plays the current item's clip. It also
            // reports the position captured at this bind to the factory, when one was given.
            voiceShowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoicePlayer.getInstance().play(item.getVoiceintro().getUrl(), item.getVoiceintro().getDuration(), null);

                    if (typeFactory != null) {
                        typeFactory.clickItem(position);
                    }


                }
            });

        } else if (item.getSkills() != null && item.getSkills().size() > 0) {

            if (voiceShowLayout.getVisibility() != View.GONE) {
                voiceShowLayout.setVisibility(View.GONE);
            }

            if (interestParent.getVisibility() != View.VISIBLE) {
                interestParent.setVisibility(View.VISIBLE);
            }

            // Slot i shows skill i when that skill exists and is hidden otherwise. With two
            // skills, slots 0 and 1 show and slot 2 is hidden.
            for (int i = 0; i < interestViews.length; i++) {

                if (i < item.getSkills().size()) {
                    interestViews[i].setText(item.getSkills().get(i).getName());

                    if (interestViews[i].getVisibility() != View.VISIBLE) {
                        interestViews[i].setVisibility(View.VISIBLE);
                    }

                } else {

                    if (interestViews[i].getVisibility() != View.GONE) {
                        interestViews[i].setVisibility(View.GONE);
                    }
                }

            }

        } else {

            if (interestParent.getVisibility() != View.GONE) {
                interestParent.setVisibility(View.GONE);
            }

            if (voiceShowLayout.getVisibility() != View.GONE) {
                voiceShowLayout.setVisibility(View.GONE);
            }
        }


        // The honor image shows only when the item has an honor with a tag. Its url is built from
        // the tag's hid, and Glide loads it through the application context with a 5dp rounding on
        // the top-left corner only.
        if (item.getHonor() != null && item.getHonor().getTag() != null) {

            honor.setVisibility(View.VISIBLE);


            String url = ServerConfig.buildHonorImageUrl("tag_v2", item.getHonor().getTag().getHid());

            Glide.with(context.getApplicationContext()).load(url).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(ScreenUtil.dip2px(5), 0,
                    RoundedCornersTransformation.CornerType.TOP_LEFT))).into(honor);

        } else {
            honor.setVisibility(View.GONE);
        }

        // Layout params are replaced on each bind with full width and wrapping height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same isLive rule as the online label: 0 opens the profile, and any
                // other value opens the live room.
                if (item.getIsLive() == 0) {

                    openUserInfo(item);
                } else {
                    openChatRoom(String.valueOf(item.getUid()));
                }

            }
        });


    }

    /**
     * Starts the profile screen with the user's uid and screenshot as the touid and webappface
     * extras.
     */
    private void openUserInfo(RecommendItem item) {

        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("touid", item.getUid());
        intent.putExtra("webappface", item.getScreenshot());
        context.startActivity(intent);

    }

    /**
     * Posts the room id with the common request params to the chat-room info endpoint. Only a
     * result of 1 with non-null data leads anywhere: the response's room, master and stream fields
     * are copied into a HallMasterData and handed to JumpRouter. Failures and other results do
     * nothing.
     */
    private void openChatRoom(String roomId) {

        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", roomId);
        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onFailure(Throwable error) {

            }

            @Override
            public void onSuccess(HttpBaseResponse response) {

                switch (response.getResult()) {

                    case 1:
                        ChatRoomUserInfoResponse roomInfo = (ChatRoomUserInfoResponse) response;

                        if (roomInfo.getData() != null) {
                            ChatRoomUserInfoResponse.ChatRoomUserInfo roomUserInfo = roomInfo.getData();
                            HallMasterData masterData = new HallMasterData();
                            masterData.setRoomid(roomUserInfo.getRoomid());
                            masterData.setNumid(roomUserInfo.getNumid());
                            masterData.setAppface(roomUserInfo.getMasterIcon());
                            masterData.setNickname(roomUserInfo.getMasterName());

                            masterData.setRoomname(roomUserInfo.getRoomname());
                            masterData.setChatRoomid(roomUserInfo.getChatRoomid());
                            masterData.setPull_stream(roomUserInfo.getPushStream());

                            masterData.setRoombg(roomUserInfo.getRoombg());


                            JumpRouter.jumpToLiveRoom(new WeakReference<Context>(context), masterData, false);
                        }
                        break;
                }

            }
        });


    }
}
