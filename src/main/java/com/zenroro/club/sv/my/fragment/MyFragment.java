/*
 * Builds the profile tab: it inflates one layout, binds either the sex-1 set of views or the other
 * set depending on UserSession.getSex(), and fills them from several independent requests.
 * refreshData runs only when the view exists and the fragment is visible; it shows the cached
 * avatar and then calls refreshAll, which starts the user info, task light and sweet circle badge
 * loads, and loadUserInfo also starts the income request for sex 2. Each response handler writes
 * straight into the bound views, so the branch chosen in initViews decides which fields every
 * later method may touch. onClick sends each bound item to an activity or a web page, reading
 * state left by earlier responses such as avatarUrl, verifyState and the auth image tag.
 */
package com.zenroro.club.sv.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.MyAds;
import com.zenroro.club.sv.bean.http.MyCashResponse;
import com.zenroro.club.sv.bean.http.SweetCircleLoveMsgResponse;
import com.zenroro.club.sv.bean.http.TaskGetAllResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.login.auth.LoginStore;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.activity.FollowAndFansListActivity;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;
import com.zenroro.club.sv.my.activity.LiveManageActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.view.MyAdLayout;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.settings.activity.GreetActivity;
import com.zenroro.club.sv.settings.activity.NewUserGuideActivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.settings.activity.SettingsActivity;
import com.zenroro.club.sv.settings.activity.VerifyActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.helper.VideoAuthLauncher;
import com.netease.nim.uikit.NIMInitManager;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 我的tab
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each view is bound once in initViews. Only one of the two branch layouts (the getSex() == 1
     * set or the other one) is bound per instance, so the other branch's fields stay null. Any
     * code that touches a branch-specific field must sit behind the same getSex() test.
     */
    private ImageView photoView;
    /**
     * Shows the server nickname; showUserRoom sets its color from the honor color in the user info
     * response and falls back to black.
     */
    private TextView nicknameText;
    private TextView sexText;
    /**
     * The three count texts are filled in showUserRoom by joining the server counts onto an empty
     * string.
     */
    private TextView followCountText;//关注数
    private TextView fansCountText;//粉丝数
    private TextView friendCountText;//朋友数
    private RelativeLayout friendMenu;
    private RelativeLayout followMenu;
    private RelativeLayout fansMenu;
    /**
     * These wallet texts are bound only in the sex-1 layout. showUserRoom writes coin, gold and
     * bean into them, and the wallet click parses the energy and bean texts back into integers for
     * RechargeActivity.
     */
    private TextView walletEnergyText;
    private TextView walletBeanText;
    private TextView walletScoreText;
    private TextView levelText;
    /**
     * Both containers are bound for every user; initViews shows one and hides the other with the
     * same getSex() test that picks the branch.
     */
    private View boyParent;//boy
    private View girlParent;//girl
    /**
     * Its tag always holds an Integer: -1 until a user info response arrives, then the server
     * verify flag. The auth click reads the tag to choose between a failure toast and the auth
     * launcher.
     */
    private ImageView authImage;
    /**
     * Rebuilt on each user info response with one ImageView per honor entry, or hidden when there
     * are none.
     */
    private LinearLayout honorLayout;
    /**
     * Opens EditUserAlbumActivity through its own anonymous listener instead of the shared
     * onClick.
     */
    private View editView;
    /**
     * Its visibility is set once in initViews from a LoginManager package check and never changes
     * afterwards.
     */
    private View topHeaderLine;

    private View topLayout;//通过点击事件进个人信息
    /**
     * Set only in showUserRoom from data.getAppface(), even when that value is empty, and passed
     * to UserInfoActivity as "appface".
     */
    private String avatarUrl;
    /**
     * Created in initViews from getActivity(); the onFailure handlers check both the reference and
     * its target before showing a toast.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Copied from data.getIsVerfy() in showUserRoom and sent to RechargeActivity as "isVerify"; it
     * stays 0 until a user info response arrives.
     */
    private int verifyState;

    /**
     * Set in onDestroy; showUserRoom returns at once when it is true, so a user info response that
     * arrives after destroy does not touch the views.
     */
    private boolean destroyed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before isViewCreated is set, because refreshData loads only when that
        // flag is set and every loader writes into the bound views.
        initViews(view);
        isViewCreated = true;
        refreshData();

        // Reads the cached ad JSON stored under "my_ad" in "file_settings" and hands the parsed
        // MyAds to the ad layout of the bound branch. Malformed JSON is logged and no ad layout is
        // touched.
        try {
            String ad = (String) SharedPrefs.of(activityRef.get(),
                    "file_settings").get("my_ad", "");
            MyAds data = new Gson().fromJson(ad, MyAds.class);
            // Uses the same getSex() test as initViews, so only the ad layout that was actually
            // bound is touched.
            if (UserSession.getInstance().getSex() == 1) {
                boyAdLayout.setAds(data);
            } else {
                girlAdLayout.setAds(data);
            }
        } catch (JsonSyntaxException e) {
            AppLogger.getInstance().logError(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * 初始化view
     */
    private void initViews(View view) {
        // Taken before any listener is set, since the click handlers and the loaders read
        // activityRef.get().
        activityRef = new WeakReference<Activity>(getActivity());
        editView = view.findViewById(R.id.my_edit);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityRef.get(), EditUserAlbumActivity.class);
                startActivity(intent);
            }
        });
        topLayout = view.findViewById(R.id.my_top_layout);
        topLayout.setOnClickListener(this);

        photoView = (ImageView) view.findViewById(R.id.my_photo);
        photoView.setOnClickListener(this);
        nicknameText = (TextView) view.findViewById(R.id.my_nickname);
        nicknameText.setOnClickListener(this);
        sexText = (TextView) view.findViewById(R.id.my_sex);
        levelText = (TextView) view.findViewById(R.id.my_level);
        authImage = (ImageView) view.findViewById(R.id.my_auth);
        // -1 stands for no user info yet; until showUserRoom replaces the tag, tapping the auth
        // image only shows a failure toast.
        authImage.setTag(-1);
        authImage.setOnClickListener(this);

        honorLayout = (LinearLayout) view.findViewById(R.id.my_honor);

        friendCountText = (TextView) view.findViewById(R.id.my_friend_text);
        followCountText = (TextView) view.findViewById(R.id.my_follow_text);
        fansCountText = (TextView) view.findViewById(R.id.my_fans_text);
        friendMenu = (RelativeLayout) view.findViewById(R.id.my_friend_menu);
        followMenu = (RelativeLayout) view.findViewById(R.id.my_follow_menu);
        fansMenu = (RelativeLayout) view.findViewById(R.id.my_fans_menu);
        // All three menus share onClick, which opens FollowAndFansListActivity with "fans" set to
        // "1" for friends, "2" for follows and "3" for fans.
        friendMenu.setOnClickListener(this);
        followMenu.setOnClickListener(this);
        fansMenu.setOnClickListener(this);

        topHeaderLine = view.findViewById(R.id.my_top_header_line);
        if (LoginManager.getInstance().isHuaweiPackage()) {
            topHeaderLine.setVisibility(View.VISIBLE);
        } else {
            topHeaderLine.setVisibility(View.GONE);
        }

        boyParent = view.findViewById(R.id.my_boy_parent);
        girlParent = view.findViewById(R.id.my_girl_parent);
        // Sex 1 binds the boy branch; any other value, sex 2 or anything unexpected, binds the
        // girl branch, and the fields of the branch not chosen stay null.
        if (UserSession.getInstance().getSex() == 1) {
            boyParent.setVisibility(View.VISIBLE);
            girlParent.setVisibility(View.GONE);
            boyWalletParent = (LinearLayout) view.findViewById(R.id.my_item_boy_wallet_parent);
            boyWalletItem = (MyItemLayout) view.findViewById(R.id.my_item_boy_wallet);
            // Both the wallet container and its item row open RechargeActivity through onClick.
            boyWalletParent.setOnClickListener(this);
            boyWalletItem.setOnClickListener(this);
            walletEnergyText = (TextView) view.findViewById(R.id.my_item_boy_wallet_energy);
            walletScoreText = (TextView) view.findViewById(R.id.my_item_boy_wallet_score);
            walletBeanText = (TextView) view.findViewById(R.id.my_item_boy_wallet_bean);
            boyTaskItem = (MyItemLayout) view.findViewById(R.id.my_item_boy_task);
            boyAdLayout = (MyAdLayout) view.findViewById(R.id.my_item_boy_ad);
            boyInvitationItem = (MyItemLayout) view.findViewById(R.id.my_item_boy_invitation);
            boyNobleItem = (MyItemLayout) view.findViewById(R.id.my_item_boy_noble);
            boyVerifyItem = (MyItemLayout) view.findViewById(R.id.my_item_boy_verify);
            boyStudyItem = (MyItemLayout) view.findViewById(R.id.my_item_boy_study);
            boyGuideItem = (MyItemLayout) view.findViewById(R.id.my_item_boy_guide);
            boySettingsItem = (MyItemLayout) view.findViewById(R.id.my_item_boy_settings);

            boyTaskItem.setOnClickListener(this);
            boyInvitationItem.setOnClickListener(this);
            boyNobleItem.setOnClickListener(this);
            boyVerifyItem.setOnClickListener(this);
            boyStudyItem.setOnClickListener(this);
            boyGuideItem.setOnClickListener(this);
            boySettingsItem.setOnClickListener(this);

            // The sweet circle fields are bound in both branches, to different ids, so
            // showSweetCircleBadge can use them without a sex check.
            sweetCircleLayout = (ViewGroup) view.findViewById(R.id.my_item_boy_sweet_circle);
            sweetCircleLayout.setOnClickListener(this);
            sweetCircleAppface = (ImageView) view.findViewById(R.id.my_item_boy_sweet_circle_appface);
            sweetCircleNumText = (TextView) view.findViewById(R.id.my_item_boy_sweet_circle_num);
            sweetCirclePoint = view.findViewById(R.id.my_item_boy_sweet_circle_point);

        } else {
            boyParent.setVisibility(View.GONE);
            girlParent.setVisibility(View.VISIBLE);

            // The income container and its item both open the income web page in onClick.
            girlIncomeParent = (LinearLayout) view.findViewById(R.id.my_item_girl_income_parent);
            girlIncomeItem = (MyItemLayout) view.findViewById(R.id.my_item_girl_income);
            girlIncomeParent.setOnClickListener(this);
            girlIncomeItem.setOnClickListener(this);

            // Each period has a gold text and a bean text; showMyCash hides the three bean texts
            // when the amounts are shown in yuan.
            girlIncomeTodayGold = (TextView) view.findViewById(R.id.my_item_girl_income_today1);
            girlIncomeTodayBean = (TextView) view.findViewById(R.id.my_item_girl_income_today2);
            girlIncomeYesterdayGold = (TextView) view.findViewById(R.id.my_item_girl_income_yesterday1);
            girlIncomeYesterdayBean = (TextView) view.findViewById(R.id.my_item_girl_income_yesterday2);
            girlIncomeMonthGold = (TextView) view.findViewById(R.id.my_item_girl_income_month1);
            girlIncomeMonthBean = (TextView) view.findViewById(R.id.my_item_girl_income_month2);
            girlAdLayout = (MyAdLayout) view.findViewById(R.id.my_item_girl_ad);
            girlChatPriceItem = (MyItemLayout) view.findViewById(R.id.my_item_girl_chat_price);
            girlInvitationItem = (MyItemLayout) view.findViewById(R.id.my_item_girl_invitation);
            girlWalletItem = (MyItemLayout) view.findViewById(R.id.my_item_girl_wallet);
            girlHelloItem = (MyItemLayout) view.findViewById(R.id.my_item_girl_hello);
            // showUserRoom shows this item and its divider together only when data.getIsMaster()
            // is 1, and hides both otherwise.
            girlLiveManageItem = (MyItemLayout) view.findViewById(R.id.my_item_girl_live_manage);
            girlLiveManageLine = view.findViewById(R.id.my_item_girl_live_manage_line);
            girlVerifyItem = (MyItemLayout) view.findViewById(R.id.my_item_girl_verify);
            girlStudyItem = (MyItemLayout) view.findViewById(R.id.my_item_girl_study);
            girlNobleItem = (MyItemLayout) view.findViewById(R.id.my_item_girl_noble);
            girlGuideItem = (MyItemLayout) view.findViewById(R.id.my_item_girl_guide);
            girlSettingsItem = (MyItemLayout) view.findViewById(R.id.my_item_girl_settings);

            girlChatPriceItem.setOnClickListener(this);
            girlInvitationItem.setOnClickListener(this);
            girlWalletItem.setOnClickListener(this);
            girlHelloItem.setOnClickListener(this);
            girlLiveManageItem.setOnClickListener(this);
            girlVerifyItem.setOnClickListener(this);
            girlStudyItem.setOnClickListener(this);
            girlNobleItem.setOnClickListener(this);
            girlGuideItem.setOnClickListener(this);
            girlSettingsItem.setOnClickListener(this);

            sweetCircleLayout = (ViewGroup) view.findViewById(R.id.my_item_girl_sweet_circle);
            sweetCircleLayout.setOnClickListener(this);
            sweetCircleAppface = (ImageView) view.findViewById(R.id.my_item_girl_sweet_circle_appface);
            sweetCircleNumText = (TextView) view.findViewById(R.id.my_item_girl_sweet_circle_num);
            sweetCirclePoint = view.findViewById(R.id.my_item_girl_sweet_circle_point);
        }
    }

    @Override
    public void refreshData() {
        // isFragmentVisible is kept in step by onHiddenChanged, so a hidden tab does not start
        // requests. The session avatar is shown at once; showUserRoom later replaces it with the
        // server appface.
        if (isViewCreated && isFragmentVisible) {
            loadAvatar();
            refreshAll();
        }
    }

    /**
     * The three loads run independently and their responses can arrive in any order; each writes
     * only its own views, and loadLoveUnreadNum may go on to loadLoveMsgBadge.
     */
    public void refreshAll() {
        loadUserInfo();
        loadTaskInfo();
        loadLoveUnreadNum();
    }

    /**
     * Unread messages from the recent contact whose id is "10011" come first: a positive unread
     * count is shown as a number and no server request is made. Otherwise, including a failed
     * query or no such contact, loadLoveMsgBadge asks the server whether there is a new message.
     * Example: 3 unread shows "3"; 0 unread falls through to the server request.
     */
    public void loadLoveUnreadNum() {
        AppLogger.getInstance().error("getLoveUnReadNum");
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                // A code of 200 with a non-null list is the only case that scans the contacts; any
                // other result goes straight to loadLoveMsgBadge.
                if (code == 200 && recents != null) {
                    for (final RecentContact contact : recents) {
                        String contactId = contact.getContactId();
                        if (contactId.equals("10011")) {
                            int unReadNum = contact.getUnreadCount();
                            AppLogger.getInstance().error("getLoveUnReadNum:" + unReadNum);
                            // A matching contact with 0 unread keeps the loop going and then falls
                            // through; the return here skips loadLoveMsgBadge so the count badge
                            // is not replaced by the avatar badge.
                            if (unReadNum > 0) {
                                showSweetCircleBadge(unReadNum, false, null);
                                return;
                            }
                        }
                    }
                    loadLoveMsgBadge();
                } else {
                    loadLoveMsgBadge();
                }
            }
        });
    }

    private void loadLoveMsgBadge() {
        // Skips the request while the avatar badge is already showing, so a shown sender avatar
        // stays until the sweet circle is opened, which calls showSweetCircleBadge(0, false, null)
        // and hides it.
        if (sweetCircleAppface != null && sweetCircleAppface.getVisibility() == View.VISIBLE) {
            return;
        }
        HashMap<String, String> map = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/feed/users/message"), new RequestParams(map), new JsonResponseHandler(SweetCircleLoveMsgResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only result 1 with data changes the badge: isnew 1 shows the sender avatar with
                // the dot, any other isnew value hides every badge part. Other results leave the
                // badge as it is.
                if (response.getResult() == 1) {
                    SweetCircleLoveMsgResponse loveMsgResponse = (SweetCircleLoveMsgResponse) response;
                    if (loveMsgResponse.getData() != null) {
                        if (loveMsgResponse.getData().getIsnew() == 1) {
                            showSweetCircleBadge(0, true, loveMsgResponse.getData().getAppface());
                        } else {
                            showSweetCircleBadge(0, false, null);
                        }
                    }
                }
            }
        });
    }

    private void loadAvatar() {
        // When the session avatar is empty the photo keeps its current image; the default drawable
        // matches the one used in showUserRoom.
        String avatar = UserSession.getInstance().getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            CommonUtils.loadCircleImage(activityRef.get(), avatar, R.drawable.default_newblogfaceico, photoView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Keeps isFragmentVisible in step with show and hide transactions before calling the
        // visibility hooks; onInvisible is empty in this class.
        if (hidden) {
            isFragmentVisible = false;
            onInvisible();
        } else {
            isFragmentVisible = true;
            onVisible();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // One listener serves every view registered with setOnClickListener(this) in initViews, so
        // ids from the branch that was not bound never arrive here. There is no default case, so
        // an unlisted id does nothing.
        switch (v.getId()) {
            //基本信息--------start
            case R.id.my_top_layout:
            case R.id.my_photo:
            case R.id.my_nickname:
                intent = new Intent(activityRef.get(), UserInfoActivity.class);
                // "touid" carries UserSession.getUid(). "appface" is null until the first user
                // info response has set avatarUrl.
                intent.putExtra("touid", UserSession.getInstance().getUid());
                intent.putExtra("appface", avatarUrl);
                startActivity(intent);
                break;
            //进行身份验证
            case R.id.my_auth:
                // Tag -1 means no user info response has been applied yet; any server value,
                // including the unverified value, lets VideoAuthLauncher fetch the auth info.
                if (((Integer) authImage.getTag()) == -1) {
                    CommonUtils.showToast(activityRef.get(), "信息请求失败");
                } else
                    VideoAuthLauncher.fetchAuthInfo(activityRef.get());
                break;
            //朋友
            case R.id.my_friend_menu:
                intent = new Intent(getActivity(), FollowAndFansListActivity.class);
                intent.putExtra("fans", "1");
                startActivity(intent);
                break;
            //关注数
            case R.id.my_follow_menu:
                intent = new Intent(getActivity(), FollowAndFansListActivity.class);
                intent.putExtra("fans", "2");
                startActivity(intent);
                break;
            //粉丝数
            case R.id.my_fans_menu:
                intent = new Intent(getActivity(), FollowAndFansListActivity.class);
                intent.putExtra("fans", "3");
                startActivity(intent);
                break;
            //基本信息--------end

            //我的赚钱--------start
            //赚钱
            case R.id.my_item_boy_task:
                // Opens the earning web page only when a URL is stored in "file_settings"; with no
                // stored URL the click does nothing. The title joins a fixed prefix with
                // CurrencyNames.getEnergyName().
                String boy_make_url = (String) SharedPrefs.of(activityRef.get(), "file_settings").get(" boy_make_url", "");
                if (!TextUtils.isEmpty(boy_make_url)) {
                    intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                    intent.putExtra("title", "赚" + CurrencyNames.getEnergyName());
                    intent.putExtra("hall_master_data", boy_make_url);
                    startActivity(intent);
                }
                break;
            //邀请有礼
            case R.id.my_item_boy_invitation:
            case R.id.my_item_girl_invitation:
                // Same rule as the task item: without a stored invite URL the click does nothing.
                String url = (String) SharedPrefs.of(activityRef.get(), "file_settings").get("invite_url", "");
                if (!TextUtils.isEmpty(url))
                    startActivity(new Intent(activityRef.get(), BannerWebViewActivity.class).putExtra("title", "邀请有礼").putExtra("hall_master_data", url));
                break;
            //认证
            case R.id.my_item_boy_verify:
            case R.id.my_item_girl_verify:
                intent = new Intent(activityRef.get(), VerifyActivity.class);
                startActivity(intent);
                break;
            //我的等级
            case R.id.my_item_boy_study:
            case R.id.my_item_girl_study:
                // These web pages build their URL from ServerConfig.getApiUrl with a fixed path
                // and start through activityRef.get() instead of the fragment.
                intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                intent.putExtra("title", "我的等级");
                intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/jump/mylevel"));
                activityRef.get().startActivity(intent);
                break;
            //贵族中心
            case R.id.my_item_boy_noble:
            case R.id.my_item_girl_noble:
                intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                intent.putExtra("title", "贵族中心");
                intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/royal"));
                activityRef.get().startActivity(intent);
                break;
            //新手引导
            case R.id.my_item_boy_guide:
            case R.id.my_item_girl_guide:
                startActivity(new Intent(activityRef.get(), NewUserGuideActivity.class));
                break;
            //设置
            case R.id.my_item_boy_settings:
            case R.id.my_item_girl_settings:
                startActivity(new Intent(activityRef.get(), SettingsActivity.class));
                break;
            //我的赚钱--------end
            //钱包---------start
            case R.id.my_item_boy_wallet:
            case R.id.my_item_boy_wallet_parent:
            case R.id.my_item_girl_wallet:
                // The balances are read back from the wallet texts instead of a stored response.
                // Any exception while reading or parsing, such as text that is not a whole number,
                // sends 0 for that extra. Example: an energy text of "120" sends coin 120.
                intent = new Intent(activityRef.get(), RechargeActivity.class);
                try {
                    intent.putExtra("coin", Integer.valueOf(walletEnergyText.getText().toString()));
                } catch (Exception e) {
                    intent.putExtra("coin", 0);
                }
                try {
                    intent.putExtra("love", Integer.valueOf(walletBeanText.getText().toString()));
                } catch (Exception e) {
                    intent.putExtra("love", 0);
                }
                intent.putExtra("isVerify", this.verifyState);
                startActivity(intent);
                break;
            //钱包---------end
            //我的收入---------start
            case R.id.my_item_girl_income:
            case R.id.my_item_girl_income_parent:
                intent = new Intent(getActivity(), BannerWebViewActivity.class);
                // A stored "make_url" overrides the default income page; with none stored the page
                // comes from the fixed "/event/make" path.
                String make_url = (String) SharedPrefs.of(activityRef.get(),
                        "file_settings").get("make_url", "");
                if (!TextUtils.isEmpty(make_url)) {
                    intent.putExtra("hall_master_data", make_url);
                } else {
                    intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/make"));
                }
                intent.putExtra("title", getString(R.string.my_income));
                startActivity(intent);
                break;
            case R.id.my_item_girl_chat_price:
                intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                intent.putExtra("title", "视频聊价");
                intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/jump/vprice"));
                activityRef.get().startActivity(intent);
                break;
            //我的收入---------end
            case R.id.my_item_girl_hello:
                startActivity(new Intent(activityRef.get(), GreetActivity.class));
                break;
            //直播间管理
            case R.id.my_item_girl_live_manage:
                startActivity(new Intent(activityRef.get(), LiveManageActivity.class));
                break;
            //甜蜜圈
            case R.id.my_item_boy_sweet_circle:
            case R.id.my_item_girl_sweet_circle:
                startActivity(new Intent(activityRef.get(), SweetCircleListActivity.class));
                // Hides every badge part as soon as the list opens; the next loadLoveUnreadNum may
                // show a badge again.
                showSweetCircleBadge(0, false, null);
                break;
        }
    }

    /**
     * Nothing needs pausing when the tab hides; onHiddenChanged still calls this hook.
     */
    @Override
    protected void onInvisible() {

    }

    public void loadUserInfo() {
        // Income is loaded only when getSex() == 2, because showMyCash writes to the income views
        // bound in the second layout.
        if (UserSession.getInstance().getSex() == 2) {
            loadMyCash();
        }
        HashMap<String, String> map = CommonUtils.getCommonParams();
        // A result-1 response with data goes to showUserRoom; a network failure shows the generic
        // failure toast only while the activity is still reachable.
        ApiClient.post(ServerConfig.getApiUrl("/account/userinfo"), new RequestParams(map), new JsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                //请求成功
                if (response.getResult() == 1) {
                    ToUserRoomInfoResponse userInfoResponse = (ToUserRoomInfoResponse) response;
                    if (userInfoResponse.getData() != null) {
                        showUserRoom(userInfoResponse.getData());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (activityRef != null && activityRef.get() != null) {
                    CommonUtils.showToast(activityRef.get(), getString(R.string.fail_to_net));
                }
            }
        });
    }

    private void loadTaskInfo() {
        HashMap<String, String> map = CommonUtils.getCommonParams();
        // A result-1 response is passed to showTaskInfo even when its data is null, which clears
        // the tips of the bound items.
        ApiClient.post(ServerConfig.getApiUrl("/task/light_v2"), new RequestParams(map), new JsonResponseHandler(TaskGetAllResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                //请求成功
                if (response.getResult() == 1) {
                    TaskGetAllResponse taskResponse = (TaskGetAllResponse) response;
                    showTaskInfo(taskResponse.getData());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (activityRef != null && activityRef.get() != null) {
                    CommonUtils.showToast(activityRef.get(), getString(R.string.fail_to_net));
                }
            }
        });
    }

    /**
     * Sex 1 maps boy_make, invite and wallet to the boy items; every other value maps invite,
     * make, wallet and autosayhi to the girl items, matching the branch bound in initViews. A null
     * light or null data sets type 0 with no text.
     */
    private void showTaskInfo(TaskGetAllResponse.TaskLightData data) {
        if (UserSession.getInstance().getSex() == 1) {
            if (data != null) {
                showTaskLight(boyTaskItem, data.getBoy_make());
                showTaskLight(boyInvitationItem, data.getInvite());
                showTaskLight(boyWalletItem, data.getWallet());
            } else {
                setItemTips(boyTaskItem, 0, null);
                setItemTips(boyInvitationItem, 0, null);
                setItemTips(boyWalletItem, 0, null);
            }
        } else {
            if (data != null) {
                showTaskLight(girlInvitationItem, data.getInvite());
                showTaskLight(girlIncomeItem, data.getMake());
                showTaskLight(girlWalletItem, data.getWallet());
                showTaskLight(girlHelloItem, data.getAutosayhi());
            } else {
                setItemTips(girlInvitationItem, 0, null);
                setItemTips(girlIncomeItem, 0, null);
                setItemTips(girlWalletItem, 0, null);
                setItemTips(girlHelloItem, 0, null);
            }
        }
    }

    private void showTaskLight(MyItemLayout item, TaskGetAllResponse.TaskLight taskLight) {
        if (taskLight != null) {
            setItemTips(item, taskLight.getType(), taskLight.getMsg());
        } else {
            setItemTips(item, 0, null);
        }
    }

    public void setItemTips(MyItemLayout item, int type, String tips) {
        // Null items and items that are not VISIBLE are skipped, so an item hidden by the layout
        // never receives tips; what type means is left to setRightTips.
        if (item != null && item.getVisibility() == View.VISIBLE)
            item.setRightTips(type, tips);
    }

    /**
     * Applies one user info response to the header, counts, badges, wallet, auth state and honor
     * row, and writes the bind flag, phone and any changed avatar back to UserSession.
     */
    private void showUserRoom(ToUserRoomInfoResponse.ToUserRoom data) {
        if (destroyed) {
            return;
        }
        if (data != null) {
            // A server sex that differs from the local getSex() ends the session with the
            // kick-out dialog. Nothing else is updated. Because of this check, data.getSex() ==
            // getSex() holds for the rest of the method.
            if (UserSession.getInstance().getSex() != data.getSex()) {
                NIMInitManager.getInstance().showKickOutDialog("登录已过期", activityRef);
                return;
            }
            UserSession.getInstance().setBindphone(data.getBindphone());
            UserSession.getInstance().setPhone(data.getAppuser());
            this.avatarUrl = data.getAppface();
            //如果是主播，直播管理可见
            if (UserSession.getInstance().getSex() == 2) {
                if (data.getIsMaster() == 1) {
                    girlLiveManageItem.setVisibility(View.VISIBLE);
                    girlLiveManageLine.setVisibility(View.VISIBLE);
                } else {
                    girlLiveManageItem.setVisibility(View.GONE);
                    girlLiveManageLine.setVisibility(View.GONE);
                }
            }
            // A null or empty nickname keeps whatever text the view already shows.
            if (data.getNickname() != null && !data.getNickname().equals("")) {
                nicknameText.setText(data.getNickname());
            }
            // Color.parseColor accepts strings such as "#RRGGBB"; an unparseable string, or no
            // honor color at all, resets the name to black.
            if (data.getHonor() != null && !TextUtils.isEmpty(data.getHonor().getColor())) {
                try {
                    nicknameText.setTextColor(Color.parseColor(data.getHonor().getColor()));
                } catch (IllegalArgumentException e) {
                    nicknameText.setTextColor(Color.BLACK);
                }
            } else {
                nicknameText.setTextColor(Color.BLACK);
            }
            friendCountText.setText("" + data.getFriendCount());
            followCountText.setText("" + data.getFollowCount());
            fansCountText.setText("" + data.getFansCount());
            // Both badges are drawn by CommonUtils from the server sex, age and wealth and charm
            // levels.
            CommonUtils.setSexBadge(sexText, data.getSex(), data.getAge());
            CommonUtils.setLevelBadgeByGender(levelText, data.getSex(), data.getWealthLevel(), data.getCharmLevel());
            // data sex 1 equals UserSession getSex() 1 after the check above, so the wallet text views are bound
            // here. In the other layout they are null and are not set.
            if (data.getSex() == 1) {
                walletEnergyText.setText(String.valueOf(data.getCoin()));
                walletScoreText.setText(String.valueOf(data.getGold()));
                walletBeanText.setText(String.valueOf(data.getBean()));
            }
            //是否通过认证
            if (data.getIsVerfy() == 1) {
                authImage.setImageDrawable(getResources().getDrawable(R.drawable.user_auth));

            } else {
                authImage.setImageDrawable(getResources().getDrawable(R.drawable.user_auth_none));
            }
            verifyState = data.getIsVerfy();//1通过认证
            // The tag is replaced on every response, so after the first one the auth click shows
            // the failure toast only if the server itself returns -1.
            authImage.setTag(data.getIsVerfy());
            String avatar = data.getAppface();
            // The server avatar is saved to LoginStore only when it differs from the session copy,
            // so a refresh with an unchanged avatar writes nothing.
            if (!TextUtils.isEmpty(avatar)) {
                CommonUtils.loadCircleImage(activityRef.get(), avatar, R.drawable.default_newblogfaceico, photoView);

                if (!avatar.equals(UserSession.getInstance().getAvatar())) {
                    UserSession.getInstance().setAvatar(avatar);
                    LoginStore.getInstance().save(UserSession.getInstance(), UserSession.getInstance().getLoginKey());
                }
            }
            // removeAllViews drops the previous response's images before one image per honor entry
            // is added, so repeated refreshes do not stack them.
            if (data.getHonor() != null && data.getHonor().getU() != null && data.getHonor().getU().size() > 0) {
                honorLayout.setVisibility(View.VISIBLE);
                honorLayout.removeAllViews();
                for (HonorRoom honor : data.getHonor().getU()) {

                    // Each image is half of honor.getWidth() wide in dp and a fixed 15 dp high,
                    // with 4 dp of right spacing. Example: a width of 60 gives a 30 dp wide image.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(honor.getWidth() / 2),
                            ScreenUtil.dip2px(15));
                    lp.rightMargin = ScreenUtil.dip2px(4);
                    ImageView imageView = new ImageView(activityRef.get());
                    imageView.setLayoutParams(lp);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Glide is bound to the application context, so the image load follows the
                    // application lifecycle instead of the fragment's.
                    Glide.with(activityRef.get().getApplicationContext())
                            .load(ServerConfig.buildHonorImageUrl("user", (honor.getHid())))
                            .into(imageView);
                    honorLayout.addView(imageView);
                }
            } else {
                honorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Result 1 with data goes to showMyCash; any other result shows the server message as a toast,
     * and a network failure shows the generic failure toast.
     */
    private void loadMyCash() {
        HashMap<String, String> map = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/user/mycash"), new RequestParams(map), new JsonResponseHandler(MyCashResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                //请求成功
                if (response.getResult() == 1) {
                    MyCashResponse myCashResponse = (MyCashResponse) response;
                    if (myCashResponse.getData() != null) {
                        MyCashResponse.MyCash data = myCashResponse.getData();
                        showMyCash(data);
                    }
                } else {
                    CommonUtils.showToast(activityRef.get(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (activityRef != null && activityRef.get() != null) {
                    CommonUtils.showToast(activityRef.get(), getString(R.string.fail_to_net));
                }
            }
        });
    }

    /**
     * Writes the girl-branch income texts, which is why loadUserInfo requests income only for sex
     * 2. Yuan 1 writes today, yesterday and month in yuan into the gold texts and hides the bean
     * texts; otherwise it writes gold amounts with the integral name and bean amounts with the
     * bean name and shows the bean texts again. Example: yuan 1 with today 12.5 shows "12.5元".
     */
    private void showMyCash(MyCashResponse.MyCash data) {
        if (data != null) {
            if (data.getYuan() == 1) {    //是否使用人民币
                girlIncomeTodayGold.setText(String.valueOf(data.getToday() + "元"));
                girlIncomeYesterdayGold.setText(String.valueOf(data.getYesterday() + "元"));
                girlIncomeMonthGold.setText(String.valueOf(data.getMonth() + "元"));

                girlIncomeTodayBean.setVisibility(View.GONE);
                girlIncomeYesterdayBean.setVisibility(View.GONE);
                girlIncomeMonthBean.setVisibility(View.GONE);
            } else {
                girlIncomeTodayGold.setText(String.valueOf(data.getToday_gold() + CurrencyNames.getIntegralName()));
                girlIncomeYesterdayGold.setText(String.valueOf(data.getYesterday_gold() + CurrencyNames.getIntegralName()));
                girlIncomeMonthGold.setText(String.valueOf(data.getMonth_gold() + CurrencyNames.getIntegralName()));

                girlIncomeTodayBean.setText(String.valueOf(data.getToday_bean() + CurrencyNames.getBeanName()));
                girlIncomeYesterdayBean.setText(String.valueOf(data.getYesterday_bean() + CurrencyNames.getBeanName()));
                girlIncomeMonthBean.setText(String.valueOf(data.getMonth_bean() + CurrencyNames.getBeanName()));

                girlIncomeTodayBean.setVisibility(View.VISIBLE);
                girlIncomeYesterdayBean.setVisibility(View.VISIBLE);
                girlIncomeMonthBean.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Bound in both branches; showSweetCircleBadge shows at most one of the count text or the
     * avatar with its dot at a time.
     */
    private ViewGroup sweetCircleLayout;
    private ImageView sweetCircleAppface;
    private View sweetCirclePoint;
    private TextView sweetCircleNumText;

    /**
     * The state is chosen in order: a positive num shows the count, else isNewMsg shows the avatar
     * with the dot, else every part is hidden. Example: (2, true, url) shows "2" and ignores the
     * avatar, because num is checked first. The avatar loads through AppContext.getContext() with
     * resource 0 as its placeholder.
     */
    private void showSweetCircleBadge(int num, boolean isNewMsg, String appface) {
        if (num > 0) {
            sweetCircleAppface.setVisibility(View.GONE);
            sweetCirclePoint.setVisibility(View.GONE);
            sweetCircleNumText.setVisibility(View.VISIBLE);
            sweetCircleNumText.setText(String.valueOf(num));
        } else if (isNewMsg) {
            sweetCircleAppface.setVisibility(View.VISIBLE);
            sweetCirclePoint.setVisibility(View.VISIBLE);
            CommonUtils.loadCircleImage(AppContext.getContext(), appface, 0, sweetCircleAppface);
            sweetCircleNumText.setVisibility(View.GONE);
        } else {
            sweetCircleAppface.setVisibility(View.GONE);
            sweetCirclePoint.setVisibility(View.GONE);
            sweetCircleNumText.setVisibility(View.GONE);
        }
    }

    /**
     * boyTaskItem, boyInvitationItem and boyWalletItem receive task tips in showTaskInfo; the
     * other boy items only route clicks.
     */
    private MyItemLayout boyWalletItem;//我的钱包
    private MyItemLayout boyInvitationItem;//邀请有礼
    private MyItemLayout boyTaskItem;//赚钱
    private LinearLayout boyWalletParent;   // 我的钱包layout
    private MyAdLayout boyAdLayout;   //banner布局
    private MyItemLayout boyNobleItem;
    private MyItemLayout boyVerifyItem;
    private MyItemLayout boyStudyItem;
    private MyItemLayout boyGuideItem;
    private MyItemLayout boySettingsItem;

    /**
     * The six income texts are written only by showMyCash, and girlIncomeItem also receives the
     * make task tips.
     */
    private LinearLayout girlIncomeParent;   //我的收益
    private MyItemLayout girlIncomeItem;   //我的收益
    private TextView girlIncomeTodayGold;   //今日收益
    private TextView girlIncomeTodayBean;   //今日收益
    private TextView girlIncomeYesterdayGold;//昨日收益
    private TextView girlIncomeYesterdayBean;//昨日收益
    private TextView girlIncomeMonthGold;//月收益
    private TextView girlIncomeMonthBean;//月收益
    private MyAdLayout girlAdLayout;
    private MyItemLayout girlWalletItem;
    private MyItemLayout girlInvitationItem;
    private MyItemLayout girlHelloItem;
    private MyItemLayout girlLiveManageItem;//直播间管理
    private MyItemLayout girlChatPriceItem;
    /**
     * Shown and hidden together with girlLiveManageItem in showUserRoom, so the divider never
     * stays without its item.
     */
    private View girlLiveManageLine;
    private MyItemLayout girlVerifyItem;
    private MyItemLayout girlNobleItem;
    private MyItemLayout girlStudyItem;
    private MyItemLayout girlGuideItem;
    private MyItemLayout girlSettingsItem;
}
