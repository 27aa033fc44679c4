/*
 * Drives the audio-call screen: it shows or hides its sub-views for each CallState, fills in the
 * remote user's name and avatar, shows a per-minute price or income, and handles every button on
 * the screen. updateState is the entry point, and it binds the views lazily the first time an
 * audio state arrives. Name and avatar come from the user_tips server reply when there is one, and
 * from the IM user cache until then. Call actions go out through CallActionListener, and call data
 * comes from AVChatController. The call start time and the mute and speaker snapshot are shared
 * through the AvChatDataCache singleton, so the timer and the float window continue from the same
 * values.
 */
package com.zenroro.club.sv.msg.avchat;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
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
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.avchat.mode.AVChatLauncher;
import com.zenroro.club.sv.msg.avchat.mode.CallMode;
import com.zenroro.club.sv.msg.dialog.TopicSelectDialog;
import com.zenroro.club.sv.msg.type.CallState;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nim.uikit.viewinterface.SmallerWindowListener;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.List;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AudioCallPanel implements View.OnClickListener{

    private View rootView;
    private Context context;
    private CallActionListener callListener;
    private AVChatController infoProvider;
    private SmallerWindowListener windowListener;

    /**
     * Set once bindViews has looked up every view, so later audio states reuse the same
     * references.
     */
    private boolean initialized = false;
    private View giftView;
    private ImageView appFaceView;
    private TextView topNickName;
    private ImageView topPhoto;
    private TextView topFollow;
    private TextView topNameLabel;
    private TextView topTip;
    private ImageView fastTipsIcon;
    private View hangupView;
    private View hangupIcon;
    private TextView coinTip;
    private View receptView;
    private View receptIcon;
    private View mkfView;
    private View ysqView;
    private View smallerView;
    private View hangup2View;
    private Chronometer timeChronometer;
    private View audioIncludeView;
    private View callingView;
    private View bottomLayout;
    private ImageView speakerIcon;
    private ImageView micIcon;
    private View audioContainer;
    private TextView receptCoinTips;
    private View huatiView;

    private String remoteNickname;
    private String remoteAvatarUrl;
    /**
     * Becomes true only after user_tips answers with user info, and from then on refreshUserInfo
     * stops sending the request.
     */
    private boolean userTipsLoaded = false;
    private TextView selectTimeTips;
    /**
     * Hint text for the timed tip shown after connection; when it is null or empty the tip stays
     * hidden.
     */
    private String hintText;
    private CountDownTimer countDownTimer;
    /**
     * The SystemClock.elapsedRealtime() instant the call counts from; both the 30-second hang-up
     * check and the hint countdown measure from it.
     */
    private long connectStartTime;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private CommonDialog hangupDialog;

    /**
     * Only stores its arguments; no view is looked up until the first audio state reaches
     * updateState.
     */
    public AudioCallPanel(Context context, View root, CallActionListener callListener, SmallerWindowListener windowListener, AVChatController infoProvider, String hintText) {
        this.rootView = root;
        this.context = context;
        this.callListener = callListener;
        this.infoProvider = infoProvider;
        this.windowListener = windowListener;
        this.hintText = hintText;
    }

    /**
     * Returns early when already bound or when there is no root view, so repeated audio states
     * bind only once.
     */
    private void bindViews(){
        if(initialized || rootView == null){
            return ;
        }
        this.topNickName = (TextView) rootView.findViewById(R.id.chat_audio_top_nick_name);
        this.topTip = (TextView) rootView.findViewById(R.id.chat_audio_top_tip);
        this.fastTipsIcon = (ImageView) rootView.findViewById(R.id.chat_audio_bottom_fast_tips);
        this.topPhoto = (ImageView) rootView.findViewById(R.id.chating_audio_top_photo);
        this.topFollow = (TextView) rootView.findViewById(R.id.chating_audio_top_follow);
        this.topNameLabel = (TextView) rootView.findViewById(R.id.chating_audio_top_nickname);
        this.hangupView = rootView.findViewById(R.id.chat_audio_bottom_hangup_view);
        this.hangupIcon = rootView.findViewById(R.id.chat_audio_bottom_hangup_view_icon);
        this.receptView = rootView.findViewById(R.id.chat_audio_bottom_recept_view);
        this.receptIcon = rootView.findViewById(R.id.chat_audio_bottom_recept_view_icon);
        this.mkfView = rootView.findViewById(R.id.chatting_audio_mkf);
        this.ysqView = rootView.findViewById(R.id.chatting_audio_ysq);
        this.smallerView = rootView.findViewById(R.id.chat_audio_smaller);
        this.hangup2View = rootView.findViewById(R.id.chatting_audio_hangup2);
        this.timeChronometer = (Chronometer) rootView.findViewById(R.id.chat_audio_top_time);
        this.audioIncludeView = rootView.findViewById(R.id.inclu_chatting_audio);
        this.callingView = rootView.findViewById(R.id.inclu_cha_audio_calling);
        this.bottomLayout = rootView.findViewById(R.id.inclu_chat_audio_bottom);
        this.coinTip = (TextView) rootView.findViewById(R.id.common_bottom_coin_tip);
        this.audioContainer = rootView.findViewById(R.id.avchat_audio_container);
        this.speakerIcon = (ImageView) rootView.findViewById(R.id.cb_yangshengqi);
        this.micIcon = (ImageView) rootView.findViewById(R.id.cb_mic);
        this.giftView = rootView.findViewById(R.id.avchat_audio_bottom_send_gift);
        this.appFaceView = (ImageView) rootView.findViewById(R.id.appface);
        this.receptCoinTips = (TextView) rootView.findViewById(R.id.chat_audio_bottom_recept_coin_tips);
        this.huatiView = rootView.findViewById(R.id.chating_audio_bottom_huati);

        // Each listener routes into this class's onClick, which tells the buttons apart by view
        // id.
        giftView.setOnClickListener(this);
        hangupIcon.setOnClickListener(this);
        receptIcon.setOnClickListener(this);
        mkfView.setOnClickListener(this);
        ysqView.setOnClickListener(this);
        smallerView.setOnClickListener(this);
        hangup2View.setOnClickListener(this);
        huatiView.setOnClickListener(this);
        initialized = true;

        // Mission calls hide the answer buttons and are accepted right away
        if(AVChatLauncher.toCallMode(callListener.getCallType()) == CallMode.Mission){
            hangupView.setVisibility(View.INVISIBLE);
            receptView.setVisibility(View.INVISIBLE);
            // The simulated tap runs the same isCoinEnough check as a real tap, so a Mission call
            // without enough coins is cancelled and opens the recharge screen.
            onClick(receptIcon);
        }
        // Looked up after the Mission auto-accept; only startCountDown reads it, and it runs
        // later, in the AUDIO state.
        selectTimeTips = (TextView) rootView.findViewById(R.id.chatting_audio_select_time_tips);
    }

    public void updateState(CallState state){
        // Only audio states need bound views; any other state falls through the switch and just
        // hides the root in updateViewVisibility.
        if(CallState.isAudioState(state)){
            bindViews();
        }
        switch (state) {
            case OUTGOING_AUDIO_CALLING:
                refreshUserInfo();
                showStatusText("等待对方接听");
                break;
            case INCOMING_AUDIO_CALLING:
                refreshUserInfo();
                showStatusText("邀请与你语音聊天");
                // The fast-call tip icon shows only when the call type maps to CallMode.Fast.
                if(AVChatLauncher.toCallMode(callListener.getCallType()) == CallMode.Fast) {
                    fastTipsIcon.setVisibility(View.VISIBLE);
                }else{
                    fastTipsIcon.setVisibility(View.GONE);
                }
                break;
            case AUDIO:
                // Debug logs compare the cached mute and speaker snapshot with the live SDK
                // values.
                AppLogger.getInstance().error("sym", "mute:" + AvChatDataCache.getInstance().isFloatingShown() + "--" + AVChatManager.getInstance().isLocalAudioMuted());
                AppLogger.getInstance().error("sym", "speeker:" + AvChatDataCache.getInstance().isNotifyEnabled() + "--" + AVChatManager.getInstance().speakerEnabled());
                refreshUserInfo();
                // Starts the timer from the shared start time and then the hint countdown, which
                // needs connectStartTime set here.
                startTimer(true);
                // Prefers the nickname from user_tips and falls back to the IM display name of the
                // session account.
                if(!TextUtils.isEmpty(remoteNickname)){
                    showStatusText("与" + remoteNickname + "语音通话中");
                }else {
                    showStatusText("与" + UserInfoHelper.getUserDisplayName(infoProvider.getSessionAccount()) + "语音通话中");
                }
                // The icons follow the SDK's current mute and speaker state, not a value cached in
                // this panel.
                updateMuteIcon(AVChatManager.getInstance().isLocalAudioMuted());
                updateSpeakerIcon(AVChatManager.getInstance().speakerEnabled());

                break;
            case INCOMING_AUDIO_TO_VIDEO:
                refreshUserInfo();
                showStatusText("邀请你视频聊天");
                if(AVChatLauncher.toCallMode(callListener.getCallType()) == CallMode.Fast) {
                    fastTipsIcon.setVisibility(View.VISIBLE);
                }else{
                    fastTipsIcon.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Runs for every state; for non-audio states it passes false and only hides the root.
        updateViewVisibility(CallState.isAudioState(state),state);
    }

    /**
     * Example: an outgoing Mission call hides the container, the calling view and the bottom bar,
     * but still fills in the coin tip.
     */
    private void updateViewVisibility(boolean visible,CallState callState) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible) {
            if(callState == CallState.OUTGOING_AUDIO_CALLING){
                if (AVChatLauncher.toCallMode(callListener.getCallType()) == CallMode.Mission) {
                    audioContainer.setVisibility(View.GONE);
                    callingView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }else{
                    audioContainer.setVisibility(View.VISIBLE);
                    callingView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                // Outgoing side: the price or income goes into coinTip.
                updateCoinTip(true);
            }else if(callState == CallState.INCOMING_AUDIO_CALLING){
                if (AVChatLauncher.toCallMode(callListener.getCallType()) == CallMode.Mission) {
                    hangupView.setVisibility(View.GONE);
                    receptView.setVisibility(View.GONE);
                    callingView.setVisibility(View.GONE);
                    audioContainer.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }else{
                    hangupView.setVisibility(View.VISIBLE);
                    receptView.setVisibility(View.VISIBLE);
                    callingView.setVisibility(View.VISIBLE);
                    audioContainer.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                // Incoming side: coinTip is hidden and updateCoinTip(false) fills receptCoinTips
                // instead.
                coinTip.setVisibility(View.INVISIBLE);
                updateCoinTip(false);
            }else if (callState == CallState.INCOMING_AUDIO_TO_VIDEO) {
                audioContainer.setVisibility(View.GONE);
                coinTip.setVisibility(View.INVISIBLE);
            } else if (callState == CallState.AUDIO) {
                audioContainer.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                audioIncludeView.setVisibility(View.VISIBLE);
                callingView.setVisibility(View.GONE);
                coinTip.setVisibility(View.INVISIBLE);
                receptView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * isGoing picks the label: coinTip for outgoing calls, receptCoinTips for incoming, and the
     * other one is hidden. A price wins over income. For example, price 0 and income 5 give "+5"
     * plus the bean name per minute, and both at 0 leave the label invisible.
     */
    private void updateCoinTip(boolean isGoing){
        if(isGoing) {
            receptCoinTips.setVisibility(View.INVISIBLE);
            if (infoProvider.getPrice() > 0) {
                coinTip.setText(infoProvider.getPrice() + context.getResources().getString(R.string.energy) + "/分钟");
                coinTip.setVisibility(View.VISIBLE);
            } else if (infoProvider.getIncome() > 0) {
                coinTip.setText("+" + infoProvider.getIncome() + CurrencyNames.getBeanName() + "/分钟");
                coinTip.setVisibility(View.VISIBLE);
            }else{
                coinTip.setVisibility(View.INVISIBLE);
            }
        }else{
            coinTip.setVisibility(View.INVISIBLE);
            if (infoProvider.getPrice() > 0) {
                receptCoinTips.setText(infoProvider.getPrice() + context.getResources().getString(R.string.energy) + "/分钟");
                receptCoinTips.setVisibility(View.VISIBLE);
            } else if (infoProvider.getIncome() > 0) {
                receptCoinTips.setText("+" + infoProvider.getIncome() + context.getResources().getString(R.string.bean) + "/分钟");
                receptCoinTips.setVisibility(View.VISIBLE);
            }else{
                receptCoinTips.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles every click set up in bindViews, plus the simulated answer tap for Mission
        // calls.
        switch(v.getId()){
            case R.id.avchat_audio_bottom_send_gift:{
                infoProvider.showGiftPanel(v);
                break;
            }
            case R.id.chat_audio_bottom_hangup_view_icon:{
                // Only an incoming Fast call asks for confirmation before rejecting.
                if(callListener.isIncoming() && AVChatLauncher.toCallMode(callListener.getCallType()) == CallMode.Fast){
                    final CommonDialog dialog = new CommonDialog(context);
                    dialog.addText("拒接可能影响你的推荐分，确定拒接吗？");
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On confirm, the refusal is reported, then the dialog closes, then
                            // the call hangs up.
                            new RechargeHelper().refuseFastIM(infoProvider.getSessionAccount(), AVChatType.AUDIO, callListener.getCallType(), callListener.getCallStage(), callListener.getRtId());
                            dialog.dismiss();
                            callListener.hangUpCall();
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // Returning here skips the hangUpCall below, so the call ends only if the user
                    // confirms.
                    return ;
                }else {
                    // Every other case reports the refusal at once and then falls through to hang
                    // up.
                    new RechargeHelper().refuseFastIM(infoProvider.getSessionAccount(), AVChatType.AUDIO, callListener.getCallType(), callListener.getCallStage(), callListener.getRtId());
                }
                callListener.hangUpCall();
                break;
            }
            case R.id.chat_audio_bottom_recept_view_icon:{
                // Answering needs isCoinEnough(). Otherwise the call is cancelled and the
                // recharge screen opens instead of answering.
                if(infoProvider.isCoinEnough()) {
                    fastTipsIcon.setVisibility(View.GONE);
                    callListener.acceptIncoming();
                }else{
                    callListener.cancelCall();
                    Intent intent = new Intent(context,RechargeDialogActivity.class);
                    context.startActivity(intent);
                }
                break;
            }
            case R.id.chat_audio_smaller:{
                // Checks the system-alert-window permission with request code 100; the float
                // window opens only on success.
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {

                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // Does nothing unless the cache says the call is still on screen or
                        // already in the small window.
                        if(AvChatDataCache.getInstance().isCallActive()){
                            //开启小窗口
                            View view = LayoutInflater.from(v.getContext()).inflate(R.layout.avchat_audio_windowmanager_layout,null);
                            infoProvider.showFloatWindow(view,false);
                            // Copies the live mute state, speaker state and chronometer base into
                            // the cache (under floatingShown, notifyEnabled and callStartTime)
                            // before this screen is finished.
                            AvChatDataCache.getInstance().setFloatingShown(AVChatManager.getInstance().isLocalAudioMuted());
                            AvChatDataCache.getInstance().setNotifyEnabled(AVChatManager.getInstance().speakerEnabled());
                            AvChatDataCache.getInstance().setCallStartTime(timeChronometer.getBase());
                            // The listener is optional; when it is set, it is told to finish the
                            // current screen.
                            if(windowListener != null){
                                windowListener.currentFinish();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Denied: shows the library's dialog that leads to the app's permission
                        // settings.
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(context).setTitle("友好提醒")
                                .setMessage("请在设置->权限管理->悬浮窗，开启悬浮窗权限才可以使用该功能")
                                .setPositiveButton("好，去设置")
                                .show();
                    }
                }).checkSystemAlertWindowPermission(context,100);

                break;
            }
            case R.id.chating_audio_bottom_huati:{
                new TopicSelectDialog(context,infoProvider.getSessionAccount(), false).show();
                break;
            }
            case R.id.chatting_audio_hangup2:{
                // Both times come from elapsedRealtime. Example: a connect at 100000 and a tap at
                // 120000 give 20000 < 30000, so the confirmation path runs; after 30 seconds the
                // call hangs up at once.
                if (UserSession.getInstance().getSex() == 2 && SystemClock.elapsedRealtime() - connectStartTime < 30000) {
                    if (!LoginManager.getInstance().isPhoneLoginEnabled()){
                        hangupDialog = new CommonDialog(context);
                        hangupDialog.addText("30秒内挂断，没有任何收益，确定挂断？");
                        // Neither back nor an outside touch closes it, so one of the two buttons
                        // must be chosen.
                        hangupDialog.setCancelable(false);
                        hangupDialog.setCanceledOnTouchOutside(false);
                        hangupDialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hangupDialog.dismiss();
                            }
                        });
                        hangupDialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hangupDialog.dismiss();
                                callListener.hangUpCall();
                            }
                        });
                        hangupDialog.show();
                    }
                } else {
                    callListener.hangUpCall();
                }
                break;
            }
            case R.id.chatting_audio_mkf:{
                toggleMute();
                break;
            }
            case R.id.chatting_audio_ysq:{
                toggleSpeaker();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads the SDK's current state, applies its opposite, and paints the icon from the new value.
     */
    private void toggleMute(){
        boolean mute = !AVChatManager.getInstance().isLocalAudioMuted();
        AVChatManager.getInstance().muteLocalAudio(mute);
        updateMuteIcon(mute);
    }

    /**
     * Muted shows the crossed microphone; unmuted shows the normal one.
     */
    private void updateMuteIcon(boolean mute){
        if(mute){
            micIcon.setImageResource(R.drawable.chatting_mkf_mute);
        }else{
            micIcon.setImageResource(R.drawable.chatting_mkf);
        }
    }

    /**
     * Same flip pattern as toggleMute, applied to the speakerphone.
     */
    private void toggleSpeaker(){
        boolean speaker = !AVChatManager.getInstance().speakerEnabled();
        AVChatManager.getInstance().setSpeaker(speaker);
        updateSpeakerIcon(speaker);
    }

    /**
     * Speaker on shows the normal icon; off shows the muted-speaker icon.
     */
    private void updateSpeakerIcon(boolean speaker){
        if(speaker){
            speakerIcon.setImageResource(R.drawable.chatting_ysq);
        }else{
            speakerIcon.setImageResource(R.drawable.chatting_ysq_mute);
        }
    }

    /**
     * Runs on every audio state. Until a non-empty avatar URL arrives, each call loads the IM
     * cache fallback, and sends user_tips again until user_tips has answered with user info.
     */
    private void refreshUserInfo() {
        final String account = infoProvider.getSessionAccount();
        // Both name labels get the same text: the user_tips nickname if present, else the IM
        // display name.
        if(!TextUtils.isEmpty(remoteNickname)){
            topNickName.setText(remoteNickname);
            topNameLabel.setText(remoteNickname);
        }else{
            topNickName.setText(UserInfoHelper.getUserDisplayName(account));
            topNameLabel.setText(UserInfoHelper.getUserDisplayName(account));
        }

        {
            // The same URL is loaded twice: with rounded corners (radius 25) into the large face
            // view, and circle-cropped into the small top photo.
            if(!TextUtils.isEmpty(remoteAvatarUrl)) {
                Glide.with(context.getApplicationContext()).load(remoteAvatarUrl)
                        .apply(new RequestOptions().error(R.drawable.room_loading)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.room_loading)
                                .transform(new RoundedCorners(25))).into(appFaceView);
                Glide.with(context.getApplicationContext()).load(remoteAvatarUrl)
                        .apply(new RequestOptions().transform(new CircleCrop())
                                .placeholder(R.drawable.default_newblogfaceico)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(topPhoto);
                // The listener also gets the URL, to use as the cover.
                callListener.loadCover(remoteAvatarUrl);

            }else {
                // The avatar stays empty when the IM cache has no entry for the account.
                String avatar = "";
                if(NimUserInfoCache.getInstance().getUserInfo(account) != null){
                    avatar = NimUserInfoCache.getInstance().getUserInfo(account).getAvatar();
                }
                Glide.with(context.getApplicationContext()).load(avatar)
                        .apply(new RequestOptions().error(R.drawable.room_loading)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.room_loading)
                                .transform(new RoundedCorners(25))).into(appFaceView);
                Glide.with(context.getApplicationContext()).load(avatar)
                        .apply(new RequestOptions().transform(new CircleCrop())
                                .placeholder(R.drawable.default_newblogfaceico)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(topPhoto);
                callListener.loadCover(avatar);
                // Asks the server only until a reply has been applied.
                if (!userTipsLoaded) {
                    requestUserTips();
                }
            }
        }
    }

    /**
     * Fetches the remote user's nickname, avatar and follow flag, then repaints and sets up the
     * follow button.
     */
    private void requestUserTips() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // roomid is filled from UserSession's uid; tuid is the remote account.
        params.put("roomid", "" + UserSession.getInstance().getUid());
        params.put("tuid", infoProvider.getSessionAccount());
        // The reply is parsed as UserTipsResponse and handed to onSuccess.
        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_tips/v2"), new RequestParams(params), new JsonResponseHandler(UserTipsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResult) {
                // Only result 1 with non-null data and userinfo is applied; any other reply
                // changes nothing.
                if (baseResult.getResult() == 1) {
                    UserTipsResponse response = (UserTipsResponse) baseResult;
                    if (response.getData() != null && response.getData().getUserinfo() != null) {
                        remoteNickname = response.getData().getUserinfo().getNickname();
                        remoteAvatarUrl = response.getData().getUserinfo().getAppface();
                        // Set before the nested refresh, so that refresh does not send the request
                        // again even when the returned avatar is empty.
                        userTipsLoaded = true;
                        // Repaints with the server values. Later refreshes skip this request.
                        refreshUserInfo();
                        // Follow 1 hides the follow button; any other value shows it and sets it
                        // to send the follow request.
                        if (response.getData().getUserinfo().getFollow() == 1) {
                            if (topFollow != null) {
                                topFollow.setVisibility(View.GONE);
                            }
                        } else {
                            if (topFollow != null) {
                                topFollow.setVisibility(View.VISIBLE);
                                topFollow.setOnClickListener(new View.OnClickListener() {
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

            // Failures leave userTipsLoaded false, so the next refreshUserInfo retries the
            // request.
            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Follows the session account. On success a toast appears and the follow button hides;
     * otherwise the server's message is shown.
     */
    private void followUser() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("follow_uid", infoProvider.getSessionAccount());
        ApiClient.post(ServerConfig.getApiUrl("/live/fans/follow"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResult) {
                // Only result 1 counts as success.
                if (baseResult.getResult() == 1) {
                    CommonUtils.showToast(context, context.getString(R.string.follow_success));
                    if (topFollow != null) {
                        topFollow.setVisibility(View.GONE);
                    }
                } else {
                    CommonUtils.showToast(context, baseResult.getMsg());
                }
            }
        });
    }

    /**
     * Sets the line under the name and makes sure it is visible.
     */
    private void showStatusText(String text){
        topTip.setText(text);
        topTip.setVisibility(View.VISIBLE);
    }


    /**
     * Passing false only hides the chronometer; true shows it, starts it from the shared start
     * time and starts the hint countdown.
     */
    private void startTimer(boolean on) {
        timeChronometer.setVisibility(on?View.VISIBLE:View.GONE);
        if (on) {
            // The first read after the cache is cleared stamps the current elapsedRealtime, so a
            // new call counts from now.
            long callStartTime = AvChatDataCache.getInstance().getCallStartTime();
            timeChronometer.setBase(callStartTime);
            // Each tick writes the base back into the cache, so the cache always holds the base
            // this chronometer is showing.
            timeChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    AvChatDataCache.getInstance().setCallStartTime(chronometer.getBase());
                }
            });
            timeChronometer.start();
            // Uses the same instant as the chronometer base, so a rebuilt panel measures 30
            // seconds and the hint from the original call start.
            connectStartTime = AvChatDataCache.getInstance().getCallStartTime();

            startCountDown();
        }
    }

    /**
     * Shows hintText until totalSecond seconds have passed since connectStartTime, counting time
     * already elapsed before this panel started.
     */
    private void startCountDown() {
        if (TextUtils.isEmpty(hintText)) {
            selectTimeTips.setVisibility(View.GONE);
            return;
        }
        // The hint stays 60 seconds, or 10 seconds when its text mentions that
        long totalSecond = 60;
        if (hintText.contains("10秒")) {
            totalSecond = 10;
        }

        // If the window has already passed (for example, the panel reopened after 70 s with a 60 s
        // hint), the tip stays hidden.
        long elapsedTime = SystemClock.elapsedRealtime() - connectStartTime;
        if (elapsedTime >= totalSecond * 1000L) {
            selectTimeTips.setVisibility(View.GONE);
            return;
        }
        // Cancels any earlier countdown, so repeated AUDIO updates do not leave two timers
        // running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        selectTimeTips.setVisibility(View.VISIBLE);
        selectTimeTips.setText(hintText);
        // The run is one second longer than the window, minus the time already elapsed. Example: a
        // 10 s hint with 4000 ms elapsed gives 11000 - 4000 = 7000 ms.
        countDownTimer = new CountDownTimer((totalSecond + 1) * 1000L - elapsedTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Hides the tip once less than a second is left; onFinish hides it as well.
                if (millisUntilFinished / 1000 == 0) {
                    selectTimeTips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                selectTimeTips.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }
}
