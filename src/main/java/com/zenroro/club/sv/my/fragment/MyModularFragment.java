/*
 * Builds the profile tab. initView picks a layout and a module grid once from the cached sex, and
 * server replies then fill it in. refreshData starts independent requests for user info, cash,
 * task markers and the two auth states, and every callback returns early once the fragment is
 * detached. Header and wallet taps route through onClick and module taps route by id through
 * onItemClick. The task entry runs through a gate that reads the cached auth states, fetching a
 * missing state and re-entering itself once it is stored. The views that get bound, the module
 * list and the fields that get written all depend on the cached sex, so it must agree with the
 * server's value.
 */
package com.zenroro.club.sv.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.http.GetAuthInfoResponse;
import com.zenroro.club.sv.bean.http.MyCashResponse;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.TaskGetAllResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.bean.http.my.ModularModel;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.login.auth.LoginStore;
import com.zenroro.club.sv.msg.activity.FollowAndFansListActivity;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;
import com.zenroro.club.sv.my.activity.LiveManageActivity;
import com.zenroro.club.sv.my.activity.LoveRecordActivity;
import com.zenroro.club.sv.my.activity.LoveRecordGirlActivity;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.adapter.ModularAdapter;
import com.zenroro.club.sv.settings.activity.PresentDetailActivity;
import com.zenroro.club.sv.settings.activity.RechargeDetailActivity;
import com.zenroro.club.sv.settings.activity.GreetActivity;
import com.zenroro.club.sv.settings.activity.NewUserGuideActivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.settings.activity.MyGiftActivity;
import com.zenroro.club.sv.settings.activity.SettingsActivity;
import com.zenroro.club.sv.settings.activity.VerifyActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.helper.VideoAuthLauncher;
import com.netease.nim.uikit.NIMInitManager;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener twice over: onClick serves the fixed header, counter and wallet views
 * wired in initView, and onItemClick serves the module grid. Both read sex-specific fields, so
 * both depend on the layout initView chose.
 */
public class MyModularFragment extends BaseFragment implements View.OnClickListener , BaseQuickAdapter.OnItemClickListener{

    /**
     * Set once in onDestroy and never cleared; only bindUserRoom reads it.
     */
    private boolean destroyed = false;

    /**
     * Written only for sex 2, from the reply's isMaster. Any value other than 1 leaves it false
     * and removes module 5 from the grid.
     */
    private boolean isMaster;

    /**
     * The circle avatar. loadAvatar first fills it from the cached session value, then
     * bindUserRoom replaces it with the server URL; both loads pass default_newblogfaceico as the
     * placeholder.
     */
    private ImageView photo;
    private TextView authState;
    /**
     * Mirrors the server's isVerfy after each bind and is sent to the recharge page as the
     * isVerify extra. It stays 0, the int default, until the first successful user-info reply.
     */
    private int verifyState;
    /**
     * Server avatar URL, passed to the profile page as the appface extra; null until user info has
     * been bound.
     */
    private String avatarUrl;

    // ===== 顶部视图 =====
    private ImageView headerBg;
    private TextView sexText;
    /**
     * Shows the charm level for sex 2 and the wealth level otherwise, as bindUserRoom chooses.
     */
    private TextView levelText;
    /**
     * Counter texts, rewritten from the reply on every bind. Each counter's menu opens the list
     * page with its own fans extra.
     */
    private TextView fansCountText;
    private TextView followCountText;
    private TextView friendCountText;
    /**
     * Its tag holds the last bound verify value as an Integer, or -1 before any bind. onClick
     * unboxes it to choose between a failure toast and the video-auth flow.
     */
    private TextView authText;
    private LinearLayout sexLayout;
    private LinearLayout levelLayout;
    private ImageView sexIcon;
    /**
     * Rebuilt from the honor list on every bind, and hidden when that list is absent or empty.
     */
    private LinearLayout honorLayout;
    private TextView nickname;
    /**
     * The whole header strip, the photo and the nickname all open the same profile page.
     */
    private View topLayout;
    private View editBtn;

    // ===== 男端钱包视图 =====
    private TextView energyText;
    /**
     * These three texts are looked up only in the sex-1 branch of initView and stay null
     * otherwise. Writes to them sit behind a sex-1 check, and reads sit inside try blocks that
     * fall back to 0.
     */
    private TextView scoreText;
    private TextView beanText;

    // ===== 女端钱包视图 =====
    private TextView incomeGold;
    /**
     * The income texts are looked up only in the non-1 branch of initView. Each period has a main
     * text and a silver text, and bindCash decides which of the two is shown.
     */
    private TextView todayMoney;
    private TextView todayMoney_silver;
    private TextView yestodayMoney;
    private TextView yestodayMoney_silver;
    private TextView monthMoney;
    private TextView monthMoney_silver;
    /**
     * The yuan icons are looked up for every layout. bindCash hides all three when amounts are not
     * reported in yuan.
     */
    private View todayYuanView;
    private View yesterdayYuanView;
    private View monthYuanView;
    private ImageView empty_include;
    private LinearLayout friendMenu;
    private LinearLayout followMenu;
    private LinearLayout fansMenu;
    /**
     * Wallet containers for the two layouts. initView shows exactly one of them and hides the
     * other, based on the cached sex.
     */
    private View modelGenderBoy;
    private View modelGenderGirl;

    /**
     * Holds the module list. updateModularItem and the id-5 removal edit its getData list in
     * place, and the grid redraws only when updateTaskModules or bindUserRoom calls
     * notifyDataSetChanged.
     */
    private ModularAdapter modularAdapter;
    private RecyclerView rvModular;

    /**
     * Set in initView. Handlers and network callbacks reach the host activity through it, and
     * get() returns null once the activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * The argument bundle is empty, and nothing in this class reads it.
     */
    public static MyModularFragment newInstance() {
        Bundle args = new Bundle();
        MyModularFragment fragment = new MyModularFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_2,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before refreshData, because the loads write to the views and read the
        // adapter it sets up.
        initView(view);
        this.isViewCreated = true;
        this.refreshData();
    }

    /**
     * Left empty because loading starts from onViewCreated through refreshData.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
    }

    /**
     * Binds views and picks the layout once per view creation from getSex(). Value 1 takes the
     * boy wallet and module list; anything else takes the girl income block and module list. Views
     * that belong only to the other branch stay unbound.
     */
    private void initView(View root){
        // Taken again on every view creation, so a recreated view points at the current host
        // activity.
        activityRef = new WeakReference<>(getActivity());
        // The content is padded down by the status-bar height, so none of it is drawn under the
        // bar.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        root.findViewById(R.id.ll_content).setPadding(0,statusBarHeight,0,0);
        editBtn = root.findViewById(R.id.my_edit);
        // The edit button opens the album editor directly instead of going through onClick.
        editBtn.setOnClickListener((View v) -> {
            startActivity(new Intent(activityRef.get(),EditUserAlbumActivity.class));
        });
        // The sign-in entry. It is shown for sex 1 and hidden, but still holding its space,
        // otherwise; its click listener stays wired either way.
        View imSign = root.findViewById(R.id.ll_sign);
        imSign.setOnClickListener(this);
        TextView recharge = root.findViewById(R.id.tv_recharge);
        recharge.setOnClickListener(this);
        headerBg = root.findViewById(R.id.iv_header_bg);
        topLayout = root.findViewById(R.id.my_top_layout);
        topLayout.setOnClickListener(this);
        photo = root.findViewById(R.id.my_photo);
        photo.setOnClickListener(this);
        nickname = root.findViewById(R.id.my_nickname);
        nickname.setOnClickListener(this);
        sexLayout = root.findViewById(R.id.ll_sex);
        sexIcon = root.findViewById(R.id.iv_sex_icon);
        sexText = root.findViewById(R.id.my_sex);
        levelLayout = root.findViewById(R.id.ll_level);
        levelText = root.findViewById(R.id.my_level);
        authText = root.findViewById(R.id.my_auth);
        // -1 marks that no user info has been bound yet.
        authText.setTag(-1);
        authText.setOnClickListener(this);
        honorLayout = root.findViewById(R.id.my_honor);

        friendCountText = root.findViewById(R.id.my_friend_text);
        followCountText = root.findViewById(R.id.my_follow_text);
        fansCountText = root.findViewById(R.id.my_fans_text);

        friendMenu = root.findViewById(R.id.my_friend_menu);
        followMenu = root.findViewById(R.id.my_follow_menu);
        fansMenu = root.findViewById(R.id.my_fans_menu);

        friendMenu.setOnClickListener(this);
        followMenu.setOnClickListener(this);
        fansMenu.setOnClickListener(this);

        monthYuanView = root.findViewById(R.id.my_item_girl_yuan_3);
        yesterdayYuanView = root.findViewById(R.id.my_item_girl_yuan_2);
        todayYuanView = root.findViewById(R.id.my_item_girl_yuan_1);

        modelGenderBoy = root.findViewById(R.id.my_boy_parent);
        modelGenderGirl = root.findViewById(R.id.my_girl_parent);

        rvModular = root.findViewById(R.id.rv_my_modular);
        // Four modules per row.
        rvModular.setLayoutManager(new GridLayoutManager(getContext(),4));
        modularAdapter = new ModularAdapter();
        // Grid taps go to onItemClick, which routes by the module id stored in each entry.
        modularAdapter.setOnItemClickListener(this);
        rvModular.setAdapter(modularAdapter);

        //======女明细，男明细
        View girlsModel = root.findViewById(R.id.ll_girl_model);
        // All four entries are wired in both layouts, even inside a hidden block. onClick branches
        // on sex wherever the two layouts must behave differently.
        root.findViewById(R.id.ll_mingxi).setOnClickListener(this);
        root.findViewById(R.id.ll_renwu).setOnClickListener(this);
        root.findViewById(R.id.ll_wallet).setOnClickListener(this);
        root.findViewById(R.id.my_item_girl_wallet).setOnClickListener(this);

        // The sex is read once here. Handlers and callbacks repeat the same test later and assume
        // the answer has not changed since.
        if (UserSession.getInstance().getSex()==1) {//男

            modelGenderBoy.setVisibility(View.VISIBLE);
            modelGenderGirl.setVisibility(View.GONE);
            girlsModel.setVisibility(View.GONE);

            recharge.setText("立即充值");
            imSign.setVisibility(View.VISIBLE);

            // 钱包数据
            energyText = root.findViewById(R.id.my_item_boy_wallet_energy);
            scoreText = root.findViewById(R.id.my_item_boy_wallet_score);
            beanText = root.findViewById(R.id.my_item_boy_wallet_bean);


            // setNewData hands this list to the adapter. Later edits change the adapter's list in
            // place, so a fresh list appears only when the view is recreated.
            modularAdapter.setNewData(boyModularItems());

            sexLayout.setBackgroundResource(R.drawable.bg_my_radius_18_96e3ff);
            sexIcon.setImageResource(R.drawable.icon_my_men);
            levelLayout.setBackgroundResource(R.drawable.bg_my_radius_18_75c78f);

        } else {//女
            // INVISIBLE keeps the sign-in entry's space in the layout while hiding it.
            imSign.setVisibility(View.INVISIBLE);
            modelGenderBoy.setVisibility(View.GONE);
            modelGenderGirl.setVisibility(View.VISIBLE);
            girlsModel.setVisibility(View.VISIBLE);
            recharge.setText("立即提现");


            todayMoney = root.findViewById(R.id.my_item_girl_income_today1);
            todayMoney_silver = root.findViewById(R.id.my_item_girl_income_today2);
            yestodayMoney = root.findViewById(R.id.my_item_girl_income_yesterday1);
            yestodayMoney_silver = root.findViewById(R.id.my_item_girl_income_yesterday2);
            monthMoney = root.findViewById(R.id.my_item_girl_income_month1);
            monthMoney_silver = root.findViewById(R.id.my_item_girl_income_month2);

            modularAdapter.setNewData(girlModularItems());

            sexLayout.setBackgroundResource(R.drawable.bg_my_radius_18_ff6990);
            sexIcon.setImageResource(R.drawable.icon_my_women);
            levelLayout.setBackgroundResource(R.drawable.bg_my_radius_18_feb758);
        }

        // A taller, center-cropped header holds the blurred avatar that bindUserRoom loads.
        if (LoginManager.getInstance().isAvatarHeaderEnabled()){
            ViewGroup.LayoutParams params = headerBg.getLayoutParams();
            // The header grows to 230dp only in this mode; otherwise it keeps the height the
            // inflated layout gives it.
            params.height = ScreenUtil.dip2px(230);
            headerBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            headerBg.setLayoutParams(params);
        }

    }

    /**
     * The ids here are what onItemClick and updateTaskModules key on. The video-price entry, id 2,
     * is left out when phone login is enabled. Id 5 may be removed later by bindUserRoom.
     */
    private List<ModularModel> girlModularItems(){
        List<ModularModel> list = new ArrayList<>();
        // With phone login enabled the list starts at id 3, so every later position moves up by
        // one.
        if (!LoginManager.getInstance().isPhoneLoginEnabled()){
            list.add(new ModularModel(2,R.drawable.icon_my_shipinliaojia,"视频聊价"));
        }
        // Ids must stay unique in this list, because updateModularItem and the id-5 removal act
        // only on the first entry equal to a probe built from the id.
        list.add(new ModularModel(3,R.drawable.icon_my_yaoqing,"邀请好友"));
        list.add(new ModularModel(15,R.drawable.mine_qianbao_icon,getString(R.string.present_detail_title)));
        list.add(new ModularModel(5,R.drawable.icon_my_zhiboguanli,"直播管理",false));
        list.add(new ModularModel(16,R.drawable.default_im_gift_icon,getResources().getString(R.string.my_gift)));
        list.add(new ModularModel(6,R.drawable.icon_my_renzheng,"资质认证"));
        list.add(new ModularModel(7,R.drawable.icon_my_dengji,"我的等级"));
        list.add(new ModularModel(9,R.drawable.icon_my_guizu,"贵族特权"));
        list.add(new ModularModel(10,R.drawable.icon_my_help,"帮助与咨询"));
        list.add(new ModularModel(11,R.drawable.icon_my_setting,"设置中心"));

        return list;
    }

    /**
     * Ids match the click handler in onItemClick. Id 12 takes its title from a string resource and
     * opens the URL stored for the sign-in entry.
     */
    private List<ModularModel> boyModularItems(){
        List<ModularModel> list = new ArrayList<>();
        // updateTaskModules gives id 4 the wallet marker and id 12 the boy_make marker. Id 3
        // appears in both lists with the same handler and the same invite marker.
        list.add(new ModularModel(4,R.drawable.mine_qianbao_icon,"钱包"));
        list.add(new ModularModel(14,R.drawable.mine_qianbao_icon,getString(R.string.recharge_detail_title)));
        list.add(new ModularModel(3,R.drawable.icon_my_yaoqing,"邀请好友"));
        list.add(new ModularModel(12,R.drawable.icon_my_nengliang,getResources().getString(R.string.get_inteegral)));
        list.add(new ModularModel(16,R.drawable.default_im_gift_icon,getResources().getString(R.string.my_gift)));
        list.add(new ModularModel(9,R.drawable.icon_my_guizu,"贵族中心"));
        list.add(new ModularModel(7,R.drawable.icon_my_dengji,"我的等级"));
        list.add(new ModularModel(6,R.drawable.icon_my_renzheng,"资质认证"));
        list.add(new ModularModel(10,R.drawable.icon_my_help,"帮助与咨询"));
        list.add(new ModularModel(11,R.drawable.icon_my_setting,"设置中心"));

        return list;

    }

    @Override
    public void refreshData() {
        // The cached avatar appears before any reply arrives. The requests after it run in
        // parallel and may finish in any order, since none of them reads state that another one
        // writes.
        loadAvatar();
        refreshAll();
        // Both auth states are fetched silently here, so a later tap on the task entry can often
        // decide without another request.
        checkRealName(false);
        checkVideoAuth(false);
    }

    /**
     * Reloads the profile and task markers without touching the auth states.
     */
    public void refreshAll() {
        // The two requests are independent. For sex 2, loadUserInfo also starts the cash request.
        loadUserInfo();
        loadTaskInfo();
    }

    /**
     * With no cached avatar, the view keeps its current image until bindUserRoom loads one.
     */
    private void loadAvatar() {
        // The session's cached avatar gives an image before the network reply. bindUserRoom
        // updates the cache whenever the server URL differs.
        String localAvatar = UserSession.getInstance().getAvatar();
        if(!TextUtils.isEmpty(localAvatar)){
            CommonUtils.loadCircleImage(activityRef.get(),localAvatar, R.drawable.default_newblogfaceico,photo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mingxi: {//明细
                // Sex 1 picks LoveRecordActivity; any other value, including an unset one, picks
                // LoveRecordGirlActivity.
                Intent intent = UserSession.getInstance().getSex()==1 ? new Intent(activityRef.get(), LoveRecordActivity.class):new Intent(activityRef.get(), LoveRecordGirlActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_renwu: {//任务
                checkAuthAndNavigate();
                break;
            }
            case R.id.ll_sign: {//签到
                // Nothing opens when no URL is stored.
                String url = (String) SharedPrefs.of(activityRef.get(),"file_settings").get(" boy_make_url","");
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                    intent.putExtra("title", "签到");
                    intent.putExtra("hall_master_data", url);
                    startActivity(intent);
                }
                break;
            }
            case R.id.ll_wallet: {//钱包 -> 充值
                Intent intent = new Intent(activityRef.get(), RechargeActivity.class);
                // The catch covers both non-numeric text and a null energyText or beanText on the
                // sex-2 layout, which never looks them up. Either way the extra becomes 0.
                try {
                    // For example, the text "120" gives 120, while "" or "12.5" throws
                    // NumberFormatException and the extra becomes 0.
                    intent.putExtra("coin", Integer.valueOf(energyText.getText().toString()));
                } catch (Exception e) {
                    intent.putExtra("coin", 0);
                }
                try {
                    intent.putExtra("love", Integer.valueOf(beanText.getText().toString()));
                } catch (Exception e) {
                    intent.putExtra("love", 0);
                }

                // verifyState is still 0 if this is tapped before the first user-info reply.
                intent.putExtra("isVerify", verifyState);
                startActivity(intent);
                break;
            }
            case R.id.my_top_layout:
            case R.id.my_nickname:
            case R.id.my_photo: {
                Intent intent = new Intent(activityRef.get(), UserInfoActivity.class);
                // The page always opens for the current user's own uid. appface may still be null
                // if user info has not been bound.
                intent.putExtra("touid", UserSession.getInstance().getUid());
                intent.putExtra("appface", avatarUrl);
                startActivity(intent);
                break;
            }
            case R.id.my_item_girl_wallet: {
                Intent intent = new Intent(activityRef.get(), RechargeActivity.class);
                // Same 0 fallback as the ll_wallet case.
                try {
                    intent.putExtra("coin", Integer.valueOf(energyText.getText().toString()));
                } catch (Exception e) {
                    intent.putExtra("coin", 0);
                }
                try {
                    intent.putExtra("love", Integer.valueOf(beanText.getText().toString()));
                } catch (Exception e) {
                    intent.putExtra("love", 0);
                }
                intent.putExtra("isVerify", verifyState);
                startActivity(intent);
                break;
            }
            case R.id.my_friend_menu: {
                Intent intent = new Intent(getActivity(), FollowAndFansListActivity.class);
                // The fans extra picks the list: 1 for friends, 2 for follows, 3 for fans.
                intent.putExtra("fans", "1");
                startActivity(intent);
                break;
            }
            case R.id.my_follow_menu: {
                Intent intent = new Intent(getActivity(), FollowAndFansListActivity.class);
                intent.putExtra("fans", "2");
                startActivity(intent);
                break;
            }
            case R.id.my_fans_menu: {
                Intent intent = new Intent(getActivity(), FollowAndFansListActivity.class);
                intent.putExtra("fans", "3");
                startActivity(intent);
                break;
            }

            case R.id.my_auth: {
                // The cast unboxes the tag. It works because initView and bindUserRoom only ever
                // store an Integer there.
                if ((Integer)authText.getTag()==-1){
                    CommonUtils.showToast(activityRef.get(), "信息请求失败");
                }else {
                    // Any bound value, 0 included, starts the video-auth flow; only the -1 left by
                    // initView blocks it.
                    VideoAuthLauncher.fetchAuthInfo(activityRef.get());
                }

                break;
            }

            case R.id.tv_recharge: {
                // These branches match the button text set in initView: the recharge page for sex
                // 1, the income page otherwise.
                if(UserSession.getInstance().getSex()==1){
                    // Same 0 fallback as the ll_wallet case; on this branch the wallet texts were
                    // looked up.
                    Intent intent = new Intent(activityRef.get(), RechargeActivity.class);
                    try {
                        intent.putExtra("coin", Integer.valueOf(energyText.getText().toString()));
                    } catch (Exception e) {
                        intent.putExtra("coin", 0);
                    }
                    try {
                        intent.putExtra("love", Integer.valueOf(beanText.getText().toString()));
                    } catch (Exception e) {
                        intent.putExtra("love", 0);
                    }
                    intent.putExtra("isVerify", verifyState);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                    // The stored make_url wins, and /event/make is the fallback. The task gate
                    // builds the same page.
                    String makeUrl = (String) SharedPrefs.of(activityRef.get(),"file_settings").get("make_url","");
                    if(!TextUtils.isEmpty(makeUrl)){
                        intent.putExtra("hall_master_data", makeUrl);
                    }else {
                        intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/make"));
                    }
                    intent.putExtra("title", getString(R.string.my_income));
                    startActivity(intent);
                }
                break;
            }
            default: break;
        }
    }

    /**
     * Gate for the task page. Real-name must be settled first, then video auth. realNameStatus -1
     * and videoAuthStatus -3 mean the state is not fetched yet, so a request is sent, and it calls
     * back here after storing a state. Real-name 2 asks the user to verify and 3 says the check is
     * under review. Video -2 asks the user to verify, -1 offers the failure details and 0 says the
     * check is under review. Any other video state opens the income page.
     */
    private void checkAuthAndNavigate() {
        if (realNameStatus == -1) {
            // Passing true makes the reply re-enter this method once a state is stored. A tap that
            // needs a fetch therefore still ends on a dialog or the income page, or on a toast
            // when the fetch fails.
            checkRealName(true);
        } else if (realNameStatus == 2) {
            showRealNameDialog();
        } else if (realNameStatus == 3) {
            showReviewingDialog();
        } else {
            // Reached when realNameStatus is 1 or any other value not handled above. For example,
            // realNameStatus 1 with videoAuthStatus 1 opens the income page at once, with no
            // request.
            if (videoAuthStatus == -3) {
                checkVideoAuth(true);
            } else if (videoAuthStatus == -2) {
                showVideoAuthDialog("通过视频认证后，才可查看，快去认证吧~", "去认证");
            } else if (videoAuthStatus == -1) {
                showVideoAuthDialog("视频认证失败，是否查看结果详情~", "查看详情");
            } else if (videoAuthStatus == 0) {
                showVideoReviewDialog();
            } else {
                Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                String makeUrl = (String) SharedPrefs.of(activityRef.get(),"file_settings").get("make_url","");
                if(!TextUtils.isEmpty(makeUrl)){
                    intent.putExtra("hall_master_data", makeUrl);
                }else {
                    intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/make"));
                }
                intent.putExtra("title", getString(R.string.my_income));
                startActivity(intent);
            }
        }
    }

    /**
     * Only the sex-2 layout shows cash figures, so /user/mycash is requested just for it,
     * alongside the user-info request.
     */
    public void loadUserInfo(){
        // For sex 1, or any value other than 2, only the user-info request is sent.
        if(UserSession.getInstance().getSex()==2){
            loadMyCash();
        }
        HashMap<String, String> map = CommonUtils.getCommonParams();
        RequestParams requestParams = new RequestParams(map);
        // The reply is parsed as ToUserRoomInfoResponse, and onSuccess casts it back to reach the
        // room data.
        ApiClient.post(ServerConfig.getApiUrl("/account/userinfo"), requestParams, new JsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                // Replies can arrive after the fragment is detached. getString and getResources
                // throw IllegalStateException then, so every callback returns early.
                if (!MyModularFragment.this.isAdded()) {
                    return;
                }

                // Any other result code, and a null payload, are ignored without a toast and leave
                // the previous values on screen.
                if (httpResponse.getResult() == 1) {
                    ToUserRoomInfoResponse response = (ToUserRoomInfoResponse)httpResponse;
                    if (response.getData() != null) {
                        // bindUserRoom still checks destroyed and the sex before it touches any
                        // view.
                        bindUserRoom(response.getData());

                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (!MyModularFragment.this.isAdded()) {
                    return;
                }
                // The extra check covers a collected activity, since the toast needs a context.
                if(activityRef != null && activityRef.get() != null) {
                    CommonUtils.showToast(activityRef.get(), getString(R.string.fail_to_net));
                }
            }
        });

    }

    /**
     * Fetches the task markers for the module grid. On result 1 the payload, even a null one, goes
     * to updateTaskModules; a failed request shows the network toast.
     */
    private void loadTaskInfo(){
        HashMap<String, String> map = CommonUtils.getCommonParams();
        RequestParams requestParams = new RequestParams(map);
        ApiClient.post(ServerConfig.getApiUrl("/task/light_v2"), requestParams, new JsonResponseHandler(TaskGetAllResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                if (!MyModularFragment.this.isAdded()) {
                    return;
                }
                if (httpResponse.getResult() == 1) {
                    TaskGetAllResponse response = (TaskGetAllResponse) httpResponse;
                    updateTaskModules(response.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (!MyModularFragment.this.isAdded()) {
                    return;
                }
                CommonUtils.showToast(activityRef.get(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * A null payload clears the task markers with setOval(null) on the same ids a full payload
     * would set. The adapter is notified once, after all updates.
     */
    private void updateTaskModules(TaskGetAllResponse.TaskLightData data){
        List<ModularModel> modularModels = modularAdapter.getData();
        if (UserSession.getInstance().getSex()==1){
            if (data!=null) {
                // Each call edits the adapter's list in place, and nothing redraws until the
                // single notify below.
                updateModularItem(modularModels, 12, data.getBoy_make());
                updateModularItem(modularModels, 3, data.getInvite());
                updateModularItem(modularModels, 4, data.getWallet());
            }else {
                updateModularItem(modularModels, 12, null);
                updateModularItem(modularModels, 3, null);
                updateModularItem(modularModels, 4, null);
                // this view is never bound from the layout
                if (empty_include != null) {
                    empty_include.setVisibility(View.VISIBLE);
                }
            }
        }else {
            if (data!=null){
                // For example, with the sex-2 list, id 3 sits at position 1, or at 0 when id 2 is
                // left out, and gets the invite marker; the other two calls find nothing.
                updateModularItem(modularModels,3,data.getInvite());
                updateModularItem(modularModels,4,data.getWallet());
                updateModularItem(modularModels,8,data.getAutosayhi());
            }else {
                updateModularItem(modularModels,8,null);
                updateModularItem(modularModels,4,null);
                updateModularItem(modularModels,3,null);
            }
        }

        // One notify covers every marker, and it redraws the whole grid even when no id matched.
        modularAdapter.notifyDataSetChanged();
    }

    /**
     * index is a module id, not a list position. The entry is found by indexOf with a one-argument
     * ModularModel probe; when the id is not in the list, nothing changes. The sex-2 list, for
     * example, has no entry for ids 4, 8 or 12.
     */
    public void updateModularItem(List<ModularModel> models,int index,TaskGetAllResponse.TaskLight model){
        // indexOf scans the list twice here. Both scans return the same first match, because
        // nothing changes the list in between. With the boy list, id 3 is found at position 2 and
        // gets the invite marker.
        if (models.indexOf(new ModularModel(index))>=0){
            models.get(models.indexOf(new ModularModel(index))).setOval(model);
        }
    }

    /**
     * Writes one user-info reply into the header, the counters, the wallet texts, the auth badge
     * and the honor row, and may drop module 5. It runs on every refresh, so each write replaces
     * what an earlier bind left rather than adding to it.
     */
    private void bindUserRoom(final ToUserRoomInfoResponse.ToUserRoom item){
        // Replies can also land after onDestroy. The destroyed flag stops binding then, on top of
        // the isAdded check in the callback.
        if (destroyed) {
            return;
        }
        if(item != null) {

            // The cached sex value must equal the sex the server reports, because initView chose
            // the layout and module list from it. On a mismatch the session is treated as expired
            // and nothing is bound. This also keeps the writes below away from views that the
            // other branch never looked up.
            if (UserSession.getInstance().getSex() != item.getSex()) {
                NIMInitManager.getInstance().showKickOutDialog("登录已过期", activityRef);
                return;
            }

            // These session writes happen only after the sex check has passed, so a mismatched
            // reply changes nothing cached.
            UserSession.getInstance().setBindphone(item.getBindphone());
            UserSession.getInstance().setAppuser(item.getAppuser());
            avatarUrl = item.getAppface();
            // Only the sex-2 list contains id 5. The list is built once in initView, so a removed
            // entry stays gone until the view is recreated. Repeated removals change nothing.
            if (UserSession.getInstance().getSex()==2){
                // For example, isMaster 0 removes the id-5 entry and redraws the grid, while
                // isMaster 1 leaves the list as it was built.
                isMaster = item.getIsMaster()==1;
                if (!isMaster){
                    modularAdapter.getData().remove(new ModularModel(5));
                    modularAdapter.notifyDataSetChanged();
                }
            }

            // A null or empty nickname keeps whatever text the view already has.
            if(item.getNickname() != null && !item.getNickname().equals("")) {
                nickname.setText(item.getNickname());
            }
            // The honor color must be a string Color.parseColor accepts, such as #RRGGBB; any
            // other value falls back like an empty one.
            if (item.getHonor()!=null&&!TextUtils.isEmpty(item.getHonor().getColor())){
                try {
                    nickname.setTextColor(Color.parseColor(item.getHonor().getColor()));
                } catch (IllegalArgumentException e) {
                    // Same colour choice as the branch with no honor colour.
                    nickname.setTextColor(LoginManager.getInstance().isLightNicknameStyle() ? Color.WHITE : Color.BLACK);
                }
            }else {
                if (LoginManager.getInstance().isLightNicknameStyle()){
                    nickname.setTextColor(Color.WHITE);
                }else {
                    nickname.setTextColor(Color.BLACK);
                }
            }
            // The counts are turned into strings first, because setText with a bare int would be
            // taken as a string resource id.
            friendCountText.setText("" + item.getFriendCount());
            followCountText.setText("" + item.getFollowCount());
            fansCountText.setText("" + item.getFansCount());
            // The view named sexText shows the age; the sex itself shows only through the icon and
            // background chosen in initView.
            sexText.setText(String.valueOf(item.getAge()));
            // Sex 2 shows the charm level; any other value shows the wealth level.
            levelText.setText(String.valueOf(item.getSex()==2 ? item.getCharmLevel() : item.getWealthLevel()));
            if (item.getSex() == 1){
                // Only the sex-1 branch of initView looked up these three views. The check above
                // guarantees the session sex is 1 whenever item sex is 1 here.
                energyText.setText(String.valueOf(item.getCoin()));
                scoreText.setText(String.valueOf(item.getGold()));
                beanText.setText(String.valueOf(item.getBean()));
            }

            // isVerfy 1 gets the highlighted badge; every other value gets the grey one.
            if(item.getIsVerfy() == 1){
                authText.setBackground(getResources().getDrawable(R.drawable.bg_my_radius_18_80d9d1));
                authText.setTextColor(getResources().getColor(R.color.white));
            }else{
                authText.setTextColor(getResources().getColor(R.color.gray_99));
                authText.setBackground(getResources().getDrawable(R.drawable.bg_my_radius_18_e6e6e6));
            }
            // The tag takes the server value here. While it is still the -1 set in initView, a tap
            // on the badge only shows a failure toast.
            verifyState = item.getIsVerfy();
            authText.setTag(item.getIsVerfy());

            // An empty head leaves the circle avatar and the cached avatar unchanged, but the
            // blurred header load below still runs with the same value.
            String head = item.getAppface();
            if(!TextUtils.isEmpty(head)) {
                CommonUtils.loadCircleImage(activityRef.get(),head, R.drawable.default_newblogfaceico,photo);
                // Persist a changed avatar, so loadAvatar can show it on the next refresh before
                // this reply arrives.
                if (!head.equals(UserSession.getInstance().getAvatar())){
                    UserSession.getInstance().setAvatar(head);
                    // The whole session is saved again under its login key, not just the avatar
                    // field.
                    LoginStore.getInstance().save(UserSession.getInstance(),UserSession.getInstance().getLoginKey());
                }
            }
            if (LoginManager.getInstance().isAvatarHeaderEnabled()){
                CommonUtils.loadBlurredImage(activityRef.get(),head,R.drawable.default_newblogfaceico,headerBg);
            }
            // Badges are rebuilt on every bind, and removeAllViews keeps repeated refreshes from
            // stacking duplicates.
            if (item.getHonor()!=null&&item.getHonor().getU()!=null&&item.getHonor().getU().size()>0){
                honorLayout.setVisibility(View.VISIBLE);
                honorLayout.removeAllViews();
                for (HonorRoom honor:item.getHonor().getU()){
                    // Each badge is half its reported width in dp and 15dp high, with a 4dp gap
                    // after it. A width of 60 gives a 30x15dp badge.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(honor.getWidth()/2),ScreenUtil.dip2px(15));
                    lp.rightMargin = ScreenUtil.dip2px(4);
                    ImageView im = new ImageView(activityRef.get());
                    im.setLayoutParams(lp);
                    im.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Loads through the application context, so the request follows the app
                    // lifecycle rather than the activity's.
                    Glide.with(activityRef.get().getApplicationContext()).load(ServerConfig.buildHonorImageUrl("user",honor.getHid())).into(im);
                    honorLayout.addView(im);
                }
            }else {
                honorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called only from loadUserInfo for sex 2. Non-null data goes to bindCash; a null payload on
     * success changes nothing.
     */
    private void loadMyCash(){
        HashMap<String, String> map = CommonUtils.getCommonParams();
        RequestParams requestParams = new RequestParams(map);
        ApiClient.post(ServerConfig.getApiUrl("/user/mycash"), requestParams, new JsonResponseHandler(MyCashResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                if (!MyModularFragment.this.isAdded()) {
                    return;
                }

                if (httpResponse.getResult() == 1) {
                    MyCashResponse response = (MyCashResponse)httpResponse;
                    if (response.getData() != null) {

                        bindCash(response.getData());

                    }
                }else {
                    // Unlike the other loads, a non-success result here shows the server message.
                    CommonUtils.showToast(activityRef.get(), httpResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (!MyModularFragment.this.isAdded()) {
                    return;
                }
                if(activityRef != null && activityRef.get() != null) {
                    CommonUtils.showToast(activityRef.get(), getString(R.string.fail_to_net));
                }
            }
        });
    }

    /**
     * Only reached for sex 2, whose initView branch looked up these income views. yuan 1 puts the
     * plain amounts in the main texts and hides the silver texts. Any other value hides the three
     * yuan icons and the main texts, and shows the bean amounts in the silver texts instead.
     */
    private void bindCash(MyCashResponse.MyCash data){
        // A null payload leaves every income view as it was.
        if (data!=null){
            if (data.getYuan()==1) {
                todayMoney.setText(String.valueOf(data.getToday()));
                todayMoney.setVisibility(View.VISIBLE);
                yestodayMoney.setText(String.valueOf(data.getYesterday()));
                monthMoney.setText(String.valueOf(data.getMonth()));
                todayMoney_silver.setVisibility(View.GONE);
                yestodayMoney_silver.setVisibility(View.GONE);
                monthMoney_silver.setVisibility(View.GONE);
            }else {
                monthYuanView.setVisibility(View.GONE);
                yesterdayYuanView.setVisibility(View.GONE);
                todayYuanView.setVisibility(View.GONE);

                todayMoney.setText(String.valueOf(data.getToday_gold()));
                todayMoney.setVisibility(View.GONE);
                yestodayMoney.setText(String.valueOf(data.getYesterday_gold()));
                yestodayMoney.setVisibility(View.GONE);
                monthMoney.setText(String.valueOf(data.getMonth_gold()));
                monthMoney.setVisibility(View.GONE);

                // In this mode the bean amounts are what the user sees. For example, today_bean
                // 300 shows as 300 in the today silver text.
                todayMoney_silver.setText(String.valueOf(data.getToday_bean()));
                yestodayMoney_silver.setText(String.valueOf(data.getYesterday_bean()));
                monthMoney_silver.setText(String.valueOf(data.getMonth_bean()));
                todayMoney_silver.setVisibility(View.VISIBLE);
                yestodayMoney_silver.setVisibility(View.VISIBLE);
                monthMoney_silver.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Routing goes by module id, not position, so reordering boyModularItems or girlModularItems
     * does not change what a tap opens.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is looked up in the adapter's current list, which bindUserRoom may have
        // shortened by removing id 5. Positions can shift, but ids do not.
        ModularModel model = ((ModularAdapter)adapter).getData().get(position);
        switch (model.getId()){
            // Ids 1, 8 and 13 have cases here, but neither list built in this class contains them,
            // so a tap on those lists never reaches them.
            case 1://甜蜜圈
                startActivity(new Intent(activityRef.get(),SweetCircleListActivity.class));
                break;
            case 2://视频聊价
                Intent videoPriceIntent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                videoPriceIntent.putExtra("title", "视频聊价");
                videoPriceIntent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/jump/vprice"));
                activityRef.get().startActivity(videoPriceIntent);
                break;
            case 3:
                // Without a stored invite_url the tap only shows a toast.
                String invateUrl = (String) SharedPrefs.of(activityRef.get(),"file_settings").get("invite_url","");
                if(!TextUtils.isEmpty(invateUrl)) {
                    Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                    intent.putExtra("title", "邀请有礼");
                    intent.putExtra("hall_master_data", invateUrl);
                    startActivity(intent);
                }else {
                    Toast.makeText(getContext(), "模块异常，请联系客服", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                // Id 4 appears only in the list built for sex 1, and that branch looked up the
                // wallet texts read here.
                Intent intent = new Intent(activityRef.get(), RechargeActivity.class);
                // Same 0 fallback as the ll_wallet case.
                try {
                    intent.putExtra("coin", Integer.valueOf(energyText.getText().toString()));
                } catch (Exception e) {
                    intent.putExtra("coin", 0);
                }
                try {
                    intent.putExtra("love", Integer.valueOf(beanText.getText().toString()));
                } catch (Exception e) {
                    intent.putExtra("love", 0);
                }
                intent.putExtra("isVerify", verifyState);
                startActivity(intent);
                break;
            case 5:
                // Only the sex-2 list offers id 5, and only while isMaster is true.
                startActivity(new Intent(activityRef.get(), LiveManageActivity.class));
                break;
            case 6://资质认证
                startActivity(new Intent(activityRef.get(), VerifyActivity.class));
                break;
            case 7:
                // Ids 2, 7, 9 and 13 open a web page whose URL comes from a fixed API path, not
                // from stored settings.
                Intent levelIntent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                levelIntent.putExtra("title", "我的等级");
                levelIntent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/jump/mylevel"));
                activityRef.get().startActivity(levelIntent);
                break;
            case 8:
                startActivity(new Intent(activityRef.get(), GreetActivity.class));
                break;
            case 9:
                Intent nobleIntent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                nobleIntent.putExtra("title", "贵族中心");
                nobleIntent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/royal"));
                activityRef.get().startActivity(nobleIntent);
                break;
            case 10://帮助与咨询-》新用户帮助
                startActivity(new Intent(activityRef.get(), NewUserGuideActivity.class));
                break;
            case 11:
                startActivity(new Intent(activityRef.get(), SettingsActivity.class));
                break;
            case 12://boy_make_url
                // Same preference key as the ll_sign handler. With no stored value the tap does
                // nothing.
                String boy_make_url = (String) SharedPrefs.of(activityRef.get(),"file_settings").get(" boy_make_url","");
                if(!TextUtils.isEmpty(boy_make_url)) {
                    Intent signInIntent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                    signInIntent.putExtra("title", model.getTitle());
                    signInIntent.putExtra("hall_master_data", boy_make_url);
                    startActivity(signInIntent);
                }
                break;
            case 14://充值记录
                startActivity(new Intent(activityRef.get(), RechargeDetailActivity.class));
                break;
            case 15://提现记录
                startActivity(new Intent(activityRef.get(), PresentDetailActivity.class));
                break;
            case 13://防骗中心
                Intent antiFraudIntent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                antiFraudIntent.putExtra("title", model.getTitle());
                antiFraudIntent.putExtra("hall_master_data", ServerConfig.getApiUrl("/h5/help/prevention"));
                activityRef.get().startActivity(antiFraudIntent);
                break;
            case 16://我的礼物
                startActivity(new Intent(activityRef.get(), MyGiftActivity.class));
                break;
        }
    }

    /**
     * These are sentinels. -1 and -3 mean not fetched, which makes checkAuthAndNavigate request
     * the state instead of deciding. Both start unknown for each new fragment instance.
     */
    private int realNameStatus = -1;
    private int videoAuthStatus = -3;

    /**
     * Fetches the real-name state into realNameStatus. It becomes 1 when the reply carries data, 2
     * when it carries none and 3 when the result code is -3; any other outcome leaves -1. With
     * shouldNavigate false (the refresh prefetch) it stays silent. With true it either re-enters
     * checkAuthAndNavigate once a state is stored or shows the server or network message.
     */
    private void checkRealName(boolean shouldNavigate) {
        // Sent with only the common params; the reply's data decides between verified and not
        // verified.
        HashMap<String, String> param = CommonUtils.getCommonParams();
        String url = ServerConfig.getApiUrl("/account/verifyInfo_v2");
        RequestParams requestParams = new RequestParams(param);
        ApiClient.post(url, requestParams, new JsonResponseHandler(RealNameResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                // A detached fragment drops the reply entirely and leaves the status as it was.
                if (!isAdded()) {
                    return;
                }
                // Reset to unknown first, so an unexpected result code or a failed request never
                // leaves an earlier pass in place.
                MyModularFragment.this.realNameStatus = -1;
                if (httpResponse.getResult() == 1) {
                    // For example, result 1 with null data stores 2, and a navigating tap then
                    // lands on the verify dialog.
                    if (((RealNameResponse) httpResponse).getData() != null) {
                        //已认证
                        MyModularFragment.this.realNameStatus = 1;
                    } else {
                        //未认证
                        MyModularFragment.this.realNameStatus = 2;
                    }
                    if (shouldNavigate) {
                        checkAuthAndNavigate();
                    }
                } else if (httpResponse.getResult() == -3) {
                    // Result code -3 marks a submission still under review.
                    MyModularFragment.this.realNameStatus = 3;
                    if(shouldNavigate) {
                        checkAuthAndNavigate();
                    }
                } else if (shouldNavigate) {
                    // There is no re-entry on this path, because with the status back at -1
                    // checkAuthAndNavigate would send the same request again.
                    CommonUtils.showToastMessage(httpResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (!isAdded()) {
                    return;
                }
                // A failed request also resets the status to -1, so the next pass through the gate
                // asks the server again.
                MyModularFragment.this.realNameStatus = -1;
                if (shouldNavigate) {
                    CommonUtils.showToastMessage(getString(R.string.fail_to_net));
                }
            }
        });
    }

    /**
     * The dialog is non-cancelable, so it closes only through a button. needRealNameVerify picks
     * NewRealNameActivity; otherwise RealnameActivity opens.
     */
    private void showRealNameDialog() {
        // Opened from the gate when realNameStatus is 2. Neither button changes the cached status,
        // so the gate keeps showing this dialog until a refresh stores a new state.
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.addText("通过实名认证后，才可查看，快去认证吧~");
        dialog.setPositiveButton("去认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().needRealNameVerify()){
                    Intent intent = new Intent(getActivity(), NewRealNameActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), RealnameActivity.class);
                    startActivity(intent);
                }
                dialog.dismiss();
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

    /**
     * The cached status stays 3 until refreshData fetches it again, so every pass through the gate
     * until then shows this notice.
     */
    public void showReviewingDialog() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.addText("你的实名认证正在审核中，通过后即可查看。");
        dialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the video-auth state into videoAuthStatus, taken as-is from the reply's data. The
     * value stays -3 when the reply fails or has no data. shouldNavigate works as in
     * checkRealName.
     */
    private void checkVideoAuth(final boolean shouldNavigate) {
        HashMap<String, String> param = CommonUtils.getCommonParams();
        String url = ServerConfig.getApiUrl("/live/approve/get");
        RequestParams requestParams = new RequestParams(param);
        ApiClient.post(url, requestParams, new JsonResponseHandler(GetAuthInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                if (!isAdded()) {
                    return;
                }
                // Cleared before reading, as with realNameStatus, so only a successful reply with
                // data can open the gate.
                MyModularFragment.this.videoAuthStatus = -3;
                GetAuthInfoResponse response = (GetAuthInfoResponse) httpResponse;
                if (httpResponse != null && httpResponse.getResult() == 1 && response.getData() != null) {
                    // The state is stored as sent. For example, state 0 makes the next pass
                    // through the gate show the review notice, and state 1 opens the income page.
                    MyModularFragment.this.videoAuthStatus = response.getData().getState();
                    if (shouldNavigate) {
                        checkAuthAndNavigate();
                    }
                    return;
                }
                // As in checkRealName there is no re-entry here, because the status is back at -3
                // and the gate would only request it again.
                if (shouldNavigate) {
                    CommonUtils.showToastMessage(httpResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (!isAdded()) {
                    return;
                }
                // A failed request also resets the status to -3, so the next pass through the gate
                // fetches it again.
                MyModularFragment.this.videoAuthStatus = -3;
                if (shouldNavigate) {
                    CommonUtils.showToastMessage(getString(R.string.fail_to_net));
                }
            }
        });
    }

    /**
     * Shared by the not-verified and failed video states. The positive button starts the same flow
     * as the auth badge.
     */
    public void showVideoAuthDialog(String content, String positiveButton) {
        // Neither button changes videoAuthStatus, so the gate keeps showing this dialog until a
        // refresh stores a new state.
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.addText(content);
        dialog.setPositiveButton(positiveButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoAuthLauncher.fetchAuthInfo(activityRef.get());
                dialog.dismiss();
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

    /**
     * Notice for videoAuthStatus 0. It changes no state, so taps keep showing it until a refresh
     * fetches a new value.
     */
    public void showVideoReviewDialog() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.addText("你的视频认证正在审核中，通过后即可查看。");
        dialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
