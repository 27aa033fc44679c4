/*
 * Runs the host's start-live flow: a setup screen for title, cover, beauty and share choice, then
 * the live room once the server grants a stream. onCreate clears RoomManager, loads the host's
 * cover and region from before_live, and registers a network listener. The start button passes a
 * non-WiFi consent check and a two-second debounce, hides the setup layout, shows the room overlay
 * fragment and posts start_live. The reply fills RoomManager, after which enterLiveRoom runs a
 * short countdown, starts the streaming fragment and sets liveStarted. Ending goes through
 * endLive, which stops the stream and either exits at once or fetches the session summary for
 * LiveEndSummaryDialog.
 */
package com.zenroro.club.sv.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.dialog.ShareRewardDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.http.AnchorLiveResponse;
import com.zenroro.club.sv.bean.http.EndLiveTipsResponse;
import com.zenroro.club.sv.bean.http.LiveStatusResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.beauty.view.BeautyPanel;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.NetStateUtil;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.chatroom.ChatRoomHandler;
import com.zenroro.club.sv.live.activity.ReplaceLiveCoverActivity;
import com.zenroro.club.sv.live.view.LiveTipsDialog;
import com.zenroro.club.sv.room.fragment.RoomMainDialogFragment;
import com.zenroro.club.sv.room.fragment.RoomStartLiveQiniuFragment;
import com.zenroro.club.sv.room.session.MobileDataConsent;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.room.view.LiveEndSummaryDialog;
import com.zenroro.club.sv.room.view.RoomBarrageLayout;
import com.zenroro.club.sv.room.view.RoomMenuPopup;
import com.zenroro.club.sv.room.view.RoomSharePopup;
import com.zenroro.club.sv.room.view.StopLiveDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiManagerDialog;
import com.zenroro.club.sv.room.view.manager.LiveRoomManagerDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 房间
 */
public class RoomStartLiveNewActivity extends RoomBaseNewActivity implements View.OnClickListener, RoomMenuPopup.MenuActionListener {

    // 直播设置界面控件
    private RelativeLayout toLiveLayout;
    // 设置界面：背景容器
    private LinearLayout contentLayout;
    private ImageView cameraButton;
    private ImageView backButton;
    private ImageView coverImage;
    private EditText titleEdit;
    private TextView regionText;
    private ImageView positionIcon;
    //设置界面：开始直播
    private TextView startButton;
    // 倒计时
    private ImageView countdownImage;
    // 倒计时相关
    private Timer countdownTimer;          //倒计时
    /**
     * Scheduled on countdownTimer by startCountdown; each run bumps countdownSeconds and posts a
     * message to uiHandler.
     */
    private TimerTask countdownTask;
    /**
     * Ticks elapsed in the start countdown, incremented on the Timer thread and read by uiHandler;
     * reset to 0 when it reaches 5.
     */
    private int countdownSeconds;
    private byte[] countdownLock = new byte[0];

    // 内容界面
    private RelativeLayout roomMainLayout;
    /**
     * Overlay with the room controls, created by showMainDialog; its view holds the menu anchor
     * and the barrage layout used by the menu callbacks.
     */
    protected RoomMainDialogFragment mainDialogFragment;
    // 分享页面按钮
    private View shareLayout;
    private ImageView sharePyqView;
    private ImageView shareWechatView;
    private ImageView shareQqView;
    private ImageView qzoneShareView;

    private View beautyButton;
    /**
     * Preferences file "file_settings", holding the last share choice, the setting_link_mis flag
     * and the start tips counter.
     */
    private SharedPrefs settings;

    // 直播相关
    protected RoomStartLiveQiniuFragment liveFragment;
    /**
     * Created on the first showBeautyPanel call and reused, with liveFragment as its listener.
     */
    private BeautyPanel beautyPanel;
    // 直播封面
    private String roomBg;
    /**
     * Cover status from before_live or from the cover screen's result; passed back to
     * ReplaceLiveCoverActivity as bg_statue.
     */
    private int roomBgStatus;

    /**
     * Receives countdown ticks; replaced by startCountdown and set to null in onDestroy so a late
     * TimerTask run sends nothing.
     */
    private Handler uiHandler = new Handler();

    /**
     * One reused dialog for server prompts that stop the stream.
     */
    private StopLiveDialog stopLiveDialog;

    /**
     * When true and pendingLive is non-null, onResume or onShareCancel enters that room once and
     * clears both fields.
     */
    private boolean hasPendingLive;
    private AnchorLiveResponse.AnchorLive pendingLive;
    private boolean mainDialogShown;
    /**
     * Highlighted share target: -1 for none, 0 to 3 for the four share icons handled in onClick.
     */
    private int shareSelection = -1;
    private CommonDialog exitDialog;
    /**
     * Time of the last accepted start click in ms; it starts at 0, so the first click always
     * passes the two-second debounce.
     */
    private long lastStartClickTime = 0;
    /**
     * Set by enterLiveRoom; endLive stops the stream and fetches the summary only when this is
     * true, otherwise it just finishes.
     */
    private boolean liveStarted;
    private RoomMenuPopup menuPopup;
    /** Whether the overlay shows the barrages (the menu's 弹幕). */
    private boolean danmuOpened = true;

    @Override
    public void refreshUi() {
        super.refreshUi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class
        // initializes.
        roomType = 2;
        super.onCreate(savedInstanceState);
        ChatRoomHandler.getInstance().start(this);
        settings = SharedPrefs.of(this, "file_settings");
        // Drops room data left from an earlier room before this host fills it in enterLiveRoom;
        // onDestroy clears it again.
        RoomManager.getInstance().clear();
        RoomManager.getInstance().setCoins("" + UserSession.getInstance().getUid());
        initStartLiveViews();
        loadAnchorStatus();
        NetStateUtil.register(this.getApplicationContext(), netStateListener);
        // Restores the last share choice; shareSelection starts at -1, so the stored index
        // (default 0) is highlighted rather than toggled off.
        updateShareSelection((int) settings.get("room_share_last_click", 0));
        // 显示直播开始的 tips
        SharedPrefs loginPrefs = SharedPrefs.of(this, "file_settings");
        // Counter kept in the same preferences file; the tips dialog shows on the first two
        // launches only, e.g. stored 0 shows and saves 1, 1 shows and saves 2, then 2 skips it.
        int tipsCount = (int) loginPrefs.get("start_live_tips_counts", 0);
        if (tipsCount < 2) {
            LiveTipsDialog dialog = new LiveTipsDialog(this);
            dialog.show();
            tipsCount++;
            loginPrefs.put("start_live_tips_counts", tipsCount);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_start_live_layout;
    }

    @Override
    protected void initRoomView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enters a deferred room once, clearing both fields so a later resume does not enter it
        // again.
        if (pendingLive != null && hasPendingLive) {
            enterLiveRoom(pendingLive);
            hasPendingLive = false;
            pendingLive = null;
        }
    }

    @Override
    public void onPlainMessage(String uid, String msg) {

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
        // Nulling uiHandler first makes the TimerTask's null check skip posting ticks to a
        // finished screen.
        uiHandler = null;
        liveFragment.releaseStreamer();
        // A failure to unregister is swallowed so super.onDestroy and the RoomManager clear still
        // run.
        try {
            NetStateUtil.unregister(this.getApplicationContext());
        } catch (Exception e) {

        }
        super.onDestroy();
        // Clearing after super.onDestroy leaves room data in place while the base class tears
        // down.
        RoomManager.getInstance().clear();
    }

    private void initStartLiveViews() {
        roomMainLayout = (RelativeLayout) findViewById(R.id.room_main_parent);
        ViewGroup.LayoutParams lp = roomMainLayout.getLayoutParams();
        // The main layout is made 40dp taller than the screen and given a 400:695 aspect, e.g. a
        // height of 2040 px gives width 400*2040/695 = 1174 px after integer division.
        lp.height = (int) (ScreenUtils.screenHeight + ScreenUtil.dip2px(40));
        lp.width = 400 * lp.height / 695;
        countdownImage = (ImageView) findViewById(R.id.room_start_live_time);

        toLiveLayout = (RelativeLayout) findViewById(R.id.tolive_rela);
        contentLayout = (LinearLayout) findViewById(R.id.tolive_content_layout);
        cameraButton = (ImageView) findViewById(R.id.tolive_camera);
        backButton = (ImageView) findViewById(R.id.tolive_backimage1);
        coverImage = (ImageView) findViewById(R.id.toliveimg);
        titleEdit = (EditText) findViewById(R.id.tolive_title);
        startButton = (TextView) findViewById(R.id.tolive_btn1);
        regionText = (TextView) findViewById(R.id.tolive_btn2);
        positionIcon = (ImageView) findViewById(R.id.tolive_postionimg);
        shareLayout = findViewById(R.id.tolive_share_layout);
        // The share row starts hidden; the choice is still tracked in shareSelection and saved
        // preferences.
        shareLayout.setVisibility(View.GONE);
        beautyButton = findViewById(R.id.tolive_beauty_btn);

        toLiveLayout.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        startButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);

        sharePyqView = (ImageView) findViewById(R.id.tolive_share_pyq);
        shareWechatView = (ImageView) findViewById(R.id.tolive_share_wechat);
        shareQqView = (ImageView) findViewById(R.id.tolive_share_qq);
        qzoneShareView = (ImageView) findViewById(R.id.tolive_share_qzone);
        sharePyqView.setOnClickListener(this);
        shareWechatView.setOnClickListener(this);
        shareQqView.setOnClickListener(this);
        qzoneShareView.setOnClickListener(this);

    }

    protected void showMainDialog() {
        // Guards against adding a second overlay fragment if the start flow runs again.
        if (mainDialogShown)
            return;
        mainDialogShown = true;
        mainDialogFragment = new RoomMainDialogFragment();
        mainDialogFragment.setActivity(this);
        mainDialogFragment.show(getSupportFragmentManager(), "RoomMainDialogFragment");
    }

    @Override
    protected void parseIntent(Intent intent) {
        // 初始化直播控件
        int width = getIntent().getIntExtra("start_live_param_high_px", 0);
        // Bitrate bounds default to 400 and 1000 when the launching intent lacks them.
        int bitrateMin = getIntent().getIntExtra("start_live_param_bitrate_min", 400);
        int bitrateMax = getIntent().getIntExtra("start_live_param_bitrate_max", 1000);
        // Extras are read from getIntent() rather than the passed intent; the fragment is built
        // here so initView can add it and the other methods can call it.
        liveFragment = RoomStartLiveQiniuFragment.newInstance(width, bitrateMin, bitrateMax);
        liveFragment.setRoomCallback(this);
    }

    @Override
    protected void initView() {
        // Needs liveFragment to have been created in parseIntent; it is placed in the
        // R.id.room_main container.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.room_main, liveFragment).commit();
    }

    @Override
    protected void showKickTip(String tip) {
        CommonUtils.showToastMessage(tip);
    }

    @Override
    protected void showErrorTip(String tip) {
        CommonUtils.showToastMessage(tip);
    }

    @Override
    protected void onRoomExit() {
        showExitDialog();
    }

    @Override
    public void finishRoom() {
        finish();
    }

    /** The host leaves through the stop dialog (close button, Back), not the viewer's floating player. */
    @Override
    public void closeRoom() {
        // Routes to onRoomExit, which shows the shared exit confirmation instead of finishing
        // directly.
        onRoomExit();
    }

    /** The host menu, over the overlay's menu button. */
    @Override
    public void showRoomMenu() {
        // The anchor comes from the overlay fragment's view, so this needs showMainDialog to have
        // run and the fragment's view to exist.
        View anchor = mainDialogFragment.getView().findViewById(R.id.room_main_menu);
        if (menuPopup == null) {
            // Built once and reused, with the activity as context and as listener.
            menuPopup = new RoomMenuPopup(this, this, this);
        }
        // Passes the current barrage state, the stream's isEarsBack state and the stored
        // setting_link_mis flag (default true), so the menu reflects them each time it opens.
        menuPopup.showAtAnchor(anchor, danmuOpened, true, liveFragment.isEarsBack(), (boolean) settings.get("setting_link_mis", true));
    }

    @Override
    public void onBeautyClick() {
        // The menu closes before the panel opens; isLive true leaves the setup content untouched.
        menuPopup.dismiss();
        showBeautyPanel(true, mainDialogFragment.getView());
    }

    @Override
    public void onCameraClick() {
        switchCamera();
    }

    @Override
    public void onWindowClick() {
        // not offered to the host (RoomMenuPopup hides it in a host's room)
    }

    @Override
    public void onDanmuClick() {
        menuPopup.dismiss();
        // Hiding also clears queued barrages, so turning them back on starts empty.
        danmuOpened = !danmuOpened;
        RoomBarrageLayout barrages = mainDialogFragment.getView().findViewById(R.id.room_main_barrage);
        if (!danmuOpened) barrages.clearBarrages();
        barrages.setVisibility(danmuOpened ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShareClick() {
        menuPopup.dismiss();
        new RoomSharePopup(this, this, null).showAtBottom(mainDialogFragment.getView());
    }

    @Override
    public void onManageClick() {
        menuPopup.dismiss();
        // The dialog is bound to RoomManager's room id, which enterLiveRoom sets, so it only has a
        // room once live.
        LiveRoomManagerDialog dialog = new LiveRoomManagerDialog(this, true);
        dialog.setRoomId(RoomManager.getInstance().getRoomId());
        dialog.show();
    }

    @Override
    public void onEarsBackClick() {
        toggleEarsBack();
        // The stream is toggled before the menu closes, so the next showRoomMenu reads the new
        // state.
        menuPopup.dismiss();
    }

    @Override
    public void onLianmaiClick() {
        menuPopup.dismiss();
        // Reads the same setting_link_mis flag as the menu, default true.
        LianMaiManagerDialog dialog = new LianMaiManagerDialog(this, (boolean) settings.get("setting_link_mis", true));
        dialog.setRoomId(RoomManager.getInstance().getRoomId());
        dialog.show();
    }

    @Override
    protected void onPhoneCallEvent(Integer event) {
        if (event != 0)
            event = event - 1;
    }

    @Override
    protected void showPrompt(String prompt) {
        // A non-empty prompt stops the stream and waits for the host to confirm; an empty one ends
        // the live at once.
        if (!TextUtils.isEmpty(prompt)) {
            // Built once and made non-cancellable by Back or outside touch, so its button is the
            // only way out.
            if (stopLiveDialog == null) {
                stopLiveDialog = new StopLiveDialog(this);
                stopLiveDialog.setCancelable(false);
                stopLiveDialog.setCanceledOnTouchOutside(false);
            }
            // Content is replaced on every call, so a later prompt updates the dialog already on
            // screen.
            stopLiveDialog.setContent(prompt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopLiveDialog.dismiss();
                    // exitNow true skips the summary request and leaves at once.
                    endLive(true);
                }
            });
            // Stopping and showing only when not yet visible keeps repeated prompts from stopping
            // the stream again.
            if (!stopLiveDialog.isShowing()) {
                liveFragment.stopLive();
                stopLiveDialog.show();
            }
        } else {
            endLive(true);
        }
    }

    @Override
    public void onAnnouncement(String message) {
        // Streaming stops before the announcement is shown.
        liveFragment.stopLive();
        showAnnouncement(message);
    }

    @Override
    public void switchCamera() {
        liveFragment.switchCamera();
    }

    @Override
    public void toggleEarsBack() {
        liveFragment.toggleEarsBack();
    }

    @Override
    public boolean isEarsBack() {
        // Reports false until parseIntent has created the fragment.
        return liveFragment == null ? false : liveFragment.isEarsBack();
    }

    @Override
    protected void enterRoom(int broadcastErr, int sex, int level, String appface, String nickname, int score,
                             String levelBgColor, ChatRoomUserInfoResponse.EffectRank effectRank, RoomHonor honor, int car, int effect, String royalMsg, int sort, int mystery) {
        super.enterRoom(broadcastErr, sex, level, appface, nickname, score, levelBgColor, effectRank, honor, car, effect, royalMsg, sort, mystery);
        // A positive broadcastErr switches the chat handler to polling with that value instead of
        // joining the chat room with the user's profile.
        if (broadcastErr > 0) {
            ChatRoomHandler.getInstance().startPolling(broadcastErr);
        } else {
            ChatRoomHandler.getInstance().enterRoom(sex, level, appface, nickname, score, levelBgColor, effectRank, honor, car, effect, royalMsg, sort, mystery);
        }
    }

    /**
     * method desc：显示美颜面板；非直播时先隐藏设置内容，面板关闭后再显示
     */
    @Override
    public void showBeautyPanel(boolean isLive, View view) {
        // Built once on first use; liveFragment receives the panel's changes as its listener.
        if (beautyPanel == null) {
            beautyPanel = new BeautyPanel(RoomStartLiveNewActivity.this);
            beautyPanel.setListener(liveFragment);
        }

        // During live the dismiss listener is cleared, so closing the panel cannot re-show setup
        // content hidden by an earlier pre-live opening.
        if (isLive) {
            beautyPanel.setOnDismissListener(null);
        } else {
            beautyPanel.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    contentLayout.setVisibility(View.VISIBLE);
                }
            });
            // Setup content is hidden while the panel is open and comes back through the dismiss
            // listener set above.
            contentLayout.setVisibility(View.GONE);

        }
        // Shown at the bottom of the given view: the overlay's view during live, the setup layout
        // before it.
        beautyPanel.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean isRoomActive() {
        if (liveFragment != null) {
            return liveFragment.isInConference();
        }
        return false;
    }

    @Override
    protected void answerLianMaiApply(boolean agree, String requestUid) {
        // Agree and deny go to separate endpoints; the applicant's uid is sent as tuid.
        String url = ServerConfig.getApiUrl(agree ? "/live/linkmic/agree" : "/live/linkmic/deny");
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", requestUid);

        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse object) {
                if (object.getResult() == 1) {
                    // Only an accepted agree joins the conference; an accepted deny needs no local
                    // step.
                    if (agree && liveFragment != null)
                        liveFragment.joinConference();
                } else {
                    // Any other result shows the server's message and leaves the stream as it is.
                    CommonUtils.showToastMessage(object.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                CommonUtils.showToastMessage(RoomStartLiveNewActivity.this.getString(R.string.fail_to_net));
            }
        });
    }

    private void showExitDialog() {
        // Built once and reused; Back and outside touch cannot dismiss it, only its two buttons.
        if (exitDialog == null) {
            exitDialog = new CommonDialog(this);
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.addText("你确认退出直播吗?");
            exitDialog.setPositiveButton(this.getResources().getString(R.string.btn_ok), v -> {
                exitDialog.dismiss();
                // Not always an immediate exit: when live, endLive fetches the summary first if
                // the network allows.
                endLive(false);
            });

            exitDialog.setNegativeButton(this.getResources().getString(R.string.btn_cancel), v -> {
                exitDialog.dismiss();
            });
        }

        if (!exitDialog.isShowing())
            exitDialog.show();
    }

    private void endLive(boolean exitNow) {
        if (liveStarted) {
            // The stream is stopped before either exit path, so the summary request runs with
            // streaming already off.
            liveFragment.stopWithError(null);
            // 无网络时直接退出，否则先查询本次直播收益
            if (exitNow || NetworkUtils.getNetworkType(RoomStartLiveNewActivity.this) == -1) {
                exitRoom();
                finish();
            } else {
                loadEndLiveTips();
            }
        } else {
            // Before going live there is no stream or summary, so the screen just closes.
            finish();
        }

    }

    /**
     * 查询本次直播收益
     */
    public void loadEndLiveTips() {
        // The progress dialog is dismissed on both the success and the failure path.
        loading();
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/live/room/on_wheat"), new RequestParams(
                        params), new JsonResponseHandler(EndLiveTipsResponse.class) {

                    @Override
                    public void onSuccess(HttpBaseResponse object) {
                        dismissProgerssDialog();
                        // On result 1 with data, registerObservers(false) runs before the summary
                        // is shown; on another result or a failure neither happens and the
                        // activity stays open with the stream already stopped.
                        if (object.getResult() == 1) {
                            EndLiveTipsResponse mRes = (EndLiveTipsResponse) object;
                            if (mRes.getData() != null) {
                                EndLiveTipsResponse.EndLiveTips tips = mRes.getData();
                                if (tips != null) {
                                    // the summary stays over the screen; its close ends the screen (finishRoom)
                                    registerObservers(false);
                                    showEndLiveTips(tips);
                                }
                            }
                        } else {
                            CommonUtils.showToast(RoomStartLiveNewActivity.this, object.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        dismissProgerssDialog();
                        CommonUtils.showToast(RoomStartLiveNewActivity.this, RoomStartLiveNewActivity.this.getString(R.string.fail_to_net));

                    }
                }
        );
    }

    /**
     * 直播结束信息的弹窗
     */
    public void showEndLiveTips(EndLiveTipsResponse.EndLiveTips tips) {
        // The summary dialog cannot be cancelled and reports back to this activity as its
        // callback.
        LiveEndSummaryDialog dialog = new LiveEndSummaryDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(this);
        // The live time goes through formatDuration, e.g. 3725 becomes 01:02:05.
        dialog.setDuration(formatDuration(Integer.valueOf(tips.getLive_time())));
        dialog.setBeanCount(String.valueOf(tips.getCash_num()));
        dialog.setScoreCount(String.valueOf(tips.getGold_num()));
        dialog.setFansCount(String.valueOf(tips.getFans_num()));
        dialog.setViewCount(String.valueOf(tips.getView_num()));
        dialog.show();
        // A reward dialog opens over the summary only when the session earned cash or gold.
        if (tips.getCash_num() > 0 || tips.getGold_num() > 0) {
            ShareRewardDialog shareRewardDialog = new ShareRewardDialog(this, tips.getCash_num(), tips.getGold_num());
            shareRewardDialog.show();
        }
    }

    private String formatDuration(int seconds) {
        // Zero or negative input gives 00:00.
        if (seconds > 0) {
            StringBuilder sb = new StringBuilder();
            int m = seconds / 60;
            // Under an hour prints mm:ss, e.g. 125 s gives m=2, s=5 and 02:05.
            if (60 > m) {
                int s = seconds % 60;
                sb.append(twoDigits(m)).append(":").append(twoDigits(s));
            } else {
                int h = m / 60;
                // Above 99 hours the result is an empty string, keeping the hour field at two
                // digits, e.g. 360000 s gives h=100.
                if (h > 99)
                    return "";

                // Works from the remainder after whole hours, e.g. 3725 s: h=1, left=125, m=2,
                // s=5, giving 01:02:05.
                int left = seconds - h * 3600;
                m = left / 60;
                int s = left - m * 60;
                sb.append(twoDigits(h)).append(":").append(twoDigits(m)).append(":").append(twoDigits(s));
            }
            return sb.toString();
        } else {
            return "00:00";
        }
    }

    private String twoDigits(int n) {
        // Pads only 0 to 9 with a leading zero; negatives and values of 10 or more print as they
        // are.
        return n >= 0 && n < 10 ? "0" + Integer.toString(n) : Integer.toString(n);
    }

    private void loadAnchorStatus() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // Only a result of 1 updates the cover and region; other results are ignored silently, and
        // only a transport failure shows a toast.
        ApiClient.post(ServerConfig.getApiUrl("/live/anchor/before_live"), new RequestParams(params),
                new JsonResponseHandler(LiveStatusResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse object) {
                        if (object.getResult() == 1) {
                            LiveStatusResponse resp = (LiveStatusResponse) object;
                            String bgUrl = resp.getData().getRoombg();
                            roomBg = bgUrl;
                            roomBgStatus = resp.getData().getBg_statue();
                            // The cover URL is also put into RoomManager, after the clear done in
                            // onCreate.
                            RoomManager.getInstance().setRoomBg(bgUrl);
                            // The location icon shows only with a non-empty region; otherwise the
                            // region text keeps its layout value.
                            if (!TextUtils.isEmpty(resp.getData().getRegion())) {
                                regionText.setText(resp.getData().getRegion());
                                positionIcon.setVisibility(View.VISIBLE);
                            } else
                                positionIcon.setVisibility(View.GONE);
                            // An empty URL leaves the layout's default cover in place.
                            if (!TextUtils.isEmpty(bgUrl)) {
                                CommonUtils.loadBitmapImage(RoomStartLiveNewActivity.this, bgUrl, 0, coverImage);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        CommonUtils.showToast(RoomStartLiveNewActivity.this.getApplicationContext(), RoomStartLiveNewActivity.this.getString(R.string.fail_to_net));
                    }
                });
    }

    private void startLive() {
        requestStartLive();
    }

    /**
     * 请求开始直播
     */
    private void requestStartLive() {
        // The setup layout and overlay change before the request, so on failure the activity
        // finishes rather than returning to setup.
        hideWithAnimation(toLiveLayout);
        showMainDialog();
        final LoadingDialog loadingDialog = LoadingDialogHelper.show(this, "", false);
        HashMap<String, String> params = CommonUtils.getCommonParams();

        ApiClient.postWithDialog(loadingDialog, ServerConfig.getApiUrl("/live/anchor/start_live"), new RequestParams(params),
                new JsonResponseHandler(AnchorLiveResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse object) {
                        LoadingDialogHelper.dismiss(loadingDialog);
                        // Result 1 with data enters the room; result 1 with null data only
                        // dismisses the loading dialog; any other result or a failure finishes the
                        // activity with a toast.
                        if (object.getResult() == 1) {
                            AnchorLiveResponse.AnchorLive live = ((AnchorLiveResponse) object).getData();
                            if (live != null) {
                                onAnchorLiveReady(live);
                            }
                        } else {
                            RoomStartLiveNewActivity.this.finish();
                            CommonUtils.showToast(RoomStartLiveNewActivity.this, object.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        LoadingDialogHelper.dismiss(loadingDialog);
                        RoomStartLiveNewActivity.this.finish();
                        CommonUtils.showToast(RoomStartLiveNewActivity.this.getApplicationContext(), RoomStartLiveNewActivity.this.getString(R.string.fail_to_net));
                    }
                });
    }

    private void onAnchorLiveReady(AnchorLiveResponse.AnchorLive live) {
        // Resets the stored share choice to 0 before entering, so the next launch highlights index
        // 0.
        settings.put("room_share_last_click", 0);
        enterLiveRoom(live);
    }

    @Override
    protected void onShareCancel() {
        // Same pending-room handoff as onResume; clearing both fields keeps the room from being
        // entered twice.
        if (pendingLive != null && hasPendingLive) {
            enterLiveRoom(pendingLive);
            hasPendingLive = false;
            pendingLive = null;
        }
    }

    private void enterLiveRoom(AnchorLiveResponse.AnchorLive live) {
        // RoomManager is filled first because setMasterInfo and setRoomInfo below read the values
        // back from it.
        RoomManager.getInstance().setRoomId(live.getRoomid());
        RoomManager.getInstance().setRtmpUrl(live.getRtmp());
        RoomManager.getInstance().setAppface(live.getAppface());
        RoomManager.getInstance().setNickname(live.getNickname());
        // getChatRoom() is chained directly, so the start_live response has to carry a chat room.
        RoomManager.getInstance().setChatRoomId(live.getChatRoom().getChatRoomid());
        roomView.setMasterInfo(RoomManager.getInstance().getAppface(), RoomManager.getInstance().getNickname());
        // The countdown and the live layout are shown before the stream is configured and started.
        startCountdown();
        roomView.showLiveLayout();
        // setRoomInfo must come before startLive so the stream has its URL and room token.
        liveFragment.setRoomInfo(RoomManager.getInstance().getRtmpUrl(), live.getRoomtoken());
        liveFragment.startLive();
        // Set only after startLive, so an endLive before this point just finishes the activity.
        liveStarted = true;
        refreshRoom();
    }

    /**
     * 开始倒计时：直播开始
     */
    private void startCountdown() {
        countdownImage.setVisibility(View.VISIBLE);
        // A fresh handler per countdown; it switches on the countdownSeconds field, not msg.what,
        // showing countdown4 down to countdown1 on ticks 1 to 4.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (countdownSeconds == 1)
                    countdownImage.setImageResource(R.drawable.countdown4);
                else if (countdownSeconds == 2)
                    countdownImage.setImageResource(R.drawable.countdown3);
                else if (countdownSeconds == 3)
                    countdownImage.setImageResource(R.drawable.countdown2);
                else if (countdownSeconds == 4)
                    countdownImage.setImageResource(R.drawable.countdown1);
                else if (countdownSeconds == 5) {
                    // At tick 5 the timer is cancelled, the image hidden and the counter reset, so
                    // a later countdown starts from 0.
                    stopCountdown();
                    countdownImage.setVisibility(View.GONE);
                    countdownSeconds = 0;
                }
                super.handleMessage(msg);
            }
        };
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; the view updates are left to uiHandler.
                countdownSeconds++;
                Message message = new Message();
                message.what = countdownSeconds;
                // Null after onDestroy, in which case the tick is dropped.
                if (uiHandler != null) {
                    uiHandler.sendMessage(message);
                }
            }
        };
        // First tick after one second, then every second, so the whole countdown takes about five
        // seconds.
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        // The null checks let this run when no countdown was started; the fields are then nulled
        // so the next startCountdown makes new ones.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTimer = null;
        countdownTask = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10055 is the request code used when opening ReplaceLiveCoverActivity from the cover
        // image; other codes or a cancelled result are ignored.
        if (requestCode == 10055 && resultCode == RESULT_OK) {
            String url = data.getStringExtra("livebg");
            // An empty livebg extra keeps the current cover; bg_statue defaults to 0.
            if (!TextUtils.isEmpty(url)) {
                roomBg = url;
                roomBgStatus = data.getIntExtra("bg_statue", 0);
                CommonUtils.loadBitmapImage(this, url, 0, coverImage);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tolive_rela:
                // Tapping the setup background only hides the keyboard.
                CommonUtils.setKeyboardVisible(false, this, titleEdit);
                break;
            case R.id.tolive_btn1:
                // The consent step applies only when a network exists and it is not WiFi; with no
                // network the flow goes straight to the request.
                if (NetworkUtil.isNetAvailable(this) && (!NetworkUtil.isWifi(this))) {
                    // MobileDataConsent.allowed is static, so once accepted, later starts and the
                    // network listener skip the question.
                    if (!MobileDataConsent.allowed) {
                        showDialog(false, "您目前处于非WIFI环境，是否继续？", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Repeats the rename and debounced start from the main path below,
                                // since the return after the dialog skips that path.
                                MobileDataConsent.allowed = true;
                                CommonUtils.setKeyboardVisible(false, RoomStartLiveNewActivity.this, titleEdit);
                                if (!titleEdit.getText().toString().equals("")) {
                                    String roomName = titleEdit.getText().toString();
                                    changeRoomName(roomName);
                                }
                                long now = System.currentTimeMillis();
                                if ((now - lastStartClickTime) >= 2000) {
                                    lastStartClickTime = now;
                                    startLive();
                                }
                            }
                        }, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Declining before going live just finishes the activity, as
                                // liveStarted is still false.
                                endLive(false);
                            }
                        });
                        // Returns so the start happens only from the dialog's confirm button.
                        return;
                    } else {
                        // Consent already given: warn with a toast and continue to the start
                        // below.
                        CommonUtils.showToast(this, "正在使用手机流量直播");
                    }

                }
                CommonUtils.setKeyboardVisible(false, RoomStartLiveNewActivity.this, titleEdit);
                // The rename is sent only for a non-empty title, and the start request does not
                // wait for its reply.
                if (!titleEdit.getText().toString().equals("")) {
                    String roomName = titleEdit.getText().toString();
                    changeRoomName(roomName);
                }
                // 两秒内的重复点击不再发起开播请求
                long now = System.currentTimeMillis();
                // With the first accepted click at time T, a click at T+1500 ms is ignored and one
                // at T+2000 ms starts again.
                if ((now - lastStartClickTime) >= 2000) {
                    lastStartClickTime = now;
                    startLive();
                }

                break;
            case R.id.tolive_camera:
                // Same camera switch as switchCamera, available on the setup screen before going
                // live.
                liveFragment.switchCamera();
                break;
            case R.id.toliveimg:
                Intent intent = new Intent(this, ReplaceLiveCoverActivity.class);
                // The current cover and its status are handed over; the result comes back through
                // onActivityResult with request code 10055.
                intent.putExtra("live_replace", roomBg);
                intent.putExtra("bg_statue", roomBgStatus);
                startActivityForResult(intent, 10055);
                break;
            case R.id.tolive_backimage1:
                // Leaving from setup has no stream to stop, so the activity just closes.
                finish();
                break;
            case R.id.tolive_share_pyq:
                // Tapping the highlighted icon again clears the selection.
                updateShareSelection(0);
                break;
            case R.id.tolive_share_wechat:
                updateShareSelection(1);
                break;
            case R.id.tolive_share_qq:
                updateShareSelection(2);
                break;
            case R.id.tolive_share_qzone:
                updateShareSelection(3);
                break;
            case R.id.tolive_beauty_btn:
                // Before live the panel is shown on the setup layout and hides the setup content
                // while open.
                showBeautyPanel(false, findViewById(R.id.tolive_rela));
                break;
            default:
                break;
        }
    }

    /**
     * method desc：更新用户选择而调用
     */
    private void updateShareSelection(int index) {
        // Same index as the current one: reset only that icon and clear the selection to -1.
        if (shareSelection == index) {
            if (index == 0)
                sharePyqView.setImageResource(R.drawable.room_pyq_normal);
            else if (index == 1)
                shareWechatView.setImageResource(R.drawable.room_wechat_normal);
            else if (index == 2)
                shareQqView.setImageResource(R.drawable.room_qq_normal);
            else if (index == 3)
                qzoneShareView.setImageResource(R.drawable.room_qzone_normal);
            shareSelection = -1;
        } else {
            // Different index: reset all four icons, then highlight the chosen one; an index
            // outside 0 to 3 leaves all normal but is still stored.
            sharePyqView.setImageResource(R.drawable.room_pyq_normal);
            shareWechatView.setImageResource(R.drawable.room_wechat_normal);
            shareQqView.setImageResource(R.drawable.room_qq_normal);
            qzoneShareView.setImageResource(R.drawable.room_qzone_normal);
            if (index == 0)
                sharePyqView.setImageResource(R.drawable.room_pyq_click);
            else if (index == 1)
                shareWechatView.setImageResource(R.drawable.room_wechat_click);
            else if (index == 2)
                shareQqView.setImageResource(R.drawable.room_qq_click);
            else if (index == 3)
                qzoneShareView.setImageResource(R.drawable.room_qzone_click);
            shareSelection = index;
        }
    }

    public void changeRoomName(String roomName) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomname", roomName);
        // Both result codes are ignored and no failure handler is given, so nothing reacts to the
        // rename's outcome.
        ApiClient.post(ServerConfig.getApiUrl("/live/anchor/change_roomname"), new RequestParams(
                        params), new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse object) {
                        int error = object.getResult();
                        switch (error) {
                            case 0:
                                break;
                            case 1:
                                break;
                        }
                    }
                }
        );
    }


    private void hideWithAnimation(final View view) {
        // The view is set GONE when the animation ends so it stays hidden after push_down_out
        // finishes.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });

        view.startAnimation(animation);
    }

    /**
     * Initialized with the activity, so it already exists when onCreate registers it; onDestroy
     * unregisters it.
     */
    private NetStateUtil.NetStateListener netStateListener = new NetStateUtil.NetStateListener() {
        @Override
        public void onNetStateChanged(int state) {
            switch (state) {
                // State 997 only shows a toast and leaves the stream as it is.
                case 997:
                    CommonUtils.showToast(RoomStartLiveNewActivity.this, "没有监测到网络,请检查网络连接");
                    break;
                case 999:
                    // Without prior consent the stream is stopped and the host is asked;
                    // confirming records consent and restarts the stream, declining goes through
                    // endLive(false).
                    if (!MobileDataConsent.allowed) {
                        liveFragment.stopLive();
                        showDialog(false, "您目前处于非WIFI环境，是否继续？", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobileDataConsent.allowed = true;
                                liveFragment.startLive();
                            }
                        }, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // If already live, this stops the stream and requests the summary
                                // when the network allows; before going live it finishes the
                                // activity.
                                endLive(false);
                            }
                        });
                    } else {
                        // With consent already given the stream keeps running and only a toast is
                        // shown.
                        CommonUtils.showToast(RoomStartLiveNewActivity.this, "正在使用手机流量直播");
                    }
                    break;

            }
        }
    };
}
