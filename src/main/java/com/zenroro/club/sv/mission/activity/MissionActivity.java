/*
 * Runs the screen where the user asks the server to be matched for a video or audio call, with a
 * beauty-filtered camera preview behind it. onCreate builds the views, starts the preview through
 * the BeautyStreamManager singleton and fetches the user's photo for a blurred background. The
 * apply button passes through an optional mobile-data prompt and a video rules dialog, then
 * requestMission(true) posts an ask. On success startConnecting registers an IM observer, shows
 * the waiting layout and starts a countdown. Any leave request (timer expiry, close button, back
 * key, onStop) runs stopConnecting on success, and the requesting flag lets only one ask or leave
 * post be in flight at a time.
 */
package com.zenroro.club.sv.mission.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.UserTipsResponse;
import com.zenroro.club.sv.beauty.view.BeautyPanel;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.mission.support.BeautyStreamManager;
import com.zenroro.club.sv.msg.dialog.VideoChatRulesDialog;
import com.zenroro.club.sv.msg.attachment.RoomMessage;
import com.zenroro.club.sv.msg.type.CustomMessageType;
import com.zenroro.club.sv.room.session.MobileDataConsent;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.helper.VideoAuthLauncher;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.List;

/**
 * Description: 视频接单
 */
public class MissionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView photoView;
    private GLSurfaceView preview;
    /**
     * toggleChatType shows one of videoMenuLayout and audioMenuLayout and hides the other to match
     * chatType, while connectingLayout takes the place of topLayout and the apply button during a
     * wait.
     */
    private View topLayout, videoMenuLayout, audioMenuLayout, videoMenu,
            audioMenu, tipsLayout, connectingLayout, connectingStatus, connectingClose;
    private TextView applyButton, applyTips, connectingNum, connectingNumTips;

    private LinearLayout tipsContent;
    private BeautyPanel beautyDialog;
    /**
     * The countdown for the current wait, created by startConnecting; stopConnecting, onFinish and
     * onDestroy each cancel it and set it back to null.
     */
    private CountDownTimer timer;

    /**
     * Starts as VIDEO. It picks the type parameter sent with an ask ("3" for audio, "4" for video)
     * and decides whether applyMission shows the rules dialog.
     */
    private AVChatType chatType = AVChatType.VIDEO;
    /**
     * connecting is true from a successful ask until stopConnecting, and it gates observer
     * updates, the back key and cleanup in onDestroy. requesting is true while a post is pending,
     * so a second tap, or a leave during an ask, is dropped rather than queued.
     */
    private boolean connecting, requesting = false;

    /**
     * Length of one wait: 60 gives a CountDownTimer of 60 * 1000 = 60000 ms.
     */
    private int waitSeconds = 60;

    /**
     * Registered through observeMessages only while waiting, and it receives batches of incoming
     * IM messages.
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            handleMessages(imMessages);
        }

        public void handleMessages(List<IMMessage> imMessages) {

            if (imMessages == null || imMessages.isEmpty()) {
                return;
            }
            for (IMMessage message : imMessages) {
                // Only messages whose session id is the literal "911" are examined, and the null
                // check keeps equals from throwing.
                if (message.getSessionId() != null && message.getSessionId().equals("911")) {
                    CustomMessageType customMessageType = CustomMessageType.fromMessage(message);
                    if (customMessageType == CustomMessageType.custom_system_tips) {
                        // Relies on custom_system_tips messages carrying a RoomMessage attachment,
                        // since the cast would throw for any other attachment type.
                        RoomMessage attachment = (RoomMessage) message.getAttachment();
                        if (connecting) {
                            // While waiting, a tips type of 220 carries a count shown in
                            // connectingNum; for example, tipsNum 3 displays "3" beside the
                            // connectingNumTips text.
                            if (attachment.getTipsType() == 220) {
                                connectingNum.setText(String.valueOf(attachment.getTipsNum()));
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission);
        // Keeps the display awake while the preview and any wait are running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        // The preview starts at once because chatType begins as VIDEO, and requestUserTips then
        // loads the background image asynchronously.
        startPreview();
        requestUserTips();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).
                fitsSystemWindows(false)
                .statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont())
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes capture on every resume, including the first one that follows start in onCreate.
        BeautyStreamManager.getInstance().resumeCapture();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops the stream and sends a leave request so the user is not left
        // waiting on the server; requestMission drops it if another post is still pending.
        BeautyStreamManager.getInstance().pauseCapture();
        BeautyStreamManager.getInstance().stop();
        requestMission(false);
    }

    @Override
    public void onBackPressed() {
        // Back closes the tips overlay first. While waiting, it sends a leave and keeps the screen
        // open, and on success stopConnecting restores the apply state; otherwise it finishes.
        if (tipsLayout.getVisibility() == View.VISIBLE) {
            tipsLayout.setVisibility(View.GONE);
        } else {
            if (connecting) {
                requestMission(false);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BeautyStreamManager.getInstance().destroy();
        setConnectingAnimation(false);
        // If no leave response has run stopConnecting yet, the observer is still registered and is
        // removed here.
        if (connecting) {
            observeMessages(false);
            connecting = false;
        }
        // Cancelled so that onFinish cannot fire and post a leave after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initViews() {
        photoView = (ImageView) findViewById(R.id.mission_photo);
        preview = (GLSurfaceView) findViewById(R.id.mission_preview);
        topLayout = findViewById(R.id.mission_top);

        // The cast requires topLayout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // Pushes the top bar down by the value from ImmersionBar.getStatusBarHeight(this), added to
        // the margin set in the layout.
        layoutParams.setMargins(0, layoutParams.topMargin + ImmersionBar.getStatusBarHeight(this), 0, 0);
        topLayout.setLayoutParams(layoutParams);

        videoMenuLayout = findViewById(R.id.mission_menu_video_layout);
        audioMenuLayout = findViewById(R.id.mission_menu_audio_layout);
        videoMenu = findViewById(R.id.mission_menu_video);
        audioMenu = findViewById(R.id.mission_menu_audio);
        videoMenu.setOnClickListener(this);
        audioMenu.setOnClickListener(this);
        applyButton = (TextView) findViewById(R.id.mission_apply_btn);
        applyTips = (TextView) findViewById(R.id.mission_apply_tips);
        applyButton.setOnClickListener(this);
        findViewById(R.id.mission_exit).setOnClickListener(this);
        findViewById(R.id.mission_beauty).setOnClickListener(this);

        connectingLayout = findViewById(R.id.mission_connecting);
        connectingClose = findViewById(R.id.mission_connecting_close);
        connectingClose.setOnClickListener(this);
        connectingNum = (TextView) findViewById(R.id.mission_connecting_num);
        connectingNumTips = (TextView) findViewById(R.id.mission_connecting_num_tips);
        connectingStatus = findViewById(R.id.mission_connecting_status);
        connectingLayout.setVisibility(View.GONE);

        tipsLayout = findViewById(R.id.mission_tips);

        // Tips are shown once: the "mission_tips" flag defaults to true and is written false as
        // soon as the rows are built, so later launches skip the overlay even if it was never
        // closed.
        SharedPrefs sp = SharedPrefs.of(this, "file_settings");
        boolean showTips = (boolean) sp.get("mission_tips", true);
        // Both extras are optional. Empty chatting tips clear and hide applyTips, and
        // stopConnecting checks that empty text before showing it again.
        String[] tipsContentList = getIntent().getStringArrayExtra("tips_content");
        String chattingTips = getIntent().getStringExtra("tips_chatting");
        if (!TextUtils.isEmpty(chattingTips)) {
            // Html.fromHtml renders the markup carried in the extra instead of showing raw tags.
            applyTips.setText(Html.fromHtml(chattingTips));
        } else {
            applyTips.setText("");
            applyTips.setVisibility(View.GONE);
        }
        // Rows are built only when the flag is set and the array is non-null and non-empty;
        // otherwise the overlay's visibility and its close listener are left untouched.
        if (showTips && tipsContentList != null && tipsContentList.length > 0) {
            tipsContent = (LinearLayout) findViewById(R.id.mission_tips_content);
            sp.put("mission_tips", false);
            // Each string becomes a horizontal row made of a dot and the text. The first row has a
            // 25dp top margin and later rows have 22dp.
            for (int i = 0; i < tipsContentList.length; i++) {
                LinearLayout item = new LinearLayout(this);
                item.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // dip2px converts dp values to pixels for the current screen density.
                itemLayoutParams.leftMargin = ScreenUtil.dip2px(20);
                itemLayoutParams.rightMargin = ScreenUtil.dip2px(30);
                if (i == 0) {
                    itemLayoutParams.topMargin = ScreenUtil.dip2px(25);
                } else {
                    itemLayoutParams.topMargin = ScreenUtil.dip2px(22);
                }
                item.setLayoutParams(itemLayoutParams);

                TextView dotView = new TextView(this);
                LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                dotLayoutParams.rightMargin = ScreenUtil.dip2px(5);
                dotView.setLayoutParams(dotLayoutParams);
                dotView.setTextSize(14);
                dotView.setTextColor(getResources().getColor(R.color.gray_0c));
                dotView.setText("·");

                TextView textView = new TextView(this);
                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(textLayoutParams);
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(R.color.gray_0c));
                textView.setText(tipsContentList[i]);
                item.addView(dotView);
                item.addView(textView);
                tipsContent.addView(item);
            }
            tipsLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.mission_tips_close).setOnClickListener(this);
        }

        if(UserSession.getInstance().getSex() == 2) {
            applyButton.setText("呼叫"+ CurrencyNames.getFriendCallName());
            connectingNumTips.setText("位"+CurrencyNames.getFriendCallName()+"已收到你的速配邀请");
        }else {
            applyButton.setText("呼叫"+ CurrencyNames.getFriendCallName());
            connectingNumTips.setText("位"+CurrencyNames.getFriendCallName()+"已收到你的速配邀请");
        }

    }

    private void startPreview() {
        // The same singleton instance is later paused, resumed, stopped and destroyed by the
        // lifecycle methods, so the preview's state follows this activity.
        BeautyStreamManager.getInstance().start(this, preview);
    }

    private void toggleChatType() {
        // Switching to audio hides the preview and stops the stream. Switching back only makes the
        // preview visible and calls resumeCapture.
        if (chatType == AVChatType.VIDEO) {
            audioMenuLayout.setVisibility(View.VISIBLE);
            videoMenuLayout.setVisibility(View.GONE);
            chatType = AVChatType.AUDIO;
            preview.setVisibility(View.GONE);
            BeautyStreamManager.getInstance().pauseCapture();
            BeautyStreamManager.getInstance().stop();
        } else {
            videoMenuLayout.setVisibility(View.VISIBLE);
            audioMenuLayout.setVisibility(View.GONE);
            chatType = AVChatType.VIDEO;
            preview.setVisibility(View.VISIBLE);
            BeautyStreamManager.getInstance().resumeCapture();
        }
    }


    private void startConnecting() {
        // The observer is registered and the count reset to 0 before connecting is set, so each
        // wait shows only counts received after it began.
        observeMessages(true);
        connectingNum.setText(String.valueOf(0));
        connecting = true;
        applyButton.setVisibility(View.GONE);
        applyTips.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.VISIBLE);
        setConnectingAnimation(true);
        // Any earlier countdown is cancelled so that only one timer is ever live.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Ticks every 1000 ms for waitSeconds, but onTick does nothing; only expiry matters.
        timer = new CountDownTimer(waitSeconds*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // On expiry a leave is posted, and its success runs stopConnecting. A toast
                // follows, and the timer reference is cleared here.
                requestMission(false);
                if(UserSession.getInstance().getSex() == 2){
                    CommonUtils.showToast(MissionActivity.this, "当前暂无合适的" + CurrencyNames.getFriendCallName() + "，请稍后再试");
                }else{
                    CommonUtils.showToast(MissionActivity.this, "当前暂无合适的" + CurrencyNames.getFriendCallName() + "，请稍后再试");
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        };
        timer.start();
    }

    /**
     * Undoes startConnecting. It runs from the success callback of a leave request.
     */
    public void stopConnecting() {
        observeMessages(false);
        connecting = false;
        applyButton.setVisibility(View.VISIBLE);
        // Shown again only if it has text, so it stays hidden when no chatting tips extra was
        // given.
        if (!TextUtils.isEmpty(applyTips.getText())) {
            applyTips.setVisibility(View.VISIBLE);
        }
        topLayout.setVisibility(View.VISIBLE);
        connectingLayout.setVisibility(View.GONE);
        setConnectingAnimation(false);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void setConnectingAnimation(boolean show) {
        // Expects the status view's background to be an AnimationDrawable. A null background just
        // hides the view.
        AnimationDrawable animationDrawable = (AnimationDrawable) connectingStatus.getBackground();
        if (animationDrawable != null) {
            if (show) {
                connectingStatus.setVisibility(View.VISIBLE);
                // The isRunning checks avoid restarting a running animation or stopping one that
                // is already stopped.
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            } else {
                connectingStatus.setVisibility(View.GONE);
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
        } else {
            connectingStatus.setVisibility(View.GONE);
        }
    }

    private void requestUserTips() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // Both roomid and tuid are the current user's own uid.
        params.put("roomid", UserSession.getInstance().getUid() + "");
        params.put("tuid", UserSession.getInstance().getUid() + "");
        String url = ServerConfig.getApiUrl("/live/room/user_tips/v2");
        RequestParams param = new RequestParams(params);
        ApiClient.post(url, param, new JsonResponseHandler(UserTipsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                // Only a result of 1 with user info loads the blurred avatar into photoView, using
                // video_pa_boy_bg as the placeholder. A failure is ignored and the view keeps its
                // layout image.
                if (httpBaseResponse.getResult() == 1) {
                    UserTipsResponse response = (UserTipsResponse) httpBaseResponse;
                    if (response.getData() != null && response.getData().getUserinfo() != null) {
                        CommonUtils.loadBlurredImage(getApplicationContext(), response.getData().getUserinfo().getAppface(),
                                R.drawable.video_pa_boy_bg, photoView);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    private void requestMission(final boolean isApply) {
        if (requesting) {
            return;
        }
        requesting = true;
        // Picks the ask or leave endpoint; type is sent only with an ask.
        String url = ServerConfig.getApiUrl(isApply ? "/social/mission/ask" : "/social/mission/leave");
        HashMap<String,String> params = CommonUtils.getCommonParams();
        String type = chatType == AVChatType.AUDIO ? "3" : "4";
        if (isApply) {
            params.put("type", type);
        }
        RequestParams request = new RequestParams(params);

        ApiClient.post(url, request, new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Cleared first in both callbacks, so every outcome, including the dialog
                // branches, allows the next request.
                requesting = false;
                if (response.getResult() == 1) {
                    // State changes only on result 1. Any other result leaves connecting as it
                    // was; for example, a failed leave keeps the waiting UI and the timer running.
                    if (isApply) {
                        startConnecting();
                    } else {
                        stopConnecting();
                    }
                } else if (response.getResult() == -21001) {
                    CommonDialog dialog = new CommonDialog(MissionActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addText(response.getMsg());
                    dialog.setPositiveButton("去认证", v -> {
                        dialog.dismiss();
                        VideoAuthLauncher.fetchAuthInfo(MissionActivity.this);
                    });
                    dialog.setNegativeButton("取消", v -> dialog.dismiss());
                    dialog.show();
                }  else if (response.getResult() == -10008) {
                    CommonDialog dialog = new CommonDialog(MissionActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addText(response.getMsg());
                    dialog.setPositiveButton("充值", v -> {
                        dialog.dismiss();
                        openRecharge();
                    });
                    dialog.setNegativeButton("取消", v -> dialog.dismiss());
                    dialog.show();
                }else {
                    CommonUtils.showToast(MissionActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                requesting = false;
                // A network failure shows a generic toast and leaves the waiting state unchanged.
                super.onFailure(error);
                CommonUtils.showToast(MissionActivity.this, getString(R.string.fail_to_net));
            }
        });
    }


    // 打开充值界面
    private void openRecharge() {
        // RechargeDialogActivity opens above this screen, sliding in from the bottom while this
        // one fades.
        Intent rechargeIntent = new Intent(this, RechargeDialogActivity.class);
        startActivity(rechargeIntent);
        overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.alpha_out);
    }

    @Override
    public void onClick(View v) {
        // Both menu entries go to the same toggle, so tapping either one flips chatType.
        switch (v.getId()) {
            case R.id.mission_menu_audio:
            case R.id.mission_menu_video:
                toggleChatType();
                break;
            case R.id.mission_apply_btn:
                // On a connected non-Wi-Fi network, the static MobileDataConsent.allowed flag
                // decides: once set, the user only sees a toast, and until then a confirm dialog
                // asks first. Wi-Fi or no network goes straight to applyMission, and
                // requestMission's onFailure handles the offline case.
                if (NetworkUtil.isNetAvailable(this) && !NetworkUtil.isWifi(this)) {
                    if (MobileDataConsent.allowed) {
                        CommonUtils.showToast(this, "正在使用手机流量");
                        applyMission();
                    } else {
                        final CommonDialog dialog = new CommonDialog(this);
                        dialog.addText("您目前处于非WIFI环境，是否继续？");
                        // Neither back nor an outside tap closes it, so the user must choose a
                        // button.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                MobileDataConsent.allowed = true;
                                applyMission();
                            }
                        });
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    applyMission();
                }
                break;
            case R.id.mission_tips_close:
                tipsLayout.setVisibility(View.GONE);
                break;
            case R.id.mission_exit:
                finish();
                break;
            case R.id.mission_beauty:
                // The panel is created once and reused. Its listener comes from
                // BeautyStreamManager, so changes apply to the live preview.
                if (beautyDialog == null) {
                    beautyDialog = new BeautyPanel(this);
                    beautyDialog.setListener(BeautyStreamManager.getInstance().getBeautyListener());
                }
                beautyDialog.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.mission_connecting_close:
                // Sends a leave; the waiting UI is reset only when it succeeds.
                requestMission(false);
                break;
        }
    }

    private void applyMission() {
        // For video, while the "video_she_huang" preference is true, the ask is sent from the
        // rules dialog's onDismiss, so any way of closing that dialog sends it. Audio skips the
        // dialog.
        if (chatType == AVChatType.VIDEO) {
            SharedPrefs sp = SharedPrefs.of(this, "file_settings");
            boolean showVideoRule = (boolean) sp.get("video_she_huang", true);
            if (showVideoRule) {
                VideoChatRulesDialog dialog = new VideoChatRulesDialog(this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        requestMission(true);
                    }
                });
                dialog.show();
                return;
            }
        }
        requestMission(true);
    }

    private void observeMessages(boolean register) {
        // Passing true adds the shared observer and false removes that same instance.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, register);
    }
}
