/*
 * Keeps one fragment per tab in fragments, indexed like TABS and TAB_VIEWS. Each fragment is
 * created on its first selection and afterwards only hidden and shown; current holds the index on
 * screen. Every tab choice goes through firstVisibleTab, so a tab hidden by the "file_settings"
 * flags is never selected. After a restore, the fragments are found again by their tags. Each
 * launch also fires two or three independent requests, whose answers open dialogs only while the
 * activity is not finishing.
 */
package com.zenroro.club.sv.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.RegisterRewardDialog;
import com.zenroro.club.sv.base.ui.view.dialog.SignInRewardDialog;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.CheckUpdateResponse;
import com.zenroro.club.sv.bean.http.GetSignedCfgResponse;
import com.zenroro.club.sv.bean.http.NewRewardResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.dialog.PrivacyDialog;
import com.zenroro.club.sv.home.dialog.SignInDialog;
import com.zenroro.club.sv.home.dialog.UpdateDialog;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.live.fragment.LiveHomeFragment;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.fragment.SessionListFragment;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.my.fragment.MyFragment;
import com.zenroro.club.sv.my.fragment.MyModularFragment;
import com.zenroro.club.sv.newlike.fragment.NewLikeFragment;
import com.zenroro.club.sv.sweetcircle.fragment.FriendCircleFragment;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The home screen: a tab host (extra "tab": recommend, live, circle, msg, my) over the tab
 * fragments. On creation it also routes an ad or push target it was opened with, asks for consent
 * to the privacy policy when none is stored, checks for a new version, offers the daily sign-in and,
 * right after onboarding ("isfirstapp"), shows the new user's registration reward.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAB_RECOMMEND = "recommend";
    public static final String TAB_LIVE = "live";
    public static final String TAB_CIRCLE = "circle";
    public static final String TAB_MSG = "msg";
    public static final String TAB_MY = "my";

    /**
     * TABS, TAB_VIEWS and fragments share indexes: index 1 is the live tab, its view and its
     * fragment. The order of the two arrays must match.
     */
    private static final String[] TABS = {TAB_RECOMMEND, TAB_LIVE, TAB_CIRCLE, TAB_MSG, TAB_MY};
    private static final int[] TAB_VIEWS = {R.id.home_tab_recommend, R.id.home_tab_live, R.id.home_tab_circle,
            R.id.home_tab_msg, R.id.home_tab_my};

    /**
     * A null entry means that tab's fragment has not been created or restored yet.
     */
    private final Fragment[] fragments = new Fragment[TABS.length];
    /**
     * Stays -1 until the first selectTab, so that first call never returns early and has nothing
     * to hide.
     */
    private int current = -1;
    private View positionTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        positionTip = findViewById(R.id.home_position_tip);
        positionTip.setOnClickListener(this);
        SharedPrefs prefs = SharedPrefs.of(this, "file_settings");
        // The hidden-tab flags are applied before any tab is picked, because firstVisibleTab
        // judges tabs by the visibility of their views.
        if ((Boolean) prefs.get("in_home_hidden_live", false)) findViewById(R.id.home_tab_live).setVisibility(View.GONE);
        if ((Boolean) prefs.get("in_home_hidden_tab", false)) findViewById(R.id.home_tab_recommend).setVisibility(View.GONE);
        for (int id : TAB_VIEWS) findViewById(id).setOnClickListener(this);
        // After recreation the FragmentManager has already re-added the old fragments. They are
        // found by tag and all hidden; otherwise new copies would be added over them and several
        // tabs could show at once.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < TABS.length; i++) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag(TABS[i]);
                if (fragments[i] != null) {
                    restored.hide(fragments[i]);
                    fragments[i].setUserVisibleHint(false);
                }
            }
            restored.commitAllowingStateLoss();
        }
        // The "tab" extra may be absent or name a hidden tab; firstVisibleTab then falls back to
        // the first visible one.
        selectTab(firstVisibleTab(getIntent().getStringExtra("tab")));
        handleExtras(getIntent());
        // Consent is asked on every start until onAgree stores user_privacy as true.
        if (!(Boolean) SharedPrefs.of(this, "user").get("user_privacy", false)) {
            showPrivacyDialog();
        }
        checkUpdate();
        loadSignIn();
        // Only an intent that carries isfirstapp as true asks for the registration reward.
        if (getIntent().getBooleanExtra("isfirstapp", false)) {
            loadRegisterReward();
        }
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent, including after a later recreation.
        setIntent(intent);
        // Without a tab extra, the tab now shown is kept.
        if (intent.getStringExtra("tab") != null) selectTab(firstVisibleTab(intent.getStringExtra("tab")));
        handleExtras(intent);
    }

    /** Tab fragments start screens through this activity (getActivity().startActivityForResult): results go on to them and their pages. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to every fragment in the tree, not only the one that asked, so each
        // fragment must check requestCode itself.
        handOnResult(getSupportFragmentManager(), requestCode, resultCode, data);
    }

    private void handOnResult(FragmentManager manager, int requestCode, int resultCode, Intent data) {
        // Depth-first: each fragment gets the result, then its child fragments do, at every level
        // of nesting.
        for (Fragment fragment : manager.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
            handOnResult(fragment.getChildFragmentManager(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_position_tip) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
            // resolveActivity guards against devices without an app-details settings screen, where
            // startActivity would throw ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
            return;
        }
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            // Tapping the tab that is already shown does nothing, because selectTab returns when
            // index equals current.
            if (TAB_VIEWS[i] == v.getId()) selectTab(i);
        }
    }

    /** Shows (true) or hides (false) the bar that asks for the location permission. */
    public void showPositionPermissionDialog(boolean show) {
        positionTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The index of the named tab, or of the first tab that is not hidden. */
    private int firstVisibleTab(String tab) {
        for (int i = 0; i < TABS.length; i++) {
            // A named tab counts only while its view is visible. For example, with
            // in_home_hidden_live set, "live" fails here and the second loop picks recommend at 0,
            // or circle at 2 when recommend is hidden too.
            if (TABS[i].equals(tab) && findViewById(TAB_VIEWS[i]).getVisibility() == View.VISIBLE) return i;
        }
        for (int i = 0; i < TABS.length; i++) {
            if (findViewById(TAB_VIEWS[i]).getVisibility() == View.VISIBLE) return i;
        }
        // When all five tab views are hidden, the my tab is used.
        return TABS.length - 1;
    }

    private void selectTab(int index) {
        if (index == current) return;
        // One transaction hides the old tab and adds or shows the new one, so both change
        // together.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && fragments[current] != null) {
            ft.hide(fragments[current]);
            fragments[current].setUserVisibleHint(false);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(TABS[index]);
            // The fragment is added with its tab name as the tag, which is what the restore in
            // onCreate looks up.
            ft.add(R.id.home_content, fragments[index], TABS[index]);
        } else {
            ft.show(fragments[index]);
        }
        // commitAllowingStateLoss lets a switch from onNewIntent or a notification go through even
        // after state has been saved. The cost is that the change may be lost if the activity is
        // then restored.
        ft.commitAllowingStateLoss();
        // The new tab gets true here and the old one got false above, so fragments can tell when
        // they are the tab on screen.
        fragments[index].setUserVisibleHint(true);
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            ((TextView) findViewById(TAB_VIEWS[i])).setTextColor(getResources().getColor(i == index ? R.color.login_tab_selected : R.color.gray_99));
        }
        current = index;
    }

    private Fragment createFragment(String tab) {
        switch (tab) {
            case TAB_RECOMMEND:
                return NewLikeFragment.newInstance();
            case TAB_LIVE:
                return LiveHomeFragment.newInstance();
            case TAB_CIRCLE:
                return FriendCircleFragment.newInstance();
            case TAB_MSG:
                return new SessionListFragment();
            default:
                // The my tab uses one of two fragments, chosen at creation time by LoginManager's
                // isMyListEnabled.
                return LoginManager.getInstance().isMyListEnabled() ? MyModularFragment.newInstance() : new MyFragment();
        }
    }

    /** An ad tap (jump_key / jump_vlaue) or a push (notification_extra_bundle) that opened home. */
    private void handleExtras(Intent intent) {
        // JumpRouter gets the activity only through a WeakReference.
        WeakReference<android.content.Context> ref = new WeakReference<android.content.Context>(this);
        String jumpKey = intent.getStringExtra("jump_key");
        if (!TextUtils.isEmpty(jumpKey)) {
            // Each extra is removed once acted on. The same intent, kept by setIntent and read
            // again after recreation, then does not repeat the jump.
            intent.removeExtra("jump_key");
            JumpRouter.jumpByType(ref, jumpKey, intent.getStringExtra("jump_vlaue"));
        }
        Bundle bundle = intent.getBundleExtra("notification_extra_bundle");
        if (bundle == null) return;
        intent.removeExtra("notification_extra_bundle");
        String target = bundle.getString("notification_target");
        // Type 2 opens the msg tab or a chat with the target account, and type 3 enters the live
        // room from the nested bundle. Type 4 opens the target as a web page. Other types,
        // including the 0 that getInt returns when the key is absent, do nothing.
        switch (bundle.getInt("notification_type")) {
            case 2:
                if (bundle.getBoolean("notification_show_home_msg")) {
                    selectTab(firstVisibleTab(TAB_MSG));
                } else if (!TextUtils.isEmpty(target)) {
                    SessionHelper.startP2PChat(this, target, null, bundle.getString("notification_im_nickname"));
                }
                break;
            case 3:
                Bundle room = bundle.getBundle("hall_master_bundle");
                // The room is entered only when the nested bundle carries a HallMasterData object.
                if (room != null && room.getSerializable("hall_master_data") != null) {
                    JumpRouter.jumpToLiveRoom(ref, (HallMasterData) room.getSerializable("hall_master_data"), true);
                }
                break;
            case 4:
                Intent web = new Intent(this, BannerWebViewActivity.class);
                // BannerWebViewActivity takes its page address under the key hall_master_data, as
                // the login screens do too.
                web.putExtra("hall_master_data", target);
                web.putExtra("title", bundle.getString("notification_webview_title"));
                startActivity(web);
                break;
        }
    }

    private void showPrivacyDialog() {
        final PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside taps do nothing, so the user must agree or leave; onCancel finishes the
        // home screen.
        dialog.setCancelable(false);
        dialog.setCallback(new PrivacyDialog.PrivacyCallback() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onAgree() {
                // The flag is stored only on agreement, so declining brings the dialog back on the
                // next launch.
                SharedPrefs.of(HomeActivity.this, "user").put("user_privacy", true);
            }
        });
        dialog.show();
    }

    private void checkUpdate() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("channel", "" + LoginManager.getInstance().getChannel());
        ApiClient.post(ServerConfig.getApiUrl("/check/update_version"), new RequestParams(params), new JsonResponseHandler(CheckUpdateResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                CheckUpdateResponse.CheckUpdateBean data = ((CheckUpdateResponse) response).getData();
                // An updateType of 1 or less shows nothing. 2 gives a dialog that back can
                // dismiss, and 3 or more gives one it cannot. The isFinishing check keeps a dialog
                // off a closing activity.
                if (response.getResult() != 1 || data == null || data.getUpdateType() <= 1 || isFinishing()) return;
                UpdateDialog dialog = new UpdateDialog(HomeActivity.this, "V" + data.getNewestVersion(),
                        data.getUpdateMessage() == null ? "" : data.getUpdateMessage(), data.getUpdateType(), data.getUpdateUrl());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(data.getUpdateType() == 2);
                dialog.show();
            }

            // A failed update check is silent: no dialog appears.
            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /** The streak and rewards; the server answers result 1 only while today is not signed. */
    private void loadSignIn() {
        ApiClient.post(ServerConfig.getApiUrl("/task/signed_cfg"), new RequestParams(CommonUtils.getCommonParams()), new JsonResponseHandler(GetSignedCfgResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                GetSignedCfgResponse.GetSignedCfg data = ((GetSignedCfgResponse) response).getData();
                // Without cfg there is no reward table to show, so no dialog appears.
                if (response.getResult() != 1 || data == null || data.getCfg() == null || isFinishing()) return;
                SignInDialog dialog = new SignInDialog(HomeActivity.this);
                // The dialog gets the user's sign-in record and the reward table; confirming it
                // sends the sign-in.
                dialog.setSignInData(data.getMy_signed(), data.getCfg());
                dialog.setListener(new SignInDialog.SignInListener() {
                    @Override
                    public void onConfirm() {
                        signIn();
                    }
                });
                dialog.show();
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    private void signIn() {
        ApiClient.post(ServerConfig.getApiUrl("/task/signed"), new RequestParams(CommonUtils.getCommonParams()), new JsonResponseHandler(NewRewardResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A refused sign-in is shown to the user with the server's own message.
                if (response.getResult() != 1) {
                    CommonUtils.showToast(HomeActivity.this, response.getMsg());
                    return;
                }
                NewRewardResponse.NewRea data = ((NewRewardResponse) response).getData();
                // The reward dialog appears only when the answer has dialog content and the
                // activity is still open.
                if (data != null && data.getDialog() != null && !isFinishing()) {
                    new SignInRewardDialog(HomeActivity.this, data.getDialog().getIcon(), data.getDialog().getTips(),
                            data.getDialog().getContent()).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(HomeActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /** The one-time reward of a new account (regCfg); the server answers it once per account. */
    private void loadRegisterReward() {
        ApiClient.post(ServerConfig.getApiUrl("/task/new_reward"), new RequestParams(CommonUtils.getCommonParams()), new JsonResponseHandler(NewRewardResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                NewRewardResponse.NewRea data = ((NewRewardResponse) response).getData();
                // A reward of zero coins or less shows nothing.
                if (response.getResult() != 1 || data == null || data.getRegCfg() == null || data.getRegCfg().getCoin() <= 0 || isFinishing()) return;
                new RegisterRewardDialog(HomeActivity.this, data.getRegCfg().getCoin()).show();
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }
}
