/*
 * Runs a one-to-one chat screen that wraps the NIM message list and input panels and adds balance
 * bars, gift animations, event banners and server-checked sending and calling. onCreateView
 * inflates the layout and binds views; onActivityCreated then reads the arguments, builds the
 * shared Container and both panels, and registers the SDK observers, so it needs rootView to exist
 * first. onResume reloads the peer's energy, gold and intimacy data into mEnergyQMDBean and the
 * event banners. Sending text, sending gifts and starting calls all read that bean and return
 * early while it is null. The incoming-message observer drives the gift animations and the
 * reactions to system tips.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.base.ui.view.banner.BannerView;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.dialog.IntimacyDialog;
import com.zenroro.club.sv.base.ui.view.dialog.RealNameAuthDialog;
import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.bean.http.IMEventResponse;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.IntimacyResponse;
import com.zenroro.club.sv.bean.http.RechargeSuccessResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.gift.widget.GiftControl;
import com.zenroro.club.sv.gift.widget.GiftDisplayItem;
import com.zenroro.club.sv.gift.widget.GiftFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinInfo;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinManager;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.attachment.RoomMessage;
import com.zenroro.club.sv.msg.avchat.AvChatDataCache;
import com.zenroro.club.sv.msg.avchat.mode.AVChatLauncher;
import com.zenroro.club.sv.msg.dialog.BoyGuideDialog;
import com.zenroro.club.sv.msg.dialog.GiftUpgradeDialog;
import com.zenroro.club.sv.msg.dialog.UserUpgradeDialog;
import com.zenroro.club.sv.msg.dialog.VoiceVerifyDialog;
import com.zenroro.club.sv.msg.type.CustomMessageType;
import com.zenroro.club.sv.my.view.CallRequestDialog;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.room.view.WeekTop1Dialog;
import com.zenroro.club.sv.room.view.gift.BigGiftPanel;
import com.zenroro.club.sv.room.view.gift.GiftBalanceChecker;
import com.zenroro.club.sv.room.view.gift.GiftConfirmDialog;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.settings.activity.VerifyActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ResponseMessages;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.bean.EnergyQMDResponse;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.bean.SystemMessageConfig;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.business.session.module.list.MessageListPanel;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.shenyu.club.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MessageFragment extends Fragment implements ModuleProxy {

    /**
     * Log tag string shared with subclasses; its value differs from the class name.
     */
    protected static final String TAG = "MessageActivity";

    // 聊天对象
    protected String sessionId; // 点对点--帐号ID；群组--群ID
    /**
     * Call type to start automatically after the first successful balance load: 1 starts audio, 2
     * starts video, and the value is reset to 0 once it has been checked.
     */
    protected int toStartType;
    protected SessionTypeEnum sessionType;

    // modules
    private BigGiftPanel mBigGiftPanel;
    private LinearLayout mWeekStarLayout;      //周星
    private ImageView mWeekStarIcon;
    private TextView mWeekStarContent;
    protected InputPanel inputPanel;
    protected MessageListPanel messageListPanel;
    /**
     * Session context built in parseIntent and handed to both panels and to the gift-upgrade
     * dialog; it carries this fragment as the ModuleProxy.
     */
    private Container container;

    // 定制化
    private SessionCustomization customization;

    private View rootView;

    /**
     * True between onResume and onStop; it gates the big gift effects and the upgrade dialogs so
     * they are not shown while the screen is hidden.
     */
    private boolean isResume = false;
    /**
     * Counts gift-list retries. It is never reset in the shown code, so at most five retries
     * happen over the fragment's life.
     */
    private int giftConfigRetryCount = 0;
    /**
     * Counts delayed balance retries; a successful response sets it back to 0, so each run of
     * failures gets up to five retries.
     */
    private int energyRetryCount = 0;

    /**
     * Shared anti-spam option with checking turned off, attached to outgoing messages when the
     * balance data sets isNoAntiSpam.
     */
    private static final NIMAntiSpamOption disableAntiSpam = new NIMAntiSpamOption();

    static {
        disableAntiSpam.enable = false;
    }

    private LinearLayout llEnergy;
    private FrameLayout llSweet;
    private LinearLayout llGold;
    private TextView tvEnergy;
    private TextView tvSweet;
    private TextView tvGold;
    /**
     * Latest peer data from the chat-room request (coin, bean, gold, sweet level, send
     * thresholds). Null until that request succeeds, and most user actions refuse to run while it
     * is null.
     */
    private EnergyQMDBean mEnergyQMDBean;
    private VoiceVerifyDialog mVerifyDialog;
    private UserUpgradeDialog mUserUpgradeTipsDialog;
    private GiftUpgradeDialog newBarTipsDialog;

    private BannerView mBannerView;
    private CommonDialog msDialog;

    private GiftFrameLayout giftFrameLayout1;
    private GiftFrameLayout giftFrameLayout2;
    private GiftFrameLayout giftFrameLayout3;
    /**
     * Queues small gift banners across the three GiftFrameLayouts bound in initGiftView.
     */
    private GiftControl giftControl;

    private GiftWinFrameLayout mGiftWinFrameLayout;
    /**
     * Queues win marquees; the same frame is bound twice, so wins play in a single slot.
     */
    private GiftWinManager mGiftWinControl;

    /**
     * Created in parseIntent and shared by the call check, the send check and the post-send
     * report. Each flow sets its result listener just before starting its request.
     */
    private RechargeHelper rechargeHelper;

    private WeekTop1Dialog mWeekTop1Dialog;

    private BoyGuideDialog mGuideBoyDialog;

    private IntimacyDialog intimacyDialog;

    private SharedPrefs strangerSpUtils;

    private TextView energyAnim;
    private TextView goldAnim;

    private ViewGroup mTopTipsLayout;
    private ImageView mTopTipsImg;
    private TextView mTopTipsContent;

    /**
     * Main-thread handler. onDestroy sets it to null, and the posting and retry code checks for
     * null, so late network callbacks stop scheduling work.
     */
    private Handler handler = new Handler();

    private CommonDialog mGiftTipsDialog;

    /**
     * Runs after onCreateView, so parseIntent can hand rootView to the panels. The gift list is
     * fetched only when the cache is null or empty.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parseIntent();
        if(GiftCache.getInstance().getGiftList() == null || GiftCache.getInstance().getGiftList().size() <= 0){
            getGiftConfig();
        }
    }

    /**
     * Binds the header views and picks the click targets for the energy and gold bars from the
     * user's sex value. An early return here, when getActivity() is null, skips the gift, event,
     * week-star and big-gift setup below.
     */
    private void init(View rootView){
        strangerSpUtils = SharedPrefs.of(getActivity(), "match_uids");
        mTopTipsLayout = rootView.findViewById(R.id.message_top_tips);
        mTopTipsImg = rootView.findViewById(R.id.message_top_tips_icon);
        mTopTipsContent = rootView.findViewById(R.id.message_top_tips_content);
        mTopTipsLayout.setVisibility(View.GONE);
        // The top icon row is hidden for sex 1 and whenever phone login is enabled.
        if (UserSession.getInstance().getSex() == 1 || LoginManager.getInstance().isPhoneLoginEnabled()){
            rootView.findViewById(R.id.message_top_icon_layout).setVisibility(View.GONE);
        }
        tvEnergy = rootView.findViewById(R.id.p2p_chat_energy);
        llEnergy = rootView.findViewById(R.id.ll_p2p_chat_energy);
        tvGold = rootView.findViewById(R.id.p2p_chat_gold);
        llGold = rootView.findViewById(R.id.ll_p2p_chat_gold);
        tvSweet = rootView.findViewById(R.id.p2p_chat_qinmidu);
        llSweet = rootView.findViewById(R.id.ll_p2p_chat_qinmidu);

        energyAnim = rootView.findViewById(R.id.tv_anim_energy);
        goldAnim = rootView.findViewById(R.id.tv_anim_gold);

        // For sex 2, the energy and gold bars open a web page: the stored "make_url" setting when
        // it is non-empty, otherwise the server's /event/make page. Every other value opens the
        // recharge screen.
        if (UserSession.getInstance().getSex() == 2){
            if (getActivity() == null) return;
            llEnergy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                    String url = (String) SharedPrefs.of(getActivity(), "file_settings").get("make_url", "");
                    if (!TextUtils.isEmpty(url)){
                        intent.putExtra("hall_master_data",url);
                    }else {
                        intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/make"));
                    }
                    intent.putExtra("title", "");
                    startActivity(intent);

                }
            });
            llGold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                    String url = (String) SharedPrefs.of(getActivity(), "file_settings").get("make_url", "");
                    if (!TextUtils.isEmpty(url)){
                        intent.putExtra("hall_master_data",url);
                    }else {
                        intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/make"));
                    }
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            });
        }else {
            if (getActivity() == null) return;
            llEnergy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                }
            });
            llGold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                }
            });
        }
        // The intimacy request runs only when a session listener is registered with NimUIKit.
        tvSweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NimUIKit.getSessionListener() != null) {
                    showIntimacyDialog();
                }
            }
        });
        initGiftView(rootView);
        initEventView(rootView);

            //周星
            mWeekStarLayout = (LinearLayout) rootView.findViewById(R.id.p2p_week_star);
            mWeekStarIcon = (ImageView) rootView.findViewById(R.id.p2p_week_star_gift_icon);
            mWeekStarContent = (TextView) rootView.findViewById(R.id.p2p_week_star_text);
            // The target page URL is stored as the layout's tag by showWeekStarInfo; clicks do
            // nothing until a non-empty tag is set.
            mWeekStarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = (String) view.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                        intent.putExtra("hall_master_data", url);
                        intent.putExtra("title", "");
                        startActivity(intent);
                    }
                }
            });

            mBigGiftPanel = (BigGiftPanel) rootView.findViewById(R.id.big_gift_panel);
    }

    /**
     * Inflates the layout and binds views before returning, so rootView is set when
     * onActivityCreated runs parseIntent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        init(rootView);

        showGirlGuide();
        return rootView;
    }

    /**
     * Skipped entirely under phone login; otherwise one dialog instance is created lazily and
     * reused for repeat tips.
     */
    private void showGuideBoyDialog(){
        if(LoginManager.getInstance().isPhoneLoginEnabled()){
            return;
        }
        if(mGuideBoyDialog==null){
            mGuideBoyDialog = new BoyGuideDialog(getActivity());
        }
        mGuideBoyDialog.show();
    }
    /**
     * Shows a level-up tip only when its uid is the chat peer or the local user, compared as
     * strings. Tips for other users are dropped.
     */
    private void showLevelUpTips(RoomLevelUpTips data) {
        if(data!=null && data.getUid()!=null && sessionId!=null && (data.getUid().equals(sessionId) || data.getUid().equals(UserSession.getInstance().getUid() + ""))){
            if(mBigGiftPanel!=null) {
                mBigGiftPanel.showLevelUpTips(data);
            }
        }
    }

    //////////////////// 周星 ///////////////////////

    private void showWeekStarInfo(WeekStar weekStar) {
        AppLogger.getInstance().info("showWeekStarInfo");
        // The gift icon and link must be present, and the target uid must be either the peer or
        // the local user. getIMEvent rewrites the uid to the local user, so banners from that
        // request always pass the uid check.
        if (weekStar == null || weekStar.getGiftUrl() == null || weekStar.getUrl()==null || sessionId==null || weekStar.getTuid()==null || !(weekStar.getTuid().equals(sessionId) || weekStar.getTuid().equals(UserSession.getInstance().getUid() + ""))) {
            return;
        }
        if (mWeekStarLayout.getVisibility() != View.VISIBLE)
            mWeekStarLayout.setVisibility(View.VISIBLE);
        Context context = getActivity();
        if (context != null) {
            // Loads through the application context so the request is not tied to the activity,
            // with a placeholder and the decoded result cached on disk.
            Glide.with(context.getApplicationContext()).load(weekStar.getGiftUrl()).apply(new RequestOptions().placeholder(R.drawable.default_im_gift_icon).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(mWeekStarIcon);
        }
        mWeekStarContent.setText(weekStar.getMsg());
        // The click listener in init reads this tag as the URL to open.
        mWeekStarLayout.setTag(weekStar.getUrl());


    }

    ///////// 礼物展示 /////////////////////////////////////////

    private void initGiftView(View view) {
        giftFrameLayout1 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout1);
        giftFrameLayout2 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout2);
        giftFrameLayout3 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout3);
        giftControl = new GiftControl(getActivity());
        giftControl.bindLayouts(giftFrameLayout1, giftFrameLayout2, giftFrameLayout3);

        mGiftWinFrameLayout = (GiftWinFrameLayout) view.findViewById(R.id.im_gift_win_layout);
        mGiftWinFrameLayout.setGiftBg(1);
        mGiftWinControl = new GiftWinManager(getActivity());
        mGiftWinControl.bindFrames(mGiftWinFrameLayout, mGiftWinFrameLayout);
    }

    /**
     * Wins by the local user appear on the big-gift panel; wins by anyone else become a scrolling
     * marquee. senderId must be non-null.
     */
    private void showGiftWinTips(String senderId, String sender, int giftNum, String giftName, int winCoin, String avatar, String giftId) {
        if (senderId.equals(String.valueOf(UserSession.getInstance().getUid()))) {
            showLocalWinTips(giftName, giftNum, winCoin);
        } else {
            setGiftWinModel(senderId, sender, giftNum, giftName, winCoin, avatar, giftId);
        }
    }

    private void showLocalWinTips(String giftName, int giftNum, int winCoin) {
        if (mBigGiftPanel != null) {
            mBigGiftPanel.showWinTips( giftName, giftNum, winCoin);
        }
    }

    // 中奖跑马灯展示
    private void setGiftWinModel(final String senderId, String sender, int giftNum, String giftName, int winCoin, String avatar, String giftId) {
        List<RichMessage> richText = new ArrayList<>();

        RichMessage sendNameRich = new RichMessage();
        sendNameRich.setType("text");
        sendNameRich.setContent(sender);
        sendNameRich.setColor("");
        richText.add(sendNameRich);

        RichMessage giftRich = new RichMessage();
        giftRich.setType("text");
        giftRich.setContent("" + giftNum + "" + giftName + "\"");
        giftRich.setColor("");
        richText.add(giftRich);

        RichMessage coinRich = new RichMessage();
        coinRich.setType("text");
        coinRich.setContent("" + CommonUtils.formatCount(winCoin) + CurrencyNames.getEnergyName() + "");
        coinRich.setColor("");
        richText.add(coinRich);

        showGiftWinAnim(1, richText, avatar, giftId + "", senderId);
    }

    /**
     * Posts to the handler so the manager is called on the main thread. After onDestroy the
     * handler is null and nothing is queued. An empty giftId maps to image id 0.
     */
    private void showGiftWinAnim(final int type, final List<RichMessage> richText, final String appface, final String giftId, final String sendUid) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mGiftWinControl.addGift(new GiftWinInfo(type, giftId + "", "", ServerConfig.getGiftImageUrl(TextUtils.isEmpty(giftId) ? 0 : Integer.valueOf(giftId)), appface, System.currentTimeMillis(), sendUid, richText));
                }
            });
        }
    }

    private void initEventView(View view) {
        mBannerView = (BannerView)view.findViewById(R.id.message_banner);
    }

    /**
     * Keeps position-1 (normal) and position-2 (PK) events in list order and stops after the first
     * event that makes both kinds present. For positions [1,1,2,1], the first three are kept.
     * Other positions are ignored, and an empty result hides the banner.
     */
    private void showEventLayout(List<Event> events) {
        if(events!=null && events.size()>0){
            mBannerView.setVisibility(View.VISIBLE);
            List<Event> bannerEvents = new ArrayList<>();
            boolean isPk = false;
            boolean isNormal = false;
            for(Event event : events){
                if(event.getPosition()==1){
                    isNormal = true;
                    bannerEvents.add(event);
                }else if(event.getPosition()==2){
                    isPk = true;
                    bannerEvents.add(event);
                }
                if(isPk && isNormal){
                    break;
                }
            }
            if(bannerEvents.size()>0){
                mBannerView.setVisibility(View.VISIBLE);
                int width=0;
                int height=0;
                // Any PK event switches the pager to 100x67 dp; normal-only lists use 68x60 dp.
                // Both are converted with dip2px.
                if(isPk){
                    width = ScreenUtil.dip2px(100);
                    height = ScreenUtil.dip2px(67);

                }else {
                    width = ScreenUtil.dip2px(68);
                    height = ScreenUtil.dip2px(60);
                }
                mBannerView.setViewPagerLayoutParams(width, height);
                mBannerView.setViewFactory(new BannerViewFactory());
                mBannerView.setDataList(bannerEvents);
                mBannerView.start();
            }else {
                mBannerView.setVisibility(View.GONE);
            }
        }else {
            mBannerView.setVisibility(View.GONE);
        }
    }
    /**
     * Inflates one banner page per event, shows the normal or PK sub-layout from its position, and
     * opens the event's link and title in the web page activity on click.
     */
    public class BannerViewFactory implements BannerView.ViewFactory<Event> {


        @Override
        public View create(final Event event, int position, ViewGroup container) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.event_banner_item_layout, null);
            View normalLayout = v.findViewById(R.id.event_normal_layout);
            View pkLayout = v.findViewById(R.id.event_pk_layout);
            if(event.getPosition()==1){
                pkLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) v.findViewById(R.id.event_normal_top_img);
                TextView textView = (TextView)v.findViewById(R.id.event_normal_text);
                // The caption appears only when the event has non-empty font text.
                if(TextUtils.isEmpty(event.getFont())){
                    textView.setVisibility(View.GONE);
                }else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(event.getFont());
                }
                Glide.with(getActivity().getApplicationContext()).load(event.getIcon()).apply(new RequestOptions()
                        .placeholder(0)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
            }else if(event.getPosition()==2){
                normalLayout.setVisibility(View.GONE);
                pkLayout.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) v.findViewById(R.id.event_pk_bg);
                Glide.with(getActivity().getApplicationContext()).load(event.getIcon()).apply(new RequestOptions()
                        .placeholder(0)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
                TextView tips = (TextView)v.findViewById(R.id.event_pk_tips);
                if(!TextUtils.isEmpty(event.getTips())){
                    tips.setText(event.getTips());
                    tips.setVisibility(View.VISIBLE);
                }else {
                    tips.setVisibility(View.GONE);
                }
                LinearLayout contentLayout = (LinearLayout) v.findViewById(R.id.event_pk_content_layout);
                // Team names and scores appear only when both the red and the blue team are
                // present; otherwise the score row is hidden.
                if(event.getExtend()!=null && event.getExtend().getTeamBlue()!=null && event.getExtend().getTeamRed()!=null){
                    contentLayout.setVisibility(View.VISIBLE);
                    TextView redTeamName = (TextView)v.findViewById(R.id.event_pk_team_title1);
                    TextView blueTeamName = (TextView)v.findViewById(R.id.event_pk_team_title2);
                    TextView redTeamScore = (TextView)v.findViewById(R.id.event_pk_team_score1);
                    TextView blueTeamScore = (TextView)v.findViewById(R.id.event_pk_team_score2);
                    redTeamName.setText(event.getExtend().getTeamRed().getTeamName());
                    blueTeamName.setText(event.getExtend().getTeamBlue().getTeamName());
                    redTeamScore.setText(String.valueOf(event.getExtend().getTeamRed().getTeamNum()));
                    blueTeamScore.setText(String.valueOf(event.getExtend().getTeamBlue().getTeamNum()));
                }else {
                    contentLayout.setVisibility(View.GONE);
                }
            }

            final String link = event.getLink();
            final String title = event.getTitle();
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", link);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            });
            return v;
        }
    }

    /**
     * Fills GiftCache with the chat and off-shelf gift lists. Each failure retries at once until
     * the retry count reaches five.
     */
    private void getGiftConfig() {
        HashMap<String,String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/social/gift/giftlist"), new RequestParams(params), new JsonResponseHandler(IMGiftBeanResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Every callback first checks isAdded, because responses can arrive after the
                // fragment has been removed.
                if (!isAdded()){
                    return;
                }
                if(response!=null && response.getResult()==1){
                    IMGiftBeanResponse res = (IMGiftBeanResponse)response;
                    if (res.getData() != null && res.getData().getIm_giftlist() != null) {
                        GiftCache.getInstance().setGiftList(res.getData().getIm_giftlist(),res.getData().getOff_giftlist());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (!isAdded()){
                    return;
                }
                if(giftConfigRetryCount<5){
                    giftConfigRetryCount++;
                    getGiftConfig();
                }
            }
        });
    }

    /**
     * Clears the SDK's chatting account, so no conversation counts as in front while the screen is
     * paused, then pauses both panels.
     */
    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        inputPanel.onPause();
        messageListPanel.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

        isResume = false;
    }

    /**
     * Runs on every resume: sets this peer as the chatting account, routes volume keys to the
     * music stream, and reloads balances and events. isResume is set last, after the requests are
     * sent.
     */
    @Override
    public void onResume() {
        super.onResume();
        messageListPanel.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getEnergyAndQMD(sessionId);
        getIMEvent(sessionId);
        isResume = true;
    }

    /**
     * Clears input, big-gift and win state, and nulls the handler so pending network callbacks
     * stop posting. Observers are unregistered only here, which pairs with the registration in
     * parseIntent.
     */
    @Override
    public void onDestroy() {

        if(inputPanel != null){
            inputPanel.releaseBQMM();
        }

        if (handler != null) {
            handler = null;
        }
        if(mBigGiftPanel!=null){
            mBigGiftPanel.clearAll();
        }

        super.onDestroy();
        messageListPanel.onDestroy();
        registerObservers(false);
        if (giftControl != null) {
            giftControl.destroy();
        }
        if (mGiftWinControl != null) {
            mGiftWinControl.clearAll();
        }
    }

    /**
     * Collapsing the input panel takes priority, then the list panel. Returning false lets the
     * host activity handle the back press.
     */
    public boolean onBackPressed() {
        if (inputPanel.collapse(true)) {
            return true;
        }

        if (messageListPanel.onBackPressed()) {
            return true;
        }

        return false;
    }

    public void refreshMessageList() {
        messageListPanel.refreshMessageList();
    }

    /**
     * Reads the peer account, the auto-start call type, an optional anchor message and the
     * customization from the arguments; all sessions are treated as P2P. Existing panels are
     * reloaded instead of rebuilt. Customization must be read before the input panel is created,
     * because getActionList uses it.
     */
    private void parseIntent() {
        sessionId = getArguments().getString("account");
        toStartType = getArguments().getInt("toStartType");
        rechargeHelper = new RechargeHelper();
        sessionType = SessionTypeEnum.P2P;

        IMMessage anchor = (IMMessage) getArguments().getSerializable("anchor");
        customization = (SessionCustomization) getArguments().getSerializable("customization");

        container = new Container(getActivity(), sessionId, sessionType, this);

        if (messageListPanel == null) {
            messageListPanel = new MessageListPanel(container, rootView, anchor, false, false);
        } else {
            messageListPanel.reload(container, anchor);
        }

        if (inputPanel == null) {
            inputPanel = new InputPanel(container, rootView, getActionList(), getActivity());
            inputPanel.setCustomization(customization);
        } else {
            inputPanel.reload(container, customization);
        }

        registerObservers(true);

        if (customization != null) {
            messageListPanel.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }
    }

    /**
     * 消息接收观察者
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {

            if (messages == null || messages.isEmpty()) {
                return;
            }

            for(IMMessage message : messages) {

                if (messageListPanel.isMyMessage(message)) {

                    if (CustomMessageType.fromMessage(message) == CustomMessageType.custom_gift || CustomMessageType.fromMessage(message) == CustomMessageType.custom_sweet_circle_gift) {

                        GiftAttachment giftAttachment = (GiftAttachment) message.getAttachment();
                        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
                        // A gift is animated only when the sender has a known profile with an
                        // avatar and the attachment has a gift id. Otherwise no animation plays
                        // and the message still reaches the list.
                        if(userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar()) && giftAttachment.getGiftId() != null){
                            GiftDisplayItem item = new GiftDisplayItem(giftAttachment.getGiftId(), ""+giftAttachment.getGiftNum() + "" + giftAttachment.getGiftName(), giftAttachment.getGiftNum(),0, ServerConfig.getGiftWebpUrl(giftAttachment.getGiftId()),
                                    sessionId, userInfo.getName(), userInfo.getAvatar(), System.currentTimeMillis());
                            giftControl.addGift(item);
                            // 中奖信息显示
                            if (giftAttachment.getWinCoin() > 0) {
                                showGiftWinTips(message.getFromAccount(), userInfo.getName(),giftAttachment.getGiftNum(), giftAttachment.getGiftName(), giftAttachment.getWinCoin(), userInfo.getAvatar(), giftAttachment.getGiftId());
                            }
                            // The full-screen effect is queued only while resumed; banners and win
                            // tips are queued regardless. The gift id is parsed as an int here.
                            if (isResume && mBigGiftPanel != null) {
                                mBigGiftPanel.enqueueGift(Integer.valueOf(giftAttachment.getGiftId()),giftAttachment.getSuperGift(), giftAttachment.getGiftNum(), userInfo.getAvatar(), giftAttachment.getSvgaUrl());
                            }
                        }
                    }
                } else {
                    if(SystemMessageConfig.SYSTEM_TIPS.equals(message.getSessionId()) && CustomMessageType.fromMessage(message) == CustomMessageType.custom_system_tips){
                        RoomMessage roomMessage = (RoomMessage) message.getAttachment();
                        // Type 202 opens the intimacy dialog only when its tuid matches this
                        // chat's peer.
                        if(roomMessage.getMsgType()==202 && (roomMessage.getTuid()+"").equals(sessionId)){
                            showIntimacyDialog();
                        } else if (roomMessage.getMsgType() == 201) {
                            // Type 201 syncs the stored sex if the server's value differs. It then
                            // updates the balances, which requires the peer data to be loaded;
                            // `continue` skips only this message, not the rest of the batch.
                            if (UserSession.getInstance().getSex() != roomMessage.getMySex()){
                                LoginManager.getInstance().updateSex(roomMessage.getMySex());
                            }
                            if (mEnergyQMDBean == null) continue;
                            calculateBeanCoinGold(roomMessage.getMyCoin(), roomMessage.getMyBean(), roomMessage.getMyGold());
                        } else if (roomMessage.getMsgType() == 206) {
                            // Types 206, 207, 216 and 229 insert a local warning tip for the tuid
                            // with kinds 1 to 4; only 216 carries the server's message text.
                            MessageContentHelper.createWarnTipsMessage(roomMessage.getTuid() + "", 1, true, "");
                        } else if (roomMessage.getMsgType() == 207) {
                            MessageContentHelper.createWarnTipsMessage(roomMessage.getTuid() + "", 2, true, "");
                        } else if (roomMessage.getMsgType() == 216) {
                            MessageContentHelper.createWarnTipsMessage(roomMessage.getTuid() + "", 3, true, roomMessage.getMsg());
                        } else if (roomMessage.getMsgType() == 229) {
                            MessageContentHelper.createWarnTipsMessage(roomMessage.getTuid() + "", 4, true, "");
                        } else if (roomMessage.getMsgType() == 208 || roomMessage.getMsgType() == 209) {
                            showUserUpgradeDialog(roomMessage);
                        } else if (roomMessage.getMsgType() == 213) {
                            showWeekStarInfo(roomMessage.getWeekStar());
                        } else if (roomMessage.getMsgType() == 212) {
                            showLevelUpTips(roomMessage.getLevelUpTips());
                        } else if (roomMessage.getMsgType() == 214) {
                            showGuideBoyDialog();
                        }else if (roomMessage.getMsgType() == 215) {
                            showGirlGuide();
                        } else if (roomMessage.getMsgType() == 217) {
                            showWeekTop1Dialog(roomMessage.getTitle(), roomMessage.getContent(), roomMessage.getUrl());
                        }
                    }
                }
            }

            messageListPanel.onIncomingMessage(messages);
        }
    };

    /**
     * Any read receipt refreshes receipt state through the list panel.
     */
    private Observer<List<MessageReceipt>> messageReceiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> receipts) {
            receiveReceipt();
        }
    };

    /**
     * Adds (true) or removes (false) both SDK observers together, so the calls must be paired with
     * the same flag values.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMessageReceipt(messageReceiptObserver, register);
    }

    /**
     * Type 208 updates the shared upgrade dialog for sex 1 and type 209 for sex 2 (only when
     * function data is present). The dialog instance is reused and show() is called only if it is
     * not already visible.
     */
    private void showUserUpgradeDialog(RoomMessage roomData){

        //界面不在前台显示不弹窗
        if (!isResume) return;
        if (roomData.getMsgType() == 208){
            if (UserSession.getInstance().getSex()!=1){
                return;
            }
            if(mUserUpgradeTipsDialog ==null){
                mUserUpgradeTipsDialog = new UserUpgradeDialog(getContext());
                mUserUpgradeTipsDialog.setCancelable(true);
                mUserUpgradeTipsDialog.setCanceledOnTouchOutside(true);
            }
            mUserUpgradeTipsDialog.showBoyUpgrade(roomData.getLevel(),roomData.getMask(),roomData.getSucc(),roomData.getUrl());
            if(!mUserUpgradeTipsDialog.isShowing()){
                mUserUpgradeTipsDialog.show();
            }
        } else if (roomData.getMsgType() == 209) {
            if (UserSession.getInstance().getSex()!=2){
                return;
            }
            if (roomData.getFunction()==null){//属性为空 不弹出
                return;
            }
            if(mUserUpgradeTipsDialog ==null){
                mUserUpgradeTipsDialog = new UserUpgradeDialog(getContext());
                mUserUpgradeTipsDialog.setCancelable(true);
                mUserUpgradeTipsDialog.setCanceledOnTouchOutside(true);
            }
            mUserUpgradeTipsDialog.showGirlUpgrade(roomData.getLevel(),roomData.getFunction(),roomData.getUrl());
            if(!mUserUpgradeTipsDialog.isShowing()){
                mUserUpgradeTipsDialog.show();

            }
        }
    }

    /**
     * Loads the intimacy level for the peer and writes it into the peer data and the header before
     * showing the dialog. Nothing appears until the peer data is loaded. Any visible intimacy
     * dialog is dismissed and replaced by a new one.
     */
    private void showIntimacyDialog() {
        final HashMap<String,String> params = CommonUtils.getCommonParams();
        params.put("tuid", sessionId);
        ApiClient.post(ServerConfig.getApiUrl("/social/friend/level"), new RequestParams(params), new JsonResponseHandler(IntimacyResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (!isAdded()) {
                    return;
                }
                if (response.getResult() == 1) {
                    IntimacyResponse res = (IntimacyResponse)response;
                    if (res.getData() == null) {
                        return;
                    }

                    if (mEnergyQMDBean == null)return;
                    mEnergyQMDBean.setSweetLevel(res.getData().getLevel());
                    setSweetLevel(res.getData().getLevel());

                    if (intimacyDialog !=null && intimacyDialog.isShowing()) {
                        intimacyDialog.dismiss();
                        intimacyDialog = null;
                    }
                    intimacyDialog = new IntimacyDialog(getActivity(), res.getData());

                    // The call buttons check the network first; startAudioVideoCall checks again
                    // and closes this dialog once the call check starts.
                    intimacyDialog.setAudioClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetworkUtil.isNetAvailable(getActivity())) {
                                startAudioVideoCall(AVChatType.AUDIO);
                            } else {
                                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.network_is_not_available));
                            }
                        }
                    });
                    intimacyDialog.setVideoClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetworkUtil.isNetAvailable(getActivity())) {
                                startAudioVideoCall(AVChatType.VIDEO);
                            } else {
                                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.network_is_not_available));
                            }
                        }
                    });

                    intimacyDialog.show();

                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (!isAdded()) {
                    return;
                }
                CommonUtils.showToast(getContext(), getString(R.string.fail_to_net));
            }

        });
    }

    // 获取IM会话能量值以及亲密信息
    private void getEnergyAndQMD(String tuid) {
        if (TextUtils.isEmpty(sessionId) || tuid.equals(UserSession.getInstance().getUid() + "")) {
            return;
        }
        Map map = CommonUtils.getCommonParams();
        map.put("tuid", tuid);
        ApiClient.post(ServerConfig.getApiUrl("/social/im/chat_room"), new RequestParams(map), new JsonResponseHandler(EnergyQMDResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (!isAdded()) {
                    return;
                }
                energyRetryCount = 0;
                // A null handler means onDestroy has run, so the response is ignored after
                // resetting the retry count.
                if (handler == null) {
                    return;
                }
                if (response.getResult() == 1) {
                    EnergyQMDResponse res = (EnergyQMDResponse) response;
                    if (res.getData() == null){
                        return;
                    }
                    mEnergyQMDBean = res.getData();
                    // The energy bar shows coin for sex 1 and bean for sex 2; other values leave
                    // the text unchanged.
                    if (UserSession.getInstance().getSex() == 1){
                        tvEnergy.setText(mEnergyQMDBean.getCoin() + "");
                    }else if (UserSession.getInstance().getSex() == 2){
                        tvEnergy.setText(mEnergyQMDBean.getBean() + "");
                    }
                    tvGold.setText(mEnergyQMDBean.getGold() + "");
                    setSweetLevel(res.getData().getSweetLevel());
                    llEnergy.setVisibility(View.VISIBLE);
                    setLlSweetVisibility(View.VISIBLE);
                    llGold.setVisibility(View.VISIBLE);
                    inputPanel.updateGiftCoin();
                    // Because onResume repeats this request, toStartType is cleared below so a
                    // requested call starts only after the first successful load. Audio needs
                    // RECORD_AUDIO (request code 200); video needs CAMERA and RECORD_AUDIO
                    // (request code 100).
                    if (toStartType == 1){
                        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                startAudioVideoCall(AVChatType.AUDIO);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(getActivity(), requestCode).show();
                            }

                        }).checkPermission(getActivity(),200,Manifest.permission.RECORD_AUDIO);
                    }else if(toStartType ==2){
                        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                startAudioVideoCall(AVChatType.VIDEO);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                try {
                                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(getActivity(), requestCode).show();
                                } catch (Exception e) {
                                    CommonUtils.showToast(getActivity(), "请手动开启权限");
                                }
                            }

                        }).checkPermission(getActivity(),100,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO);
                    }
                    toStartType = 0;
                    // A non-empty need_verify text shows a blocking dialog whose close button also
                    // finishes the host activity. The dialog is dismissed and shown again so it
                    // reappears with the new title.
                    if(!TextUtils.isEmpty(res.getData().getNeed_verify())){
                        if(mVerifyDialog==null){
                            mVerifyDialog = new VoiceVerifyDialog(getActivity());
                            mVerifyDialog.setCloseListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(mVerifyDialog!=null) mVerifyDialog.dismiss();
                                    if(getActivity()!=null) getActivity().finish();
                                }
                            });
                        }
                        mVerifyDialog.setTitle(res.getData().getNeed_verify());
                        if (mVerifyDialog.isShowing()) {
                            mVerifyDialog.dismiss();
                        }
                        mVerifyDialog.show();
                    }
                    // The top tips bar is shown whenever a tips object is present. Its text and
                    // icon are set only when non-empty, so old values stay for empty fields.
                    if(res.getData().getTips() != null){
                        mTopTipsLayout.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(res.getData().getTips().getContent())){
                            mTopTipsContent.setText(res.getData().getTips().getContent());
                        }
                        if(!TextUtils.isEmpty(res.getData().getTips().getIcon())){
                            CommonUtils.loadBitmapImage(getContext().getApplicationContext(), res.getData().getTips().getIcon(), 0, mTopTipsImg);
                        }
                    }else {
                        mTopTipsLayout.setVisibility(View.GONE);
                    }
                } else {
                    llEnergy.setVisibility(View.GONE);
                    setLlSweetVisibility(View.GONE);
                    llGold.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (!isAdded()) {
                    return;
                }
                llEnergy.setVisibility(View.GONE);
                setLlSweetVisibility(View.GONE);
                llGold.setVisibility(View.GONE);
                if (energyRetryCount < 5 && handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            energyRetryCount++;
                            getEnergyAndQMD(sessionId);
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Phone-login mode forces the intimacy bar to stay hidden, whatever value the caller passes.
     */
    private void setLlSweetVisibility(int visibility) {
        if (LoginManager.getInstance().isPhoneLoginEnabled()){
            visibility = View.GONE;
        }
        llSweet.setVisibility(visibility);
    }

    /**
     * Uses the same guard as the balance request. Banners and week-star data are applied only for
     * result 1; other results show the server message.
     */
    private void getIMEvent(final String tuid) {
        if (TextUtils.isEmpty(sessionId) || tuid.equals(UserSession.getInstance().getUid() + "")) {
            return;
        }
        Map map = CommonUtils.getCommonParams();
        map.put("tuid", tuid);
        ApiClient.post(ServerConfig.getApiUrl("/social/im/event"), new RequestParams(map), new JsonResponseHandler(IMEventResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (!isAdded()) {
                    return;
                }
                if (response.getResult() == 1) {
                    IMEventResponse res = (IMEventResponse)response;
                    if (res.getData() == null){
                        return;
                    }
                    if(res.getData().getEvent() != null){
                        showEventLayout(res.getData().getEvent());
                    }
                    WeekStar weekStar = res.getData().getWeekstar();
                    if(weekStar != null){
                        weekStar.setTuid("" + UserSession.getInstance().getUid());
                        showWeekStarInfo(weekStar);
                    }
                } else {
                    if (getActivity() != null) CommonUtils.showToast(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (!isAdded()) {
                    return;
                }
                if (getActivity() == null) return;
                CommonUtils.showToastMessage(getActivity().getString(R.string.fail_to_net));
            }
        });
    }

    private void setSweetLevel(int sweetLevel) {
        tvSweet.setText(sweetLevel + "");
    }


    /**
     * Needs network, no active call and loaded peer data. Then the server check runs under a
     * loading dialog, and its result either launches the call or explains the refusal. Result 1
     * leaves any live room first and stores the returned coin when it is 0 or more.
     */
    @Override
    public void startAudioVideoCall(AVChatType type) {
        if (NetworkUtil.isNetAvailable(getActivity())) {
            if (AvChatDataCache.getInstance().isCallActive()) {
                CommonUtils.showToast(getActivity(), "当前正在通话中");
                return;
            }
            if (mEnergyQMDBean == null) {
                CommonUtils.showToast(getActivity(), ResponseMessages.getChatTipMessage(4));
                return;
            }

            rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                @Override
                public void result(HttpBaseResponse response) {
                    if (getActivity() == null)return;
                    if (response == null) {
                        CommonUtils.showToast(getActivity(),getString(R.string.fail_to_net));
                        return;
                    }
                    if(response.getResult() == 1){
                        if (RoomManager.getInstance().isInRoom()) {
                            RoomManager.getInstance().leaveRoom(getContext());
                        }
                        ImCheckResponse res = (ImCheckResponse) response;
                        if (res.getData() != null) {
                            if (res.getData().get_mycoin() >= 0) {
                                mEnergyQMDBean.setCoin(res.getData().get_mycoin());
                            }
                            AVChatLauncher.startAVChat(sessionId, type.getValue(), 1, res.getData(),0);
                        }
                    }else if(response.getResult() == -5){
                        judgeBalanceDialog();
                    }else if (response.getResult() == 12){
                        // Result 12 opens the gift-upgrade dialog, with chat type 4 for audio and
                        // 3 for video; any existing instance is cancelled first.
                        int chatType = 0;
                        if (type == AVChatType.AUDIO){
                            chatType = 4;
                        }else if (type == AVChatType.VIDEO){
                            chatType = 3;
                        }
                        if (newBarTipsDialog !=null) {
                            newBarTipsDialog.cancel();
                            newBarTipsDialog =null;
                        }
                        newBarTipsDialog = new GiftUpgradeDialog(container, getActivity(),chatType);
                        newBarTipsDialog.setCancelable(true);
                        newBarTipsDialog.setCanceledOnTouchOutside(true);
                        newBarTipsDialog.show();
                    }else if(response.getResult() == -10008){
                        // Result -10008 reuses one dialog that shows the server text; its positive
                        // button goes on to the recharge flow.
                        if (msDialog == null) {
                            msDialog = new CommonDialog(getContext());
                            msDialog.setCanceledOnTouchOutside(true);
                        }
                        msDialog.addText(response.getMsg());
                        msDialog.setPositiveButton("", view -> {
                            msDialog.dismiss();
                            judgeBalanceDialog();
                        });
                        msDialog.setNegativeButton("", view -> {
                            msDialog.dismiss();
                        });
                        msDialog.show();
                    }else if(response.getResult() == -10009){//未实名认证,是否去认证
                        RealNameAuthDialog dialog = new RealNameAuthDialog(getContext());
                        dialog.show();
                    }else if(response.getResult() == -10015){//需要视频认证
                        RealNameAuthDialog dialog = new RealNameAuthDialog(getContext(), "", response.getMsg(), VideoAuthActivity.class);
                        dialog.show();
                    } else {
                        CommonUtils.showToast(getActivity(), response.getMsg());
                    }
                }
            });

            final LoadingDialog loadingDialog = LoadingDialogHelper.show(getActivity(), "", false);

            rechargeHelper.aVChatCheck(getActivity(), loadingDialog, sessionId, type,0);

            if (intimacyDialog !=null&& intimacyDialog.isShowing()) {
                intimacyDialog.dismiss();
            }
        } else {
            if (getActivity() == null) return;
            CommonUtils.showToast(getActivity(), getActivity().getString(R.string.network_is_not_available));
        }
    }

    /**
     * Lets the panels read the shared peer data; this may return null before the first load.
     */
    @Override
    public EnergyQMDBean getIMEnergyQMDBean() {
        return mEnergyQMDBean;
    }

    /**
     * Updates the stored coin and the input panel's gift coin. The energy text changes only when
     * the sex value is not 2, because sex 2 displays bean there.
     */
    @Override
    public void updateEnergyQMDBeanCoin(int coin) {
        if (mEnergyQMDBean != null) {
            mEnergyQMDBean.setCoin(coin);
            inputPanel.updateGiftCoin();
            if (UserSession.getInstance().getSex() != 2){
                tvEnergy.setText(coin + "");
            }
        }
    }
    /**
     * Shows the change before storing the new values. Example: stored coin 100, myCoin 130 with
     * sex 1 gives "+30". A stored -1 skips the animation, and the text and stored values are still
     * updated.
     */
    private void calculateBeanCoinGold(int myCoin,int myBean,int myGold){
        if (mEnergyQMDBean != null) {
            if (UserSession.getInstance().getSex() == 1){
                int energyChange = myCoin - mEnergyQMDBean.getCoin();
                if (energyChange != 0 && mEnergyQMDBean.getCoin() != -1){
                    energyAnim(energyChange);
                }
                tvEnergy.setText(myCoin + "");
            }else if (UserSession.getInstance().getSex() == 2){
                int energyChange = myBean - mEnergyQMDBean.getBean();
                if (energyChange != 0 && mEnergyQMDBean.getBean() != -1){
                    energyAnim(energyChange);
                }
                tvEnergy.setText(myBean + "");
            }
            int goldChange = myGold - mEnergyQMDBean.getGold();
            if (goldChange != 0 && mEnergyQMDBean.getGold() != -1){
                goldAnim(goldChange);
            }
            tvGold.setText(myGold + "");
            mEnergyQMDBean.setCoin(myCoin);
            mEnergyQMDBean.setBean(myBean);
            mEnergyQMDBean.setGold(myGold);
        }
    }

    /**
     * Animates the bean amount for sex 2 and the coin amount for everyone else.
     */
    @Override
    public void coinOrBeanTips(int coin,int bean){
        if (UserSession.getInstance().getSex() == 2){
            energyAnim(bean);
        }else {
            energyAnim(coin);
        }
    }

    @Override
    public void barOnClick() {
        if (inputPanel != null){
            inputPanel.onBarClick();
        }
    }

    /**
     * Requires the host activity to be a P2PMessageActivity; the cast fails for any other host.
     */
    @Override
    public void setAudioPlayMode() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((P2PMessageActivity) activity).setEarIcon();
        }
    }

    @Override
    public void showQuweiLayout() {
        if(inputPanel != null){
            inputPanel.showQuweiLayout();
        }
    }

    /**
     * Returns false only for no network or missing peer data, and true once the message is sent or
     * handed to the server check. Example: coin 50 ≥ min 20, sweet 3 ≥ min 2 and privateMsg 1 skip
     * the check and send at once.
     */
    @Override
    public boolean sendMessage(final IMMessage message, File file) {

        if (NetworkUtils.getNetworkType(getActivity()) == -1){
            CommonUtils.showToast(getActivity(), "没有网络连接,请检查你的网络环境");
            return false;
        }
        if (mEnergyQMDBean == null) {
            CommonUtils.showToast(getActivity(), ResponseMessages.getChatTipMessage(4));
            return false;
        }
        if (mEnergyQMDBean.isNoAntiSpam()){
            message.setNIMAntiSpamOption(disableAntiSpam);
        }
        if(mEnergyQMDBean.getCoin() >= mEnergyQMDBean.getCheckMinBean()
                && mEnergyQMDBean.getSweetLevel() >= mEnergyQMDBean.getCheckMinSweetLevel()
                && mEnergyQMDBean.getPrivateMsg() == 1){
            showSetPush(message);
            sureSendMessage(message);
        }else {
            // Any failed threshold goes through imCheck. Result 1 stores the returned coin and
            // sends the message; the other codes open recharge, call-request, verification or auth
            // dialogs, and none of these send it.
            final LoadingDialog loadingDialog = LoadingDialogHelper.show(getActivity(), "", true);
            rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                @Override
                public void result(HttpBaseResponse response) {
                    if (getActivity() == null)return;
                    if (response == null) {
                        CommonUtils.showToast(getActivity(),"您的网络不稳定哟");
                        return;
                    }
                    if (response.getResult() == 1) {
                        ImCheckResponse res = (ImCheckResponse) response;
                        if (res.getData() != null) {
                            if (res.getData().get_mycoin() >= 0) {
                                mEnergyQMDBean.setCoin(res.getData().get_mycoin());
                            }
                        }
                        showSetPush(message);
                        sureSendMessage(message);
                    } else if (response.getResult() == -5) {
                        judgeBalanceDialog();
                    }else if(response.getResult() == 12){
                        CallRequestDialog callRequestDialog = new CallRequestDialog(new WeakReference<>(getActivity()), sessionId, 2, new CallRequestDialog.SendSuccessListener() {
                            @Override
                            public void sendSuccess() {
                                CommonUtils.showToastMessage(getResources().getString(R.string.friend_call)+"");
                            }
                        });
                        callRequestDialog.show();
                    }else if(response.getResult() == 20){
                        CommonDialog dialog = new CommonDialog(getContext());
                        dialog.addText("为保护账户安全，你需完成芝麻认证/实名认证/视频认证中的任意一项后，才可发送消息。");
                        dialog.setPositiveButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent i = new Intent(getContext(), VerifyActivity.class);
                                startActivity(i);
                            }
                        });
                        dialog.setNegativeButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }else if (response.getResult()==-10015){
                        RealNameAuthDialog dialog = new RealNameAuthDialog(getContext(), "", response.getMsg(), VideoAuthActivity.class);
                        dialog.show();
                    }else if(response.getResult() == -10016){
                        RealNameAuthDialog dialog = new RealNameAuthDialog(getContext(), "", response.getMsg(), null);
                        dialog.show();
                    } else {
                        CommonUtils.showToast(getActivity(), response.getMsg());
                    }
                }
            });
            rechargeHelper.imCheck(loadingDialog, sessionId, null, message, 0);
        }
        return true;
    }

    /**
     * Clears the input and stores the message locally as sent, without any network send.
     */
    @Override
    public void sendFakeMessage(IMMessage message) {
        inputPanel.clearInputText();
        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    // 设置为不发普通推
    public void showSetPush(IMMessage message) {
        CustomMessageConfig customMessageConfig = new CustomMessageConfig();
        customMessageConfig.enablePush = false;
        message.setConfig(customMessageConfig);
    }
    /**
     * A positive change shows "+n" and fades it out over 1200 ms, hiding the view at the end. A
     * negative change only sets the text, without changing visibility. Zero does nothing.
     */
    private void energyAnim(int change){
        if (change == 0){
            return;
        }
        if (change>0){
            energyAnim.setText("+" + change);
            ObjectAnimator animator= ObjectAnimator.ofFloat(energyAnim, "alpha", 1.f, 0.f);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    energyAnim.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    energyAnim.setVisibility(View.VISIBLE);
                    super.onAnimationStart(animation);
                }
            });
            animator.setDuration(1200);
            animator.start();
        }else {
            energyAnim.setText(change + "");
        }
    }
    /**
     * Same behavior as energyAnim, applied to the gold overlay text.
     */
    private void goldAnim(int change){
        if (change == 0){
            return;
        }
        if (change>0){
            goldAnim.setText("+" + change);
            ObjectAnimator animator= ObjectAnimator.ofFloat(goldAnim, "alpha", 1.f, 0.f);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    goldAnim.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    goldAnim.setVisibility(View.VISIBLE);
                    super.onAnimationStart(animation);
                }
            });
            animator.setDuration(1200);
            animator.start();
        }else {
            goldAnim.setText(change + "");
        }
    }

    /**
     * The message goes to the list at once, without waiting for the SDK result. After the SDK
     * confirms, sendMessageKF reports it to the server with a category from its custom type, and
     * the returned coin, bean and gold update the header. SDK code 7101 shows the blocked-by-peer
     * toast; other failures show the network toast.
     */
    public void sureSendMessage(final IMMessage message) {
        inputPanel.clearInputText();
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

                rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                    @Override
                    public void result(HttpBaseResponse response) {
                        if (getActivity() == null)return;
                        if (response == null) {
                            if (isAdded()) {
                                CommonUtils.showToast(getActivity(), getString(R.string.fail_to_net));
                            }
                            return;
                        }
                        if (mEnergyQMDBean ==null){
                            if (isAdded()) {
                                CommonUtils.showToast(getActivity(), ResponseMessages.getChatTipMessage(4));
                            }
                            return;
                        }
                        // The balances are applied before the result code is checked, so a non-1
                        // result still updates the counts and then shows its message.
                        RechargeSuccessResponse res = (RechargeSuccessResponse) response;
                        if(res.getData() == null){
                            return;
                        }
                        calculateBeanCoinGold(res.getData().get_mycoin(),res.getData().get_mybean(),res.getData().get_mygold());

                        updateEnergyQMDBeanCoin(res.getData().get_mycoin());

                        if (res.getResult() != 1) {
                            if (isAdded()) {
                                CommonUtils.showToast(getActivity(), res.getMsg());
                            }
                        }

                    }
                });
                rechargeHelper.sendMessageKF(sessionId, rechargeHelper.getCategory(CustomMessageType.fromMessage(message).getCode()), message.getUuid(), message, 0);
            }

            @Override
            public void onFailed(int code) {
                if (code == 7101) {
                    if (isAdded()) {
                        CommonUtils.showToast(getActivity(), "你已被对方拉黑, 不能聊天");
                    }
                } else {
                    if (isAdded()) {
                        CommonUtils.showToast(getActivity(), "您的网络不稳定哟");
                    }
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (isAdded()) {
                    CommonUtils.showToast(getActivity(), "您的网络不稳定哟");
                }

            }
        });
        messageListPanel.onMsgSend(message);
    }

    /**
     * Opens the recharge dialog activity with a slide-up transition; it needs an attached
     * activity.
     */
    private void judgeBalanceDialog(){
        Intent intent = new Intent(getActivity(), RechargeDialogActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    protected boolean isAllowSendMessage(final IMMessage message) {
        return true;
    }

    @Override
    public boolean isSendMany() {
        return false;
    }

    /**
     * Reloads from the latest message and then scrolls, so the newest messages show above the
     * opened panel.
     */
    @Override
    public void onInputPanelExpand() {
        messageListPanel.jumpReload();
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    /**
     * Long presses on messages are disabled while a voice recording is in progress.
     */
    @Override
    public boolean isLongClickEnabled() {
        return !inputPanel.isRecording();
    }

    /**
     * The balance check uses the total price, for example 5 gifts at 20 coins each give 100. A
     * confirm dialog appears only when the checker asks for one, and ticking its option marks the
     * tip as shown.
     */
    @Override
    public void sendGiftMessage(final String giftId, final int giftNum, final int giftCoin, final String giftName, final boolean backpack) {
        final Context context = getActivity();
        if (mEnergyQMDBean == null) {
            CommonUtils.showToast(context, ResponseMessages.getChatTipMessage(4));
            return;
        }
        GiftBalanceChecker.BalanceResult result = GiftBalanceChecker.getState(context, true, giftNum * giftCoin);

        if (result.getNeedConfirm()) {
            GiftConfirmDialog giftConfirmDialog = new GiftConfirmDialog(context, result.getShowTips(), giftName, giftNum, new GiftConfirmDialog.GiftOkListener() {
                @Override
                public void GiftOkClick(boolean noTips) {
                    if (noTips) {
                        GiftBalanceChecker.markTipsShown(context, true);
                    }
                    requestGiftAPI(giftId, giftNum, giftCoin, giftName, backpack);
                }
            });
            giftConfirmDialog.show();
        } else {
            requestGiftAPI(giftId, giftNum, giftCoin, giftName, backpack);
        }
    }

    /**
     * Posts the gift send with the peer, gift id and count; backpack sends add a "from" field. On
     * success the header sweet level and coin are updated and the price change is animated.
     */
    private void requestGiftAPI(final String giftId, final int giftNum, final int giftCoin, final String giftName, final boolean backpack){
        Map map = CommonUtils.getCommonParams();
        map.put("touid", sessionId);
        map.put("giftId", giftId);
        map.put("giftNum", giftNum + "");
        if (backpack) {
            map.put("from", "");
        }
        final LoadingDialog loadingDialog = LoadingDialogHelper.show(getActivity(),"",false);
        ApiClient.postWithDialog(loadingDialog, ServerConfig.getApiUrl("/social/gift/send"), new RequestParams(map), new JsonResponseHandler(IMSendGiftNewResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogHelper.dismiss(loadingDialog);
                if (response.getResult() == 1) {
                    IMSendGiftNewResponse res = (IMSendGiftNewResponse)response;
                    if (mEnergyQMDBean == null) {
                        CommonUtils.showToast(getActivity(), ResponseMessages.getChatTipMessage(4));
                        return;
                    }
                    // For backpack gifts, isim 1 starts a video call instead of updating the
                    // backpack or header; otherwise the item's remaining count is pushed to the
                    // input panel.
                    if (backpack) {
                        if (res.getData().getIsim() == 1) {
                            startAudioVideoCall(AVChatType.VIDEO);
                            return;
                        }
                        if (inputPanel != null) {
                            inputPanel.updateBackpack(res.getData().getId(), res.getData().get_num());
                        }
                    }

                    mEnergyQMDBean.setSweetLevel(res.getData().getSweetLevel());
                    if (UserSession.getInstance().getSex() != 2){
                        tvEnergy.setText(res.getData().get_mycoin() + "");
                    }

                    setSweetLevel(res.getData().getSweetLevel());
                    llEnergy.setVisibility(View.VISIBLE);
                    setLlSweetVisibility(View.VISIBLE);
                    updateEnergyQMDBeanCoin(res.getData().get_mycoin());
                    if (res.getData().get_price() != null){
                        coinOrBeanTips(res.getData().get_price().getCoin(),res.getData().get_price().getBean());
                    }

                } else if (response.getResult() == -5) {
                    judgeBalanceDialog();
                }else if(response.getResult() == -21) {

                    if (mGiftTipsDialog != null && mGiftTipsDialog.isShowing()) {
                        mGiftTipsDialog.dismiss();
                    }
                    mGiftTipsDialog = null;
                    mGiftTipsDialog = new CommonDialog(rootView.getContext());
                    mGiftTipsDialog.setCancelable(false);
                    mGiftTipsDialog.setCanceledOnTouchOutside(false);
                    mGiftTipsDialog.addText(response.getMsg());
                    mGiftTipsDialog.setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mGiftTipsDialog.dismiss();
                        }
                    });
                    mGiftTipsDialog.setNegativeButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mGiftTipsDialog.dismiss();
                            Intent intent = new Intent(rootView.getContext(), BannerWebViewActivity.class);
                            intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/royal"));
                            intent.putExtra("title", "");
                            startActivity(intent);
                        }
                    });
                    mGiftTipsDialog.show();
                }else {
                    CommonUtils.showToast(rootView.getContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogHelper.dismiss(loadingDialog);
                CommonUtils.showToast(getActivity(), getString(R.string.fail_to_net));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        inputPanel.onActivityResult(requestCode, resultCode, data);
        messageListPanel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the customization's actions into a new list, so a null customization or action list
     * gives an empty list.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        return actions;
    }

    private void sendMsgReceipt() {
        messageListPanel.sendReceipt();
    }

    public void receiveReceipt() {
        messageListPanel.receiveReceipt();
    }

    /**
     * Runs only while attached. One dialog is reused: dismissed if visible, rebound with the new
     * text, and shown again.
     */
    private void showWeekTop1Dialog(String title, String content, String url) {
        if(isAdded()){
            if(mWeekTop1Dialog == null){
                mWeekTop1Dialog = new WeekTop1Dialog(getActivity());
            }
            if(mWeekTop1Dialog.isShowing()){
                mWeekTop1Dialog.dismiss();
            }
            mWeekTop1Dialog.bindData(title, content, url);

            mWeekTop1Dialog.show();
        }

    }

    private void showGirlGuide() {
    }
}
