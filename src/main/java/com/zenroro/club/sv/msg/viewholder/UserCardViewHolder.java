/*
 * Renders a user card message. bindContentView reads the user id from the UserAttachment, picks
 * the sender- or receiver-side image for recoverIcon, and requests that user's profile from the
 * server. The async reply fills the avatar and a one-line summary of nickname, age, distance in km
 * and trade name. The reply is dropped if the holder has since been bound to another user. Tapping
 * the card opens UserInfoActivity for the attachment's user.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.imageview.RoundedImageView;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.msg.attachment.UserAttachment;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.shenyu.club.R;

import java.util.HashMap;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class UserCardViewHolder extends MsgViewHolderBase {
    /**
     * Id of the user currently bound. The request callback compares against it to discard replies
     * that belong to an earlier bind.
     */
    private String userId;
    private RoundedImageView avatarView;
    private TextView infoView;
    private TextView tipsView;
    private UserAttachment attachment;

    private ImageView recoverIcon;

    /**
     * Holds the profile data from the most recent successful reply.
     */
    private ToUserRoomInfoResponse.ToUserRoom roomInfo;

    @Override
    protected void inflateContentView() {
        avatarView = (RoundedImageView) findView(R.id.msg_item_appface);
        infoView = (TextView) findView(R.id.msg_item_info);
        tipsView = (TextView) findView(R.id.msg_item_tips);
        recoverIcon = (ImageView) findViewById(R.id.msg_item_recover);
    }

    @Override
    protected void bindContentView() {
        attachment = (UserAttachment) message.getAttachment();
        // Without an attachment, the method returns before userId changes or any request is sent.
        if (null == attachment) {
            return;
        }
        userId = attachment.getUserUid();
        if (isReceivedMessage()) {
            // Received cards show im_image_receiver, and sent cards show im_image_sender.
            recoverIcon.setImageResource(R.drawable.im_image_receiver);
        } else {
            recoverIcon.setImageResource(R.drawable.im_image_sender);
        }
        // Each bind sends a new request. The avatar and text change only when that reply arrives.
        loadUserInfo(userId);
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        Intent intent = new Intent(context, UserInfoActivity.class);
        // The uid string is parsed with Integer.valueOf, so a non-numeric id throws
        // NumberFormatException. The touid extra is sent as an Integer.
        intent.putExtra("touid", Integer.valueOf(attachment.getUserUid()));
        context.startActivity(intent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_info;
    }


    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }


    public void loadUserInfo(final String userId) {
        HashMap<String, String> param = CommonUtils.getCommonParams();
        // The profile request adds touid to the common params.
        param.put("touid", userId);
        ApiClient.post(ServerConfig.getApiUrl("/user/space"), new RequestParams(param), new JsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Recycled holders can receive late replies. If the holder was bound to "12" and
                // then rebound to "34", the reply for "12" fails this check and changes nothing.
                if (!TextUtils.equals(userId, UserCardViewHolder.this.userId)) {
                    return;
                }
                if (response.getResult() == 1) {
                    ToUserRoomInfoResponse getRoom = (ToUserRoomInfoResponse) response;
                    if (getRoom.getData() != null) {
                        roomInfo = getRoom.getData();
                        // Glide loads the avatar through the application context. It uses
                        // default_newblogface as both placeholder and error image and skips the
                        // disk cache.
                        Glide.with(context.getApplicationContext()).load(roomInfo.getAppface()).apply(new RequestOptions().placeholder(R.drawable.default_newblogface).error(R.drawable.default_newblogface).diskCacheStrategy(DiskCacheStrategy.NONE)).into(avatarView);

                        //渲染
                        float kilo = roomInfo.getDistance() / 1000.0f;
                        // The distance divided by 1000f gives km, so 2500 becomes 2.5km. The parts
                        // are joined with the ideographic comma U+3001, and the trade part is
                        // empty when trade is null.
                        String info = roomInfo.getNickname() + "\u3001"+roomInfo.getAge() + "\u3001" + kilo + "km" +"\u3001"+ (roomInfo.getTrade()!=null?roomInfo.getTrade().getName():"");
                        // Newline characters are stripped from the summary before it is shown.
                        info = info.replace("\n","").replace("\r\n","");
                        infoView.setText(info);
                    }
                } else {
                    // Any result other than 1 shows the server's message as a toast.
                    CommonUtils.showToast(context.getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // On a failed request, the fail_to_net string is toasted through the application
                // context.
                CommonUtils.showToast(context.getApplicationContext(), context.getString(R.string.fail_to_net));
            }
        });
    }

}
