/*
 * Drives the video-call screen of a one-to-one chat. Each call state passed to setCallState binds
 * the layout's views on first use, fills in the remote user's name and avatar, and switches
 * between the ringing layout and the in-call layout. The remote profile comes from the UIKit user
 * cache first and is then replaced by the reply to a user-tips request, which also decides whether
 * a follow button shows. Once the call connects, a chronometer runs from the start time held in
 * AvChatDataCache. That same start time drives two timed tips and a 30-second hangup confirmation.
 * Taps are routed through onClick to the CallActionListener or the AVChatController, and the
 * controller also holds the smallWindowShown flag that this class reads and resets.
 */
package com.zenroro.club.sv.msg.avchat;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.UserTipsResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.avchat.mode.AVChatLauncher;
import com.zenroro.club.sv.msg.avchat.mode.CallMode;
import com.zenroro.club.sv.msg.dialog.TopicSelectDialog;
import com.zenroro.club.sv.msg.dialog.VideoReportDialog;
import com.zenroro.club.sv.msg.type.CallState;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nim.uikit.support.permission.AndPermissionCheck.AndPermissionCheckListener;
import com.netease.nim.uikit.viewinterface.SmallerWindowListener;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Implements OnClickListener itself, so one switch on view id serves every button registered in
 * bindViews. The follow button and the dialogs use their own anonymous listeners.
 */
public class AvChatVideoPanel implements OnClickListener {

    private Context context;

    private View rootView;

    /**
     * Supplies facts about the call (type, incoming flag, stage, getRtId) and performs the call
     * actions: accept, cancel, hang up, switch camera, mute video and load the cover image.
     */
    private CallActionListener callback;

    private ImageView portraitView;

    private TextView followView;

    private TextView nameView;

    private TextView tipView;

    private ImageView photoView;

    private TextView topNicknameView;

    private Chronometer callTimer;

    private View hangupView;

    private View hangupIconView;

    private View receptView;

    private View receptIconView;

    private View startView;

    private View chattingView;

    private View topLayout;

    private View giftView;

    private View closeCameraView;

    private View switchCameraView;

    private ImageView closeCameraImg;

    private View beautyView;

    private View huatiView;

    private View smallerView;

    private TextView coinTipView;

    /**
     * Supplies the remote account, price and income. It also owns the smallWindowShown flag that
     * updateButtons reads and clears.
     */
    private AVChatController controller;

    private SmallerWindowListener smallerListener;

    private ImageView fastTipsView;

    // 房间主题控制
    private TextView selectTimeTip;
    /**
     * Topic hint passed to the constructor. Null or empty hides the tip, and a text containing
     * "10秒" shortens its display window from 60 to 10 seconds.
     */
    private String selectTimeText;
    private CountDownTimer selectTimeTimer;
    /**
     * Copied from AvChatDataCache when the timer starts and compared against
     * SystemClock.elapsedRealtime(). It stays 0 until showCallTimer runs.
     */
    private long callStartTime;
    // 房间主题控制 end

    private CountDownTimer seqingTipTimer;
    private View seqingTipView;
    private View reportView;
    private TextView receptCoinTip;
    /**
     * Lets every setCallState after the first skip the view lookups. It stays false if rootView is
     * null.
     */
    private boolean viewsBound;
    private CommonDialog hangupDialog;
    /**
     * In-call hangup button. It is separate from hangupView, the ringing-layout container whose
     * icon child takes the clicks.
     */
    private View hangupViewAlt;
    /**
     * Together with remoteNickname, filled from the user-tips reply. When non-empty, these values
     * take precedence over the UIKit cache in refreshUserInfo.
     */
    private String remoteAvatarUrl;
    private String remoteNickname;
    /**
     * Becomes true only when a user-tips reply carries user info. A failed or empty reply leaves
     * it false, so the next refreshUserInfo on the cache path asks again.
     */
    private boolean userTipsLoaded;

    /**
     * Only stores its arguments. Views are looked up lazily on the first setCallState call.
     */
    public AvChatVideoPanel(Context context, View rootView,
            CallActionListener callback, SmallerWindowListener smallerListener, AVChatController controller, String selectTimeText) {
        this.viewsBound = false;
        this.context = context;
        this.rootView = rootView;
        this.callback = callback;
        this.controller = controller;
        this.smallerListener = smallerListener;
        this.selectTimeText = selectTimeText;
    }

    /**
     * Looks up and wires the views once per panel; repeated calls return at the guard. Every
     * clickable view registered here points at this object's onClick.
     */
    private void bindViews() {
        if (viewsBound || rootView == null) {
            return;
        }
        topLayout = rootView.findViewById(R.id.avchat_video_common_top_layout);
        portraitView = (ImageView) rootView.findViewById(R.id.iv_chat_video_portrait);
        nameView = (TextView) rootView.findViewById(R.id.tv_chat_video_name);
        photoView = (ImageView) rootView.findViewById(R.id.chating_video_top_photo);
        followView = (TextView) rootView.findViewById(R.id.chating_video_top_follow);
        tipView = (TextView) rootView.findViewById(R.id.chat_common_top_tip);
        fastTipsView = (ImageView) rootView.findViewById(R.id.chat_video_bottom_fast_tips);
        hangupView = rootView.findViewById(R.id.chat_video_bottom_hangup_view);
        hangupIconView = rootView.findViewById(R.id.chat_video_bottom_hangup_view_icon);
        hangupViewAlt = rootView.findViewById(R.id.chating_video_bottom_hangup_view);

        receptView = rootView.findViewById(R.id.chat_video_bottom_recept_view);
        receptIconView = rootView.findViewById(R.id.chat_video_bottom_recept_view_icon);
        coinTipView = (TextView) rootView.findViewById(R.id.common_bottom_coin_tip);
        startView = rootView.findViewById(R.id.avchat_video_layout_start);
        chattingView = rootView.findViewById(R.id.avchat_video_chatting);
        closeCameraView = rootView.findViewById(R.id.chating_video_bottom_close_camera);
        closeCameraImg = (ImageView) rootView.findViewById(R.id.chating_video_bottom_close_camera_img);
        switchCameraView = rootView.findViewById(R.id.iv_chatting_switch_camera);
        beautyView = rootView.findViewById(R.id.chating_video_bottom_beauty);
        huatiView = rootView.findViewById(R.id.chating_video_bottom_huati);
        beautyView.setVisibility(View.VISIBLE);
        callTimer = (Chronometer) rootView.findViewById(R.id.chating_video_time);
        topNicknameView = (TextView) rootView.findViewById(R.id.chating_video_top_nickname);
        smallerView = rootView.findViewById(R.id.avchatting_video_smaller);
        giftView = rootView.findViewById(R.id.chating_video_bottom_gift);
        receptCoinTip = (TextView) rootView.findViewById(R.id.chat_video_bottom_recept_coin_tips);

        giftView.setOnClickListener(this);
        smallerView.setOnClickListener(this);
        hangupIconView.setOnClickListener(this);
        hangupViewAlt.setOnClickListener(this);
        receptIconView.setOnClickListener(this);
        closeCameraView.setOnClickListener(this);
        switchCameraView.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        huatiView.setOnClickListener(this);
        // The flag is set before the Mission-mode click below runs. The topic tip, seqing tip and
        // report views are looked up only after that click.
        this.viewsBound = true;
        refreshCameraIcon();

        // In Mission mode the accept handler runs at once. The call is accepted without a tap, or,
        // when controller.isCoinEnough() is false, cancelled and the recharge screen opened.
        if (AVChatLauncher.toCallMode(callback.getCallType()) == CallMode.Mission) {
            onClick(receptIconView);
        }

        // 房间主题控制
        selectTimeTip = (TextView) rootView.findViewById(R.id.chatting_video_select_time_tips);
        // 房间主题控制 end
        seqingTipView = rootView.findViewById(R.id.chatting_video_seqing_tips);
        reportView = rootView.findViewById(R.id.chatting_video_report);
        reportView.setOnClickListener(this);
    }

    /**
     * Entry point for each state change. It binds views if needed and updates the name, avatar and
     * top tip for the listed states; updateButtons then picks the layout. States not listed only
     * reach updateButtons, which hides the panel for any non-video state.
     */
    void setCallState(CallState state) {
        bindViews();
        switch (state) {
            case OUTGOING_VIDEO_CALLING:
                refreshUserInfo();
                setTipText(R.string.avchat_wait_recieve);
                break;
            case INCOMING_VIDEO_CALLING:
                refreshUserInfo();
                setTipText(R.string.avchat_invation_video);
                // The Fast-mode hint image shows only for Fast calls. onClick hides it again when
                // the call is accepted.
                if (AVChatLauncher.toCallMode(callback.getCallType()) == CallMode.Fast) {
                    fastTipsView.setVisibility(View.VISIBLE);
                } else {
                    fastTipsView.setVisibility(View.GONE);
                }
                break;
            case VIDEO:
                refreshUserInfo();
                // Starting the timer here also shows the topic and seqing tips, because
                // showCallTimer calls both.
                showCallTimer(true);
                // 视频开始时任然是打开扬声器，
                AVChatManager.getInstance().setSpeaker(true);
                // Local audio is unmuted on entering VIDEO, whatever an earlier stage set.
                AVChatManager.getInstance().muteLocalAudio(false);
                break;
            case VIDEO_CONNECTING:
                refreshUserInfo();
                break;
            // The audio-to-video upgrade shows the same invitation text and Fast hint as an
            // incoming video call. updateButtons then turns it into the outgoing layout.
            case OUTGOING_AUDIO_TO_VIDEO:
                refreshUserInfo();
                setTipText(R.string.avchat_invation_video);
                if (AVChatLauncher.toCallMode(callback.getCallType()) == CallMode.Fast) {
                    fastTipsView.setVisibility(View.VISIBLE);
                } else {
                    fastTipsView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        updateButtons(CallState.isVideoState(state), state);
    }

    /**
     * Shows the "open camera" icon while local video is muted and the "close camera" icon
     * otherwise. toggleVideoMute in onClick does not change the icon; it changes only when this
     * method runs.
     */
    void refreshCameraIcon() {
        if (AVChatManager.getInstance().isLocalVideoMuted()) {
            closeCameraImg.setImageResource(R.drawable.chating_video_open_camera);
        } else {
            closeCameraImg.setImageResource(R.drawable.chating_video_close_camera);
        }
    }

    /**
     * Lays out the ringing or in-call views for the four states handled. Other video states keep
     * whatever layout is current.
     */
    private void updateButtons(boolean visible, CallState state) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            if (state == CallState.OUTGOING_VIDEO_CALLING) {
                // A true flag comes from the audio-to-video branch below. In that case only
                // startView is hidden and the other views stay as they were; the flag is then
                // cleared either way.
                if (controller.smallWindowShown) {
                    startView.setVisibility(View.GONE);
                } else {
                    startView.setVisibility(View.VISIBLE);
                    chattingView.setVisibility(View.GONE);
                    hangupView.setVisibility(View.VISIBLE);
                    // Mission calls override the VISIBLE set just above, hiding the hangup button
                    // and the top bar.
                    if (AVChatLauncher.toCallMode(callback.getCallType()) == CallMode.Mission) {
                        hangupView.setVisibility(View.GONE);
                        topLayout.setVisibility(View.GONE);
                    } else {
                        hangupView.setVisibility(View.VISIBLE);
                    }
                    receptView.setVisibility(View.GONE);
                    // true puts the rate into the outgoing layout's coin label rather than the
                    // label under the accept button.
                    updateCoinTip(true);
                }
                controller.smallWindowShown = false;
            } else if (state == CallState.INCOMING_VIDEO_CALLING) {
                startView.setVisibility(View.VISIBLE);
                chattingView.setVisibility(View.GONE);
                // An incoming Mission call shows neither hangup nor accept; bindViews has already
                // triggered the accept handler for this mode.
                if (AVChatLauncher.toCallMode(callback.getCallType()) == CallMode.Mission) {
                    hangupView.setVisibility(View.GONE);
                    receptView.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                } else {
                    hangupView.setVisibility(View.VISIBLE);
                    receptView.setVisibility(View.VISIBLE);
                }
                // updateCoinTip(false) below hides coinTipView again while it fills receptCoinTip.
                coinTipView.setVisibility(View.INVISIBLE);
                controller.smallWindowShown = false;
                updateCoinTip(false);
            } else if (state == CallState.VIDEO) {
                startView.setVisibility(View.GONE);
                chattingView.setVisibility(View.VISIBLE);
                // In the connected layout the top bar, accept button and coin label are hidden.
                // Only the hangup container stays from the ringing views.
                topLayout.setVisibility(View.GONE);
                receptView.setVisibility(View.GONE);
                hangupView.setVisibility(View.VISIBLE);
                coinTipView.setVisibility(View.INVISIBLE);
                controller.smallWindowShown = false;
            } else if (state == CallState.OUTGOING_AUDIO_TO_VIDEO) {
                // Raises the flag before passing OUTGOING_VIDEO_CALLING to the controller. If that
                // state reaches this panel, the OUTGOING_VIDEO_CALLING branch above sees the flag,
                // hides only startView and clears it.
                controller.smallWindowShown = true;
                controller.setCallState(CallState.OUTGOING_VIDEO_CALLING);
            }
        }
    }

    /**
     * Fills one of two rate labels and hides the other: coinTipView when video is true,
     * receptCoinTip otherwise. A positive price wins over income. For example, price 5 shows "5"
     * plus the energy name and "/分钟". Price 0 with income 3 shows "+3" plus the bean name. Both at
     * 0 hide the label.
     */
    private void updateCoinTip(boolean video) {
        if (video) {
            receptCoinTip.setVisibility(View.INVISIBLE);
            if (controller.getPrice() > 0) {
                coinTipView.setText(controller.getPrice() + CurrencyNames.getEnergyName() + "/分钟");
                coinTipView.setVisibility(View.VISIBLE);
            } else if (controller.getIncome() > 0) {
                coinTipView.setText("+" + controller.getIncome() + CurrencyNames.getBeanName() + "/分钟");
                coinTipView.setVisibility(View.VISIBLE);
            } else {
                coinTipView.setVisibility(View.INVISIBLE);
            }
        } else {
            coinTipView.setVisibility(View.INVISIBLE);
            if (controller.getPrice() > 0) {
                receptCoinTip.setText(controller.getPrice() + CurrencyNames.getEnergyName() + "/分钟");
                receptCoinTip.setVisibility(View.VISIBLE);
            } else if (controller.getIncome() > 0) {
                receptCoinTip.setText("+" + controller.getIncome() + CurrencyNames.getBeanName() + "/分钟");
                receptCoinTip.setVisibility(View.VISIBLE);
            } else {
                receptCoinTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Uses the user-tips values when present, and otherwise the UIKit display name and cached
     * avatar. Each avatar URL is loaded twice: with RoundedCorners(25) into the large portrait,
     * and circle-cropped into the small top photo. The same URL then goes to callback.loadCover.
     */
    private void refreshUserInfo() {
        String account = controller.getSessionAccount();
        if (!TextUtils.isEmpty(remoteNickname)) {
            nameView.setText(remoteNickname);
            topNicknameView.setText(remoteNickname);
        } else {
            nameView.setText(UserInfoHelper.getUserDisplayName(account));
            topNicknameView.setText(UserInfoHelper.getUserDisplayName(account));
        }
        // Stays empty when neither the user-tips reply nor the UIKit provider has an avatar. The
        // empty value is still handed to Glide and loadCover.
        String url = "";
        if (!TextUtils.isEmpty(remoteAvatarUrl)) {
            url = remoteAvatarUrl;
            Glide.with(context.getApplicationContext()).load(url)
                    .apply(
                            new RequestOptions()
                                    .error(R.drawable.room_loading)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.room_loading)
                                    .transform(new RoundedCorners(25))).into(portraitView);
            Glide.with(context.getApplicationContext()).load(url)
                    .apply(
                            new RequestOptions()
                                    .transform(new CircleCrop())
                                    .placeholder(R.drawable.default_newblogfaceico)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(photoView);
            callback.loadCover(url);
        } else {
            // The provider is queried twice here; a null user info leaves url empty.
            if (NimUIKit.getUserInfoProvider().getUserInfo(account)!=null){
                url = NimUIKit.getUserInfoProvider().getUserInfo(account).getAvatar();
            }
            Glide.with(context.getApplicationContext()).load(url)
                    .apply(
                            new RequestOptions()
                                    .error(R.drawable.room_loading)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.room_loading)
                                    .transform(new RoundedCorners(25))).into(portraitView);
            Glide.with(context.getApplicationContext()).load(url)
                    .apply(
                            new RequestOptions()
                                    .transform(new CircleCrop())
                                    .placeholder(R.drawable.default_newblogfaceico)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(photoView);
            callback.loadCover(url);
            // The request is only made while remoteAvatarUrl is empty and no user info has been
            // received yet, so the refresh a reply triggers does not request again.
            if (!userTipsLoaded) {
                requestUserTips();
            }
        }
    }

    /**
     * Posts roomid as the local user's uid and tuid as the remote account. Only a result of 1 with
     * user info stores the nickname and avatar and redraws. A follow value of 1 hides the follow
     * button; any other value shows it with a handler that calls followUser. Other results and
     * failures change nothing.
     */
    private void requestUserTips() {
        HashMap<String, String> paramsMap = CommonUtils.getCommonParams();
        paramsMap.put("roomid", UserSession.getInstance().getUid() + "");
        paramsMap.put("tuid", controller.getSessionAccount());
        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_tips/v2"),
                new RequestParams(paramsMap), new JsonResponseHandler(UserTipsResponse.class) {

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            UserTipsResponse userTipsResponse = (UserTipsResponse) response;
                            if (userTipsResponse != null && userTipsResponse.getData() != null
                                    && userTipsResponse.getData().getUserinfo() != null) {
                                remoteNickname = userTipsResponse.getData().getUserinfo().getNickname();
                                remoteAvatarUrl = userTipsResponse.getData().getUserinfo().getAppface();
                                // Must be set before the redraw below. If the reply has no avatar,
                                // refreshUserInfo takes the cache path again and would otherwise
                                // post another request.
                                userTipsLoaded = true;
                                refreshUserInfo();
                                if (userTipsResponse.getData().getUserinfo().getFollow() == 1) {
                                    if (followView != null) {
                                        followView.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (followView != null) {
                                        followView.setVisibility(View.VISIBLE);
                                        // Each reply installs a fresh listener, replacing any
                                        // earlier one, so the button carries a single follow
                                        // action.
                                        followView.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                followUser();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
    }

    /**
     * Posts follow_uid for the remote account. On result 1 it toasts success and hides the follow
     * button; otherwise it toasts the server's message. Only onSuccess is overridden, so an error
     * without a response leaves the button as it is.
     */
    private void followUser() {
        HashMap<String, String> map = CommonUtils.getCommonParams();
        map.put("follow_uid", controller.getSessionAccount());
        ApiClient.post(ServerConfig.getApiUrl("/live/fans/follow"), new RequestParams(map),
                new JsonResponseHandler(HttpBaseResponse.class) {

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            CommonUtils.showToast(context, context.getString(R.string.follow_success));
                            if (followView != null) {
                                followView.setVisibility(View.GONE);
                            }
                        } else {
                            CommonUtils.showToast(context, response.getMsg());
                        }
                    }
                });
    }

    private void setTipText(int resId) {
        tipView.setText(resId);
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the chronometer from the start time in AvChatDataCache, so the count continues from
     * that point instead of from zero. callStartTime is copied only after start, and both tips are
     * measured from it. Passing false only hides the timer.
     */
    private void showCallTimer(boolean show) {
        callTimer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            callTimer.setBase(AvChatDataCache.getInstance().getCallStartTime());
            callTimer.setOnChronometerTickListener(new OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // getBase returns the elapsedRealtime start point, not the elapsed time. The
                    // cache therefore keeps a value comparable with SystemClock.elapsedRealtime().
                    long time = chronometer.getBase();
                    AvChatDataCache.getInstance().setCallStartTime(time);
                }
            });
            callTimer.start();
            callStartTime = AvChatDataCache.getInstance().getCallStartTime();
            showSelectTimeTip();
            showSeqingTip();
        }
    }

    private void showSelectTimeTip() {
        if (TextUtils.isEmpty(selectTimeText)) {
            selectTimeTip.setVisibility(View.GONE);
        } else {
            // 判断是否在10s内
            long time = 60;
            // Any text containing "10秒" gets a 10-second window; every other text gets 60 seconds.
            if (selectTimeText.contains("10秒")) {
                time = 10;
            }
            long now = SystemClock.elapsedRealtime();
            // duration is how long the call has run. Once it passes the window, the tip is hidden
            // and no timer is created, so a later VIDEO state does not show it again.
            long duration = now - callStartTime;
            if (duration >= time * 1000) {
                selectTimeTip.setVisibility(View.GONE);
            } else {
                // Cancels a timer left from an earlier VIDEO state, so this method leaves at most
                // one timer on the view.
                if (selectTimeTimer != null) {
                    selectTimeTimer.cancel();
                    selectTimeTimer = null;
                }
                selectTimeTip.setVisibility(View.VISIBLE);
                selectTimeTip.setText(selectTimeText);
                // Runs until one second past the window. For example, a 10 s window and a duration
                // of 4000 ms give 11000 - 4000 = 7000 ms. The tip hides on the tick where under
                // 1000 ms remain, or else in onFinish.
                selectTimeTimer = new CountDownTimer((time + 1) * 1000 - duration, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long second = millisUntilFinished / 1000;
                        if (second == 0) {
                            selectTimeTip.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        selectTimeTip.setVisibility(View.GONE);
                    }
                };
                selectTimeTimer.start();
            }

        }
    }

    /**
     * Same scheme as the topic tip with a fixed 30-second window. Started 12000 ms into the call,
     * its timer runs 31000 - 12000 = 19000 ms. At 30000 ms or more the tip is hidden with no
     * timer.
     */
    private void showSeqingTip() {
        long duration = SystemClock.elapsedRealtime() - callStartTime;
        if (duration >= 30000) {
            seqingTipView.setVisibility(View.GONE);
        } else {
            if (seqingTipTimer != null) {
                seqingTipTimer.cancel();
                seqingTipTimer = null;
            }
            seqingTipView.setVisibility(View.VISIBLE);
            seqingTipTimer = new CountDownTimer(31000 - duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long second = millisUntilFinished / 1000;
                    if (second == 0) {
                        seqingTipView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinish() {
                    seqingTipView.setVisibility(View.GONE);
                }
            };
            seqingTipTimer.start();
        }
    }

    /**
     * Dispatches on view id, so each case only fires for a view registered in bindViews. bindViews
     * also calls it directly with the accept icon for Mission calls.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avchatting_video_smaller:
                // Floating the video needs the system-alert-window permission, checked with
                // request code 100. On grant, and only while AvChatDataCache reports an active
                // call, the video moves from this screen into a floating window.
                new AndPermissionCheck(new AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (AvChatDataCache.getInstance().isCallActive()) {
                            // First detaches the current renderer by passing null: the local one
                            // when the session account is the user's own, the remote one
                            // otherwise. Then it attaches a new surface renderer to the same
                            // stream.
                            if (AppContext.getAccount()
                                    .equals(controller.getSessionAccount())) {
                                AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
                            } else {
                                AVChatManager.getInstance().setupRemoteVideoRender(controller.getSessionAccount(), null,
                                        false, 0);
                            }
                            AVChatSurfaceViewRenderer surfaceRender = new AVChatSurfaceViewRenderer(context);
                            if (controller.getSessionAccount().equals(AppContext.getAccount())) {
                                AVChatManager.getInstance().setupLocalVideoRender(surfaceRender, false, 2);
                            } else {
                                AVChatManager.getInstance().setupRemoteVideoRender(controller.getSessionAccount(),
                                        surfaceRender, false, 2);
                            }
                            // After the floating window is shown, smallerListener.currentFinish is
                            // called if a listener was given.
                            controller.showFloatWindow(surfaceRender, true);
                            if (smallerListener!=null){
                                smallerListener.currentFinish();
                            }
                        }
                    }
                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // On denial, a settings dialog asks the user to turn on the
                        // floating-window permission.
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(context).setTitle("友好提醒")
                                .setMessage("请在设置->权限管理->悬浮窗，开启悬浮窗权限才可以使用该功能").setPositiveButton("好，去设置").show();

                    }
                }).checkSystemAlertWindowPermission(context, 100);

                break;
            case R.id.chat_video_bottom_hangup_view_icon:
                // Confirmation is asked only in Fast mode and only for an incoming call.
                // Both paths report the refusal through refuseFastIM before hanging up.
                if (callback.isIncoming() && AVChatLauncher.toCallMode(callback.getCallType()) == CallMode.Fast) {
                    final CommonDialog dialog = new CommonDialog(context);
                    dialog.addText("拒接可能影响你的推荐分，确定拒接吗？");
                    dialog.setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            RechargeHelper helper = new RechargeHelper();
                            helper.refuseFastIM(controller.getSessionAccount(), AVChatType.VIDEO, callback.getCallType(),
                                    callback.getCallStage(), callback.getRtId());
                            callback.hangUpCall();
                        }
                    });
                    dialog.setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    RechargeHelper helper = new RechargeHelper();
                    helper.refuseFastIM(controller.getSessionAccount(), AVChatType.VIDEO, callback.getCallType(),
                            callback.getCallStage(), callback.getRtId());
                    callback.hangUpCall();
                }
                break;
            case R.id.chating_video_bottom_hangup_view:
                // 30秒内挂断需确认
                if (UserSession.getInstance().getSex() == 2 && !LoginManager.getInstance().isPhoneLoginEnabled()) {
                    long now = SystemClock.elapsedRealtime();
                    long duration = now - callStartTime;
                    // Measured from callStartTime, which is 0 until showCallTimer runs; duration
                    // is then the device uptime. For example, 12000 ms into the call asks for
                    // confirmation, while 45000 ms hangs up directly.
                    if (duration < 30000) {
                        hangupDialog = new CommonDialog(context);
                        hangupDialog.addText("30秒内挂断，没有任何收益，确定挂断？");
                        // Back and outside taps cannot close this dialog; only its two buttons do.
                        hangupDialog.setCancelable(false);
                        hangupDialog.setCanceledOnTouchOutside(false);
                        hangupDialog.setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hangupDialog.dismiss();
                            }
                        });
                        hangupDialog.setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hangupDialog.dismiss();
                                callback.hangUpCall();
                            }
                        });
                        hangupDialog.show();
                        // Skips the direct hangUpCall below; the dialog's positive button performs
                        // it instead.
                        return;
                    }
                }
                callback.hangUpCall();
                break;
            case R.id.chat_video_bottom_recept_view_icon:
                // When controller.isCoinEnough() is false, the call is not accepted. A
                // recharge is requested and the recharge screen is opened instead.
                if (controller.isCoinEnough()) {
                    // Hides the Fast-mode hint before the call is accepted.
                    fastTipsView.setVisibility(View.GONE);
                    callback.acceptIncoming();
                } else {
                    callback.cancelCall();
                    // 跳转充值
                    context.startActivity(new Intent(context, RechargeDialogActivity.class));
                }

                break;
            case R.id.iv_chatting_switch_camera:
                callback.switchCamera();
                break;
            case R.id.chating_video_bottom_close_camera:
                // The camera icon is not updated here; refreshCameraIcon has to run for it to
                // change.
                callback.toggleVideoMute();
                break;
            case R.id.chating_video_bottom_gift:
                // The tapped view is passed on to showGiftPanel, as it is to showBeautyPanel
                // below.
                controller.showGiftPanel(v);
                break;
            case R.id.chating_video_bottom_huati:
                new TopicSelectDialog(context, controller.getSessionAccount(), false).show();
                break;
            case R.id.chatting_video_report:
                new VideoReportDialog(context, controller.getSessionAccount()).show();
                break;
            case R.id.chating_video_bottom_beauty:
                controller.showBeautyPanel(v);
                break;
            default:
                break;
        }
    }
}
