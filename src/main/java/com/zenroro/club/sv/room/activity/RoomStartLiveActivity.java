/*
 * Runs the anchor's start-live screen. On creation it resets the shared RoomManager, wires the
 * preview controls, fetches the cover and region, and may show a tips dialog. Tapping start checks
 * for mobile-data consent and debounces the tap, sends the title, hides the preview and asks the
 * server to start a live; the reply either streams at once or is held in pendingLive until the
 * share flow returns through onResume or onShareCancel. startStreaming fills RoomManager, opens
 * the chat room, runs a countdown overlay on a Timer and starts the streaming fragment. endLive
 * either exits at once or fetches a summary to show, and a network listener pauses streaming on
 * mobile data until the user consents through the shared MobileDataConsent flag.
 */
package com.zenroro.club.sv.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.dialog.ShareRewardDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.http.AnchorLiveResponse;
import com.zenroro.club.sv.bean.http.AnchorLiveResponse.AnchorLive;
import com.zenroro.club.sv.bean.http.EndLiveTipsResponse;
import com.zenroro.club.sv.bean.http.EndLiveTipsResponse.EndLiveTips;
import com.zenroro.club.sv.bean.http.LiveStatusResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse.EffectRank;
import com.zenroro.club.sv.beauty.view.BeautyPanel;
import com.zenroro.club.sv.chatroom.ChatRoomHandler;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.NetStateUtil;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.ReplaceLiveCoverActivity;
import com.zenroro.club.sv.live.view.LiveTipsDialog;
import com.zenroro.club.sv.room.fragment.RoomStartLiveQiniuFragment;
import com.zenroro.club.sv.room.session.MobileDataConsent;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.room.view.LiveEndSummaryDialog;
import com.zenroro.club.sv.room.view.StopLiveDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开播
 */
public class RoomStartLiveActivity extends RoomBaseActivity implements OnClickListener {

    private RelativeLayout rootLayout;
    private ImageView liveTimeImage;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set only once startStreaming has started the stream; endLive uses it to choose between
     * stopping the stream and simply finishing.
     */
    private boolean liveStarted;
    private LinearLayout contentLayout;
    private CommonDialog dialog;
    private StopLiveDialog stopLiveDialog;
    private RelativeLayout toLiveLayout;//直播预览界面
    private ImageView cameraButton,backButton;//摄像头
    private ImageView coverImage;//直播封面
    private EditText titleEdit;//标题
    private TextView startButton,regionText;//开启直播按钮
    private View shareLayout;//分享的layout
    private ImageView sharePyqImage,shareWechatImage,shareQqImage,shareQzoneImage;
    private View beautyButton;
    private BeautyPanel beautyPopup;
    /**
     * Current cover URL and its status flag, filled from the before-live response or from the
     * cover screen's result, and passed back to that screen when the cover is tapped.
     */
    private String roomBg;
    private int bgStatus;
    private SharedPrefs sharedPrefs;
    /**
     * pendingStart and pendingLive together hold a start-live response while a share is in
     * progress; onResume and onShareCancel start streaming only when both are set, then clear them
     * so streaming starts once.
     */
    private boolean pendingStart;
    private AnchorLive pendingLive;

    /**
     * Receives countdown ticks posted from the Timer thread; onDestroy nulls it so a late tick is
     * dropped instead of touching views, and startTimer replaces this initial instance.
     */
    private Handler countdownHandler=new Handler();

    /**
     * Countdown tick counter, incremented by the timer task and reset to 0 when the fifth tick
     * ends the countdown.
     */
    private int second;
    private byte[] lock = new byte[0];

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RoomManager is reset here so values left by an earlier room are cleared before this
        // anchor's uid is stored.
        ChatRoomHandler.getInstance().start(this);
        sharedPrefs = SharedPrefs.of(this, "file_settings");
        RoomManager.getInstance().reset();
        RoomManager.getInstance().setUserId(UserSession.getInstance().getUid()+"");
        initStartLiveViews();
        loadAnchorStatus();
        NetStateUtil.register(this.getApplicationContext(), this.netStateListener);// 网络监听
		// Restores the share target chosen last time; because selectedShare starts at -1,
		// selectShare selects the stored index rather than toggling it off.
		selectShare((Integer) sharedPrefs.get("room_share_last_click", 0));
        SharedPrefs sp = SharedPrefs.of(this, "file_settings");
		// The tips dialog appears on at most two launches: the counter in file_settings grows each
		// time it is shown, and the dialog is skipped once the counter reaches 2.
		int counts = (Integer) sp.get("start_live_tips_counts",
				0);
        if(counts<2){
        	new LiveTipsDialog(this).show();
			counts += 1;
			sp.put("start_live_tips_counts",
					counts);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the share flow with a held response starts streaming; clearing both
        // fields keeps a later resume from starting it again.
        if(pendingLive != null && pendingStart){
            startStreaming(pendingLive);
            pendingStart = false;
            pendingLive = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Nulled before the streamer is released so any timer tick still running skips sending its
        // message.
        countdownHandler=null;
        startLiveFragment.releaseStreamer();
        // The unregister call is wrapped so an exception there does not stop super.onDestroy and
        // the RoomManager reset below from running.
        try {
            NetStateUtil.unregister(this.getApplicationContext());
        } catch (final Exception e) {
        }
        super.onDestroy();
        RoomManager.getInstance().reset();
    }

    private void initStartLiveViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.room_main_parent);
        ViewGroup.LayoutParams parmas = rootLayout.getLayoutParams();
        // The root is sized to the screen height plus 40dp, with width at a 400:695 ratio;
        // multiplying before dividing keeps integer precision, e.g. a height of 1920 gives
        // 400*1920/695 = 1105.
        parmas.height = (int) (ScreenUtils.screenHeight + ScreenUtil.dip2px(40));
        parmas.width = 400 * parmas.height / 695;
        liveTimeImage= (ImageView) findViewById(R.id.room_start_live_time);
        toLiveLayout= (RelativeLayout) findViewById(R.id.tolive_rela);
        contentLayout= (LinearLayout) findViewById(R.id.tolive_content_layout);
        cameraButton= (ImageView) findViewById(R.id.tolive_camera);
        backButton= (ImageView) findViewById(R.id.tolive_backimage1);
        coverImage= (ImageView) findViewById(R.id.toliveimg);
        titleEdit= (EditText) findViewById(R.id.tolive_title);
        startButton= (TextView) findViewById(R.id.tolive_btn1);
        regionText= (TextView) findViewById(R.id.tolive_btn2);
        shareLayout= findViewById(R.id.tolive_share_layout);
        shareLayout.setVisibility(View.VISIBLE);
        beautyButton= findViewById(R.id.tolive_beauty_btn);
        toLiveLayout.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        startButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        sharePyqImage= (ImageView) findViewById(R.id.tolive_share_pyq);
        shareWechatImage= (ImageView) findViewById(R.id.tolive_share_wechat);
        shareQqImage= (ImageView) findViewById(R.id.tolive_share_qq);
        shareQzoneImage= (ImageView) findViewById(R.id.tolive_share_qzone);
        sharePyqImage.setOnClickListener(this);
        shareWechatImage.setOnClickListener(this);
        shareQqImage.setOnClickListener(this);
        shareQzoneImage.setOnClickListener(this);
    }

    @Override
    protected void initRoomView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_start_live_layout;
    }

    @Override
    protected void initViews() {
        // Preview height and bitrate range come from the launching intent, defaulting to 0, 400
        // and 1000 when absent; the fragment reports room events back to this activity.
        startLiveFragment = RoomStartLiveQiniuFragment.newInstance(getIntent().getIntExtra("start_live_param_high_px",0),
        		getIntent().getIntExtra("start_live_param_bitrate_min", 400),
        		getIntent().getIntExtra("start_live_param_bitrate_max", 1000));
        	startLiveFragment.setRoomCallback(this);

        getSupportFragmentManager().beginTransaction().add(R.id.room_main, startLiveFragment).commit();
    }

    @Override
    protected void showToast(String msg) {
        CommonUtils.showToast(this, msg);
    }

    @Override
    protected void showError(String msg) {
        CommonUtils.showToast(this, msg);
    }

    @Override
    protected void showRoomError() {
        // A room error goes through the same confirm-exit dialog as a user-initiated exit.
        showExitDialog();
    }

    @Override
    protected void onPhoneCallEvent(Integer event) {
        if (event.intValue() != 0) {
            event.intValue();
        }
    }

    @Override
    protected void showPrompt(final String prompt) {
        // A non-empty prompt is shown in one reused, non-cancellable dialog. Streaming stops only
        // when that dialog is first shown, not when its text is updated while it is already
        // visible, and confirming ends the live at once without the summary. An empty prompt ends
        // the live immediately.
        if (!TextUtils.isEmpty(prompt)) {
            if (stopLiveDialog == null) {
                stopLiveDialog = new StopLiveDialog(RoomStartLiveActivity.this);
                stopLiveDialog.setCancelable(false);
                stopLiveDialog.setCanceledOnTouchOutside(false);
            }
            stopLiveDialog.setContent(prompt, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopLiveDialog.dismiss();
                    endLive(true);
                }
            });
            if (!stopLiveDialog.isShowing()) {
                startLiveFragment.stopLive();
                stopLiveDialog.show();
            }
        } else {
            endLive(true);
        }
    }

    @Override
    public void onAnnouncement(String announcement) {
        // Streaming is stopped before the base class displays the announcement.
        startLiveFragment.stopLive();
        super.showAnnouncement(announcement);
    }

    @Override
    protected void enterRoom(int broadcastErr, int sex, int level, String appface, String nickname, int score, String levelBgColor, EffectRank effectRank
            , RoomHonor honor, int car, int effect, String royalMsg, int sort, int mystery) {
        super.enterRoom(broadcastErr, sex, level, appface, nickname, score, levelBgColor, effectRank
                , honor, car, effect, royalMsg, sort, mystery);
        // A positive broadcastErr switches the chat handler to polling with that value; otherwise
        // the entering user's profile fields are handed to the chat handler.
        if (broadcastErr > 0) {
            ChatRoomHandler.getInstance().startPolling(broadcastErr);
        } else {
            ChatRoomHandler.getInstance().enterRoom(sex, level, appface, nickname, score, levelBgColor, effectRank
                    , honor, car, effect, royalMsg, sort, mystery);
        }
    }

    @Override
    public void showBeautyPanel(boolean isLive,View view) {
        // The panel is created once and reports beauty changes to the streaming fragment.
        if (beautyPopup == null) {
            beautyPopup = new BeautyPanel(this);
            beautyPopup.setListener(startLiveFragment);
        }
        // During live the dismiss listener is cleared, so a listener left from a preview opening
        // cannot re-show the preview content. In preview the content layout is hidden while the
        // panel is open and restored when it closes.
        if (isLive) {
            beautyPopup.setOnDismissListener(null);
        } else {
            beautyPopup.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    contentLayout.setVisibility(View.VISIBLE);
                }
            });
            contentLayout.setVisibility(View.GONE);
        }
        beautyPopup.showAtLocation(view, Gravity.BOTTOM, 0,0);
    }

    @Override
    public void onPlainMessage(String uid, String msg) {

    }

    @Override
    public boolean isRoomActive() {
        // Returns false until the streaming fragment exists, and otherwise whether the fragment
        // reports being in a conference.
        if (startLiveFragment != null) {
            return startLiveFragment.isInConference();
        }
        return false;
    }

    private NetStateUtil.NetStateListener netStateListener = new NetStateUtil.NetStateListener() {
        @Override
        public void onNetStateChanged(final int netState) {
            // Per the code's own labels, 997 is no network and 999 is mobile data; other states
            // are ignored.
            switch (netState) {
                case 997:// 没有网络
                    CommonUtils.showToast(RoomStartLiveActivity.this, "没有监测到网络,请检查网络连接");
                    break;
                case 999:// 使用手机流量直播
                    // Without earlier consent the stream is stopped and the user is asked.
                    // Confirming records consent in the shared flag and restarts streaming.
                    // Declining calls endLive(false), so a live that has started still goes
                    // through the summary path.
                    if (MobileDataConsent.allowed) {
                        CommonUtils.showToast(RoomStartLiveActivity.this, "正在使用手机流量直播");
                    } else {
                        startLiveFragment.stopLive();
                        showDialog(false, "您目前处于非WIFI环境，是否继续？", "", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobileDataConsent.allowed = true;
                                startLiveFragment.startLive();
                            }
                        }, "", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	endLive(false);
                            }
                        });
                    }
                    break;
            }
        }
    };

    private void showExitDialog() {
        // The exit dialog is built once and reused; its confirm button ends the live through the
        // summary path, and it is shown only if it is not already showing.
        if (dialog == null) {
            dialog = new CommonDialog(this);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.addText("你确认退出直播吗?");
            dialog.setPositiveButton(getResources().getString(R.string.btn_ok), v -> {
                dialog.dismiss();
                endLive(false);
            });
            dialog.setNegativeButton(getResources().getString(R.string.btn_cancel), v -> dialog.dismiss());
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void endLive(boolean exitNow) {
        // Before streaming has started there is nothing to stop, so the activity just finishes.
        // After it has started, the stream is stopped; the room is left at once when exitNow is
        // set or getNetworkType reports -1, and otherwise the summary request below does the exit.
        if (liveStarted) {
            startLiveFragment.stopWithError(null);
            if (exitNow || NetworkUtils.getNetworkType(RoomStartLiveActivity.this) == -1) {
                exitRoom();
                finish();
            } else {
                loadEndLiveTips();
            }
        } else {
            finish();
        }
    }

    /**
     * Fetches the live summary. On result 1 with data, the room is exited and the summary shown.
     * Any other result or a network failure only dismisses the progress dialog and shows a toast,
     * without exiting the room.
     */
    public void loadEndLiveTips() {
        loading();
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/live/room/on_wheat"), new RequestParams(params)
                , new JsonResponseHandler(EndLiveTipsResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse object) {
                dismissProgerssDialog();
                int result = object.getResult();
                if (result == 1) {
                    EndLiveTipsResponse response = (EndLiveTipsResponse)object;
                    if (response.getData() != null) {
                        EndLiveTipsResponse.EndLiveTips tips = response.getData();
                        if (tips != null) {
                            exitRoom();
                            showEndLiveTips(tips);
                        }
                    }
                }else{
                    CommonUtils.showToast(RoomStartLiveActivity.this, object.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(RoomStartLiveActivity.this, getString(R.string.fail_to_net));
            }

        });
    }

    /**
     * 显示直播战报
     */
    public void showEndLiveTips(EndLiveTips tips) {
        // The summary dialog cannot be closed by back or outside taps and calls back into this
        // activity.
        LiveEndSummaryDialog dialog = new LiveEndSummaryDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(this);
        // live_time is a count of seconds, turned into a clock string by formatDuration; the other
        // counts are shown as plain strings.
        dialog.setDuration(formatDuration(Integer.valueOf(tips.getLive_time())));
        dialog.setBeanCount(String.valueOf(tips.getCash_num()));
        dialog.setScoreCount(String.valueOf(tips.getGold_num()));
        dialog.setFansCount(String.valueOf(tips.getFans_num()));
        dialog.setViewCount(String.valueOf(tips.getView_num()));
        dialog.show();
        //奖励窗口
        if(tips.getCash_num()>0||tips.getGold_num()>0){
            // The reward dialog opens on top of the summary only when the cash or gold earned is
            // positive.
            new ShareRewardDialog(RoomStartLiveActivity.this,tips.getCash_num(),tips.getGold_num()).show();
        }
    }


    /**
     * 将秒数格式化为时分秒
     */
    private String formatDuration(int duration) {
        // Durations under an hour are shown as mm:ss and longer ones as hh:mm:ss; zero or negative
        // gives 00:00, and 100 hours or more gives an empty string. E.g. 125 gives 02:05, while
        // 3725 gives 62 minutes, so hour 1, minute 2 and second 3725-3600-120 = 5, shown as
        // 01:02:05.
        int second;
        int mimute;
        int hour;
        int currentCount = duration;
        String counts = "00:00";
        if (currentCount <= 0) {
            counts = "00:00";
        } else {
            mimute = currentCount / 60;
            if (mimute < 60) {
                second = currentCount % 60;
                counts = twoDigit(mimute) + ":" + twoDigit(second);
            } else {
                hour = mimute / 60;
                if (hour > 99) {
                    counts = "";
                } else {
                    mimute = mimute % 60;
                    second = currentCount - hour * 3600 - mimute * 60;
                    counts = twoDigit(hour) + ":" + twoDigit(mimute) + ":" + twoDigit(second);
                }
            }
        }
        return counts;
    }

    /**
     * 转换一位数为两位数
     */
    private String twoDigit(int digit) {
        String returnStr;
        // Only 0 to 9 get a leading zero; negative values and values of 10 or more are returned as
        // plain numbers.
        if (digit >= 0 && digit < 10) {
            returnStr = "0" + Integer.toString(digit);
        } else {
            returnStr = "" + digit;
        }
        return returnStr;
    }

    private void loadAnchorStatus() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // The cover URL is kept both in roomBg and in RoomManager, and the region text and cover
        // image are replaced only when non-empty. A non-1 result changes nothing, and a failure
        // only shows a toast.
        ApiClient.post(ServerConfig.getApiUrl("/live/anchor/before_live"), new RequestParams(params)
                ,new JsonResponseHandler(LiveStatusResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse obj) {
                if(obj.getResult()==1){
                    LiveStatusResponse response = (LiveStatusResponse) obj;
                    String url=response.getData().getRoombg();
                    roomBg=url;
                    bgStatus=response.getData().getBg_statue();
                    RoomManager.getInstance().setRoomBg(url);
                    if(!TextUtils.isEmpty(response.getData().getRegion())){
                        regionText.setText(response.getData().getRegion());
                    }
                    if(!TextUtils.isEmpty(url)){
                        CommonUtils.loadBitmapImage(RoomStartLiveActivity.this, url, 0, coverImage);
                    }

                }
            }

            @Override
            public void onFailure(Throwable error) {
            	  CommonUtils.showToastMessage(getString(R.string.fail_to_net));
            }

        });
    }

    private void startLive() {
        requestStartLive();
    }

    private void requestStartLive() {
        // The preview panel animates out and the main dialog opens before the request is sent; the
        // loading dialog is tied to the request and dismissed in both callbacks.
        hideView(toLiveLayout);
        showMainDialog();
        LoadingDialog loadingDialog=LoadingDialogHelper.show(RoomStartLiveActivity.this,"", false);
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.postWithDialog(loadingDialog,ServerConfig.getApiUrl("/live/anchor/start_live"), new RequestParams(params)
                , new JsonResponseHandler(AnchorLiveResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse object) {
                LoadingDialogHelper.dismiss(loadingDialog);
                int result = object.getResult();
                // Only result 1 with non-null data continues to onAnchorLiveReady; any other
                // result, like a network failure, finishes the activity with a toast.
                if (result == 1) {
                    AnchorLive anchorLive = ((AnchorLiveResponse) object).getData();
                    if (anchorLive != null) {
                        onAnchorLiveReady(anchorLive);
                    }
                } else {
                    finish();
                    CommonUtils.showToast(RoomStartLiveActivity.this, object.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LoadingDialogHelper.dismiss(loadingDialog);
                finish();
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    private void onAnchorLiveReady(AnchorLive response) {
        // With a share target chosen, streaming waits: the response is held, the share is
        // launched, and onResume or onShareCancel starts streaming later. The selection index maps
        // to showShareInfo's argument with 0 and 1 swapped and 2 and 3 unchanged. Without a
        // target, 0 is stored as the remembered choice, so the next launch preselects index 0.
        if(selectedShare >= 0){
            pendingStart = true;
            if(selectedShare == 0){
                showShareInfo(1, null);
            }else if(selectedShare == 1){
                showShareInfo(0, null);
            }else if(selectedShare == 2){
                showShareInfo(2, null);
            }else if(selectedShare == 3){
                showShareInfo(3, null);
            }
            pendingLive = response;
            sharedPrefs.put("room_share_last_click", selectedShare);
        }else{
            sharedPrefs.put("room_share_last_click", 0);
            startStreaming(response);
        }
    }

    @Override
    protected void onShareCancel() {
        // Mirrors onResume, so a cancelled share still starts the held stream exactly once.
        if(pendingLive != null && pendingStart){
            startStreaming(pendingLive);
            pendingStart = false;
            pendingLive = null;
        }
    }

    private void startStreaming(AnchorLive response){
        // RoomManager is filled first because initChatRoom reads the chat room id and user id back
        // from it.
        RoomManager.getInstance().setRoomId(response.getRoomid());
        RoomManager.getInstance().setRtmpUrl(response.getRtmp());
        RoomManager.getInstance().setFaceUrl(response.getAppface());
        RoomManager.getInstance().setNickname(response.getNickname());
        RoomManager.getInstance().setChatRoomId(response.getChatRoom().getChatRoomid());
        roomView.initChatRoom(RoomManager.getInstance().getChatRoomId(), RoomManager.getInstance().getUserId());
        // The countdown overlay starts before streaming, and liveStarted is set only after
        // startLive, so from then on endLive stops the stream.
        startTimer();
        roomView.showLiveViews();
        startLiveFragment.setRoomInfo(RoomManager.getInstance().getRoomName(), response.getRoomtoken());
        startLiveFragment.startLive();
        liveStarted = true;
        loadRoomUserInfo();
    }

    private void startTimer(){
        liveTimeImage.setVisibility(View.VISIBLE);
        // Ticks 1 to 4 show countdown4 down to countdown1; the fifth tick stops the timer, hides
        // the image and resets second, so a later countdown starts again from 1.
        countdownHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(second==1){
                    liveTimeImage.setImageResource(R.drawable.countdown4);
                }else if(second==2){
                    liveTimeImage.setImageResource(R.drawable.countdown3);
                }else if(second==3){
                    liveTimeImage.setImageResource(R.drawable.countdown2);
                }else if(second==4){
                    liveTimeImage.setImageResource(R.drawable.countdown1);
                }else if(second==5){
                    stopTimer();
                    liveTimeImage.setVisibility(View.GONE);
                    second=0;
                }
                super.handleMessage(msg);
            }
        };
        timer=new Timer();
        // Runs on the Timer's thread: it bumps second and forwards the value to the handler,
        // skipping the send once onDestroy has nulled the handler.
        timerTask=new TimerTask() {
            @Override
            public void run() {
                second++;
                Message msg=new Message();
                msg.what=second;
                if(countdownHandler != null){
                    countdownHandler.sendMessage(msg);
                }
            }
        };
        // The first tick comes after one second and then one every second, so the overlay is
        // hidden five seconds after the countdown starts.
        timer.schedule(timerTask, 1000, 1000);
    }

    private void stopTimer(){
        // Both the timer and its task are cancelled and dropped, so startTimer can build fresh
        // ones.
        if(timer!=null){
            timer.cancel();
        }
        if(timerTask!=null){
            timerTask.cancel();
        }
        timer=null;
        timerTask=null;
    }

    /**
     * Index of the chosen share target, 0 to 3, or -1 when none is selected.
     */
    private int selectedShare = -1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10055 matches the request code used when opening the cover screen. An empty returned URL
        // leaves the current cover and status untouched, and a missing status reads as 0.
        if(requestCode==10055&&resultCode==RESULT_OK) {
            String url=data.getStringExtra("livebg");
            if (!TextUtils.isEmpty(url)) {
                roomBg=url;
                bgStatus=data.getIntExtra("bg_statue",0);
                CommonUtils.loadBitmapImage(this, url, 0, coverImage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关闭键盘
            case R.id.tolive_rela:
                CommonUtils.setKeyboardVisible(false, RoomStartLiveActivity.this, titleEdit);
                break;
            //开始直播
            case R.id.tolive_btn1:
                //非wifi提醒
                if (NetworkUtil.isNetAvailable(this)) {
                    // A non-Wi-Fi connection without earlier consent shows a confirm dialog and
                    // breaks out; its confirm button repeats the keyboard, rename and debounced
                    // start steps below. With no network available, these checks are skipped and
                    // the start goes ahead.
                    if (!NetworkUtil.isWifi(this)) {
                        if (!MobileDataConsent.allowed) {
                            showDialog(false, "您目前处于非WIFI环境，是否继续？", "", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobileDataConsent.allowed = true;
                                    CommonUtils.setKeyboardVisible(false, RoomStartLiveActivity.this, titleEdit);
                                    if (!titleEdit.getText().toString().equals("")) {
                                        String title = titleEdit.getText().toString();
                                        changeRoomName(title);
                                    }
                                    // Uses the same 2-second debounce and the same lastStartClick
                                    // as the direct path, so the two paths cannot both start
                                    // within that window.
                                    long now = System.currentTimeMillis();
                                    if (now - lastStartClick >= 2000) {
                                        lastStartClick = now;
                                        startLive();
                                    }
                                }
                            }, "", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	endLive(false);
                                }
                            });
                            break;
                        } else {
                            CommonUtils.showToast(this, "正在使用手机流量直播");
                        }
                    }
                }
                // The title is sent only when non-empty, and the rename request runs independently
                // of the start request without being awaited.
                CommonUtils.setKeyboardVisible(false, RoomStartLiveActivity.this, titleEdit);
                if (!titleEdit.getText().toString().equals("")) {
                    String title = titleEdit.getText().toString();
                    changeRoomName(title);
                }
                long now = System.currentTimeMillis();
                // Starts are limited to one per 2000 ms; lastStartClick starts at 0, so the first
                // tap always passes.
                if (now - lastStartClick >= 2000) {
                    lastStartClick = now;
                    startLive();
                }
                break;

            //切换摄像头
            case R.id.tolive_camera:
                startLiveFragment.switchCamera();
                break;
            //直播封面
            case R.id.toliveimg:
                // The current cover and its status go to the cover screen, whose result comes back
                // through onActivityResult.
                Intent intent=new Intent(this, ReplaceLiveCoverActivity.class);
                intent.putExtra("live_replace",roomBg);
                intent.putExtra("bg_statue",bgStatus);
                startActivityForResult(intent,10055);
                break;
            //取消按钮
            case R.id.tolive_backimage1:
                finish();
                break;
            //朋友圈
            case R.id.tolive_share_pyq:
                // Share buttons toggle: tapping the selected one clears the choice.
                selectShare(0);
                break;
            //微信
            case R.id.tolive_share_wechat:
                selectShare(1);
                break;
            //qq
            case R.id.tolive_share_qq:
                selectShare(2);
                break;
            //qq空间
            case R.id.tolive_share_qzone:
                selectShare(3);
                break;
            //磨皮
            case R.id.tolive_beauty_btn:
                // Opens the beauty panel in preview mode, anchored to the preview layout.
                showBeautyPanel(false, findViewById(R.id.tolive_rela));
                break;
        }
    }
    /**
     * Time in milliseconds of the last accepted start tap.
     */
    private long lastStartClick;

    private void selectShare(int type){
        // Tapping the already selected target resets its icon and clears the selection; otherwise
        // every icon is reset and only the tapped one is highlighted.
        if(selectedShare == type){
            if(type == 0){
                sharePyqImage.setImageResource(R.drawable.room_pyq_normal);
            }else if(type == 1){
                shareWechatImage.setImageResource(R.drawable.room_wechat_normal);
            }else if(type == 2){
                shareQqImage.setImageResource(R.drawable.room_qq_normal);
            }else if(type == 3){
                shareQzoneImage.setImageResource(R.drawable.room_qzone_normal);
            }
            selectedShare = -1;
        }else {
            sharePyqImage.setImageResource(R.drawable.room_pyq_normal);
            shareWechatImage.setImageResource(R.drawable.room_wechat_normal);
            shareQqImage.setImageResource(R.drawable.room_qq_normal);
            shareQzoneImage.setImageResource(R.drawable.room_qzone_normal);
            if(type == 0){
                sharePyqImage.setImageResource(R.drawable.room_pyq_click);
            }else if(type == 1){
                shareWechatImage.setImageResource(R.drawable.room_wechat_click);
            }else if(type == 2){
                shareQqImage.setImageResource(R.drawable.room_qq_click);
            }else if(type == 3){
                shareQzoneImage.setImageResource(R.drawable.room_qzone_click);
            }
            selectedShare  = type;
        }
    }

    public void changeRoomName(String roomname){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // Sends the new room name; no screen state depends on the response.
        params.put("roomname", roomname);
        ApiClient.post(ServerConfig.getApiUrl("/live/anchor/change_roomname"), new RequestParams(params)
                , new JsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse object) {
                object.getResult();
            }
        });
    }

    //播放动画
    private void hideView(final View view) {
        //加载动画
        Animation animation= AnimationUtils.loadAnimation(this,R.anim.push_down_out);
        // The view is set to GONE only when the slide-out animation ends, so it stays visible
        // while animating.
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animation);
    }
}
