/*
 * Shows a full-screen card for a user when a live session ends, with an avatar, a nickname and
 * three actions: back, follow, and open the user's profile. Construction builds the window and
 * then asks the server for user tips on this room and user. When those tips report follow == 1,
 * the follow button is hidden. Following posts a request and hides the button on success. Back and
 * profile call the RoomView callback's refreshUi, so setCallback must be called before they can be
 * tapped.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.UserTipsResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

import java.util.HashMap;

public class LiveEndUserDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private View followButton;

    /**
     * The uid is kept as a string because the request parameter maps take strings. It is turned
     * back into an int for the profile intent.
     */
    private String targetUserId;
    private String targetNickname;

    private RoomView callback;

    public LiveEndUserDialog(Context context, int uid, String faceUrl, String nickname) {
        super(context, R.style.FlowerDialogStyleBottom);
        this.context = context;
        this.targetUserId = String.valueOf(uid);
        this.targetNickname = nickname;
        initWindow(faceUrl);
        // This runs after initWindow because the response handler hides followButton, which
        // initWindow binds.
        loadUserTips();
    }

    private void initWindow(String faceUrl) {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_live_end);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int)ScreenUtils.screenWidth;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            View backView = findViewById(R.id.dialog_live_end_back);
            followButton = findViewById(R.id.dialog_live_end_follow);
            View toP2pView = findViewById(R.id.dialog_live_end_to_p2p);

            ImageView photoView = (ImageView) findViewById(R.id.dialog_live_end_photo);
            // The avatar is loaded as a circle, with the default face drawable as its placeholder.
            CommonUtils.loadCircleImage(AppContext.getContext(), faceUrl, R.drawable.default_newblogfaceico, photoView);
            TextView nicknameView = (TextView) findViewById(R.id.dialog_live_end_nickname);
            // A null or empty nickname shows an empty label.
            if (!TextUtils.isEmpty(targetNickname)) {
                nicknameView.setText(targetNickname);
            } else {
                nicknameView.setText("");
            }
            backView.setOnClickListener(this);
            followButton.setOnClickListener(this);
            toP2pView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_live_end_back:
                dismiss();
                callback.refreshUi();
                break;
            // Following leaves the dialog open, so the user can still go back or open the profile
            // afterwards.
            case R.id.dialog_live_end_follow:
                followUser();
                break;
            case R.id.dialog_live_end_to_p2p:
                dismiss();
                Intent intent = new Intent(context, UserInfoActivity.class);
                // targetUserId comes from String.valueOf(int), so it is never empty and parses
                // back to the original uid. For example, uid 1024 becomes "1024" and then 1024
                // again.
                intent.putExtra("touid", TextUtils.isEmpty(targetUserId) ? 0 : Integer.valueOf(targetUserId));
                // The face URL comes from RoomManager, not from the faceUrl passed to the
                // constructor.
                intent.putExtra("appface", RoomManager.getInstance().getFaceUrl());
                context.startActivity(intent);
                callback.refreshUi();
                break;
        }
    }

    public void setCallback(RoomView callback) {
        this.callback = callback;
    }

    private void loadUserTips() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // The room id comes from the RoomManager singleton, so the tips are for whichever room is
        // current there.
        params.put("roomid", RoomManager.getInstance().getRoomId());
        params.put("tuid", targetUserId);
        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_tips/v2"), new RequestParams(params), new JsonResponseHandler(UserTipsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse hr) {
                // The button is hidden only when result is 1, the data and userinfo are present,
                // and follow is 1. Any other outcome, including a failed request, leaves it
                // visible.
                if (hr.getResult() == 1) {
                    UserTipsResponse tipsResponse = (UserTipsResponse) hr;
                    if (tipsResponse.getData() != null) {
                        if (tipsResponse.getData().getUserinfo() != null && tipsResponse.getData().getUserinfo().getFollow() == 1) {
                            followButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void followUser(){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("follow_uid", targetUserId);
        ApiClient.post(ServerConfig.getApiUrl("/live/fans/follow"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse hr) {
                // On result 1 the dialog shows the follow-success toast and hides the button.
                // Otherwise it shows the server's message as a toast.
                if(hr.getResult() == 1){
                    CommonUtils.showToast(context, context.getString(R.string.follow_success));
                    // followButton stays null if the dialog had no window at construction, so it
                    // is checked before use.
                    if (followButton != null){
                        followButton.setVisibility(View.GONE);
                    }
                } else {
                    CommonUtils.showToast(context, hr.getMsg());
                }
            }
        });
    }
}
