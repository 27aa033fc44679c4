/*
 * Chat settings screen for one other user, whose account, nickname and remark name arrive as
 * intent extras. onCreate shows the names from the extras, then fires two independent requests:
 * one fills the profile header, and the other reads five server-side switches and only then
 * reveals their rows. Each switch row flips its boolean field, posts the change to an endpoint
 * chosen by the new value, and redraws its on/off icon at once without waiting for the reply. Two
 * SharedPrefs stores mirror server state locally: the do-not-push uid list is rewritten from the
 * reply of that toggle, and the up store gains or loses this account. The other rows open the
 * profile, the rule page, the report screen, the remark-name editor or a clear-record dialog.
 */
package com.zenroro.club.sv.msg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.DisturbResponse;
import com.zenroro.club.sv.bean.http.ImSettingsResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.dialog.ClearRecordDialog;
import com.zenroro.club.sv.my.activity.ReportActivity;
import com.zenroro.club.sv.my.activity.SetRemarkNameActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

public class MsgChatSettingActivity extends BaseActivity implements View.OnClickListener {

    private View backButton;
    private TextView titleView;

    private RelativeLayout userInfoLayout;
    private ImageView userPhoto;
    private TextView nicknameView;

    private LinearLayout originalNicknameLayout;
    private TextView originalNicknameView;

    private TextView ageView;

    private TextView levelView;
    private TextView positionView;
    private TextView timeView;

    private MyItemLayout disturbItem;
    private MyItemLayout blackDynamicItem;
    private MyItemLayout followItem;
    private MyItemLayout blackItem;
    private MyItemLayout rechargeRuleItem;
    private MyItemLayout reportItem;
    private MyItemLayout clearRecordItem;
    private MyItemLayout remarkNameItem;
    private MyItemLayout upItem;

    private String account;
    private String nickname;
    private String remarkName;

    /**
     * Switch states for this contact. All start false and are overwritten by loadSettings once its
     * request succeeds with data.
     */
    private boolean follow;
    private boolean noPush;
    private boolean feed;
    private boolean black;
    private boolean up;

    /**
     * Request code that ties the SetRemarkNameActivity result back to onActivityResult.
     */
    private int remarkRequestCode = 100;
    /**
     * Keyed by uid, holding each uid the server reports in the do-not-push list; rebuilt in full
     * by toggleNoPush.
     */
    private SharedPrefs noPushCache;
    /**
     * Holds this account as both key and value while its up switch is on; the entry is removed
     * when the switch is turned off.
     */
    private SharedPrefs upFileCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_chatsetting);
        // Both caches and the three extras are read before initViews and showNames, which depend
        // on them.
        upFileCache = SharedPrefs.of(this, "up_file");
        account = this.getIntent().getStringExtra("account");
        nickname = this.getIntent().getStringExtra("nickname");
        remarkName = this.getIntent().getStringExtra("remarkname");

        noPushCache = SharedPrefs.of(this, "no_push_uids");
        initViews();
        // Shows the names from the extras at once; showUserRoom later replaces them with the
        // server's values.
        showNames();
        // Both requests are asynchronous and independent, so their callbacks may run in either
        // order.
        loadUserInfo();
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up every view and attaches listeners. The switch rows react through their right-image
     * click; the other rows go through the activity's onClick.
     */
    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getResources().getString(R.string.chat_settings));

        backButton = findViewById(R.id.top_back);
        backButton.setOnClickListener(this);

        userInfoLayout = findViewById(R.id.chat_settings_userinfo_layout);
        userPhoto = findViewById(R.id.chat_settings_userinfo_photo);
        nicknameView = findViewById(R.id.chat_settings_userinfo_nickname);

        originalNicknameLayout = findViewById(R.id.chat_settings_userinfo_nickname2_layout);
        originalNicknameView = findViewById(R.id.chat_settings_userinfo_nickname2);

        ageView = findViewById(R.id.chat_settings_userinfo_age);
        levelView = findViewById(R.id.chat_settings_userinfo_level);
        positionView = findViewById(R.id.chat_settings_userinfo_position);
        timeView = findViewById(R.id.chat_settings_userinfo_time);

        disturbItem = findViewById(R.id.chat_settings_disturb);
        blackDynamicItem = findViewById(R.id.chat_settings_black_dynamic);
        followItem = findViewById(R.id.chat_settings_follow);
        blackItem = findViewById(R.id.chat_settings_black);
        rechargeRuleItem = findViewById(R.id.chat_settings_recharge_rule);
        reportItem = findViewById(R.id.chat_settings_report);
        clearRecordItem = findViewById(R.id.chat_settings_clear_record);
        remarkNameItem = findViewById(R.id.chat_settings_remarkname);
        upItem = findViewById(R.id.chat_settings_up);

        // A getSex() value of 2 selects the income wording, and every other value selects the
        // charge wording. The page title set in onClick uses the same check, so the two must
        // change together.
        if (UserSession.getInstance().getSex() == 2) {
            rechargeRuleItem.setTextTitle("收益规则");
        } else {
            rechargeRuleItem.setTextTitle("收费规则");
        }


        // The flag is flipped before the request so that the toggle method picks its endpoint from
        // the new value. The icon is then drawn from the flag right away, independent of the
        // reply.
        disturbItem.setRightImgClick(v -> {
            noPush = !noPush;
            toggleNoPush();
            setToggleIcon(disturbItem, noPush);
        });

        // Same flip, request, redraw order; here the flag chooses between the feed block and
        // unblock endpoints.
        blackDynamicItem.setRightImgClick(v -> {
            feed = !feed;
            toggleBlock();
            setToggleIcon(blackDynamicItem, feed);
        });

        followItem.setRightImgClick(v -> {
            follow = !follow;
            toggleFollow();
            setToggleIcon(followItem, follow);
        });

        blackItem.setRightImgClick(v -> {
            black = !black;
            toggleBlacklist();
            setToggleIcon(blackItem, black);
        });

        // Unlike the other switches, up sends its value as a type parameter instead of choosing
        // between two URLs.
        upItem.setRightImgClick(v -> {
            up = !up;
            toggleUp();
            setToggleIcon(upItem, up);
        });

        userInfoLayout.setOnClickListener(this);
        rechargeRuleItem.setOnClickListener(this);
        reportItem.setOnClickListener(this);
        clearRecordItem.setOnClickListener(this);
        remarkNameItem.setOnClickListener(this);
    }

    private void showNames() {
        // A non-empty remark name takes the main slot, with the original nickname shown beneath
        // it; otherwise the nickname alone is shown. When both are empty, the views keep whatever
        // they showed before.
        if (!TextUtils.isEmpty(remarkName)) {
            nicknameView.setText(remarkName);
            originalNicknameLayout.setVisibility(View.VISIBLE);
            originalNicknameView.setText(nickname);
        } else {
            if (!TextUtils.isEmpty(nickname)) {
                originalNicknameLayout.setVisibility(View.GONE);
                nicknameView.setText(nickname);
            }
        }
    }

    /**
     * Single place that maps a switch value to the on or off drawable, used by the row listeners
     * and by loadSettings.
     */
    private void setToggleIcon(MyItemLayout item, boolean on) {
        if (on) {
            item.setRightImg(getResources().getDrawable(R.drawable.on));
        } else {
            item.setRightImg(getResources().getDrawable(R.drawable.off));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;

            case R.id.chat_settings_userinfo_layout:
                Intent intent = new Intent(MsgChatSettingActivity.this, UserInfoActivity.class);
                // An empty account sends 0. A non-empty one is parsed as an integer, so a
                // non-numeric account makes Integer.valueOf throw NumberFormatException.
                intent.putExtra("touid", TextUtils.isEmpty(account) ? 0 : Integer.valueOf(account));
                startActivity(intent);
                break;

            case R.id.chat_settings_recharge_rule:
                Intent ruleIntent = new Intent(MsgChatSettingActivity.this, BannerWebViewActivity.class);
                // The page address is the charge_rule path with the current user's uid appended as
                // a query parameter.
                ruleIntent.putExtra("hall_master_data", ServerConfig.getApiUrl("/h5/guide/charge_rule") + "?uid=" + UserSession.getInstance().getUid());
                if (UserSession.getInstance().getSex() == 2) {
                    ruleIntent.putExtra("title", "收益规则");
                } else {
                    ruleIntent.putExtra("title", "收费规则");
                }
                startActivity(ruleIntent);
                break;

            case R.id.chat_settings_report:
                Intent reportIntent = new Intent(MsgChatSettingActivity.this, ReportActivity.class);
                reportIntent.putExtra("touid", account);
                startActivity(reportIntent);
                break;

            case R.id.chat_settings_clear_record:
                // The dialog receives the account whose conversation it clears; nothing here waits
                // for its outcome.
                new ClearRecordDialog(MsgChatSettingActivity.this, account).show();
                break;

            case R.id.chat_settings_remarkname:
                Intent remarkIntent = new Intent(MsgChatSettingActivity.this, SetRemarkNameActivity.class);
                remarkIntent.putExtra("uid", account);
                remarkIntent.putExtra("nickname", nickname);
                remarkIntent.putExtra("remarkname", remarkName);
                // The editor gets the current names, and its result comes back through
                // onActivityResult with the same request code.
                startActivityForResult(remarkIntent, remarkRequestCode);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result that carries data updates the name. A returned null or empty
        // remark name falls back to the nickname in showNames.
        if (requestCode == remarkRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            remarkName = data.getStringExtra("remarkname");
            showNames();
        }
    }

    /**
     * 获取设置信息
     */
    private void loadSettings() {
        // The five switch rows stay hidden until the server reports their states. If the request
        // fails, they stay hidden, so the user never toggles from the default false values.
        disturbItem.setVisibility(View.GONE);
        blackDynamicItem.setVisibility(View.GONE);
        followItem.setVisibility(View.GONE);
        blackItem.setVisibility(View.GONE);
        upItem.setVisibility(View.GONE);

        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", account);
        ApiClient.post(ServerConfig.getApiUrl("/social/im/setting"), new RequestParams(params), new JsonResponseHandler(ImSettingsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    if (disturbItem != null) {
                        disturbItem.setVisibility(View.VISIBLE);
                        blackDynamicItem.setVisibility(View.VISIBLE);
                        followItem.setVisibility(View.VISIBLE);
                        blackItem.setVisibility(View.VISIBLE);
                        upItem.setVisibility(View.VISIBLE);
                        ImSettingsResponse settingsResponse = (ImSettingsResponse) response;
                        // With no data, the rows are shown but the flags and icons keep their
                        // defaults.
                        if (settingsResponse.getData() == null) return;
                        // Each flag is true only for a value of exactly 1; any other number reads
                        // as off.
                        noPush = settingsResponse.getData().getIsnopush() == 1;

                        feed = settingsResponse.getData().getIsfeed() == 1;

                        follow = settingsResponse.getData().getIsfollow() == 1;

                        black = settingsResponse.getData().getIsblack() == 1;

                        up = settingsResponse.getData().getIsup() == 1;

                        setToggleIcon(disturbItem, noPush);
                        setToggleIcon(blackDynamicItem, feed);
                        setToggleIcon(followItem, follow);
                        setToggleIcon(blackItem, black);
                        setToggleIcon(upItem, up);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    private void toggleBlock() {
        String url;
        // feed true posts to the block endpoint and false to the removal endpoint; these endpoints
        // take the target as tuid.
        if (feed) {
            url = ServerConfig.getApiUrl("/feed/users/black");
        } else {
            url = ServerConfig.getApiUrl("/feed/users/blackrm");
        }

        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", account);

        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A successful result does nothing further; any other result shows the server's
                // message as a toast.
                if (response.getResult() == 1) {

                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToastMessage(getString(R.string.fail_to_net));
            }
        });
    }

    private void toggleFollow() {
        String url;
        if (follow) {
            url = ServerConfig.getApiUrl("/live/fans/follow");
        } else {
            url = ServerConfig.getApiUrl("/live/fans/cancel_follow");
        }

        HashMap<String, String> params = CommonUtils.getCommonParams();
        // The follow endpoints take the target under follow_uid rather than touid or tuid.
        params.put("follow_uid", account);

        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {

                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToastMessage(getString(R.string.fail_to_net));
            }
        });
    }

    private void toggleNoPush() {
        String url;
        if (noPush) {
            url = ServerConfig.getApiUrl("/user/add_nopush");
        } else {
            url = ServerConfig.getApiUrl("/user/remove_nopush");
        }

        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("touid", account);

        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(DisturbResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The reply carries the full do-not-push uid list, not just this account, so the
                // local store is wiped and rebuilt from it. Example: a list of 5 and 9 leaves keys
                // "5" and "9", each mapped to the same string.
                if (response.getResult() == 1) {
                    DisturbResponse jsonResponse = (DisturbResponse) response;
                    // A missing data object or list leaves the existing store untouched.
                    if (jsonResponse.getData() == null || jsonResponse.getData().getList() == null) {
                        return;
                    }
                    int[] pushUids = jsonResponse.getData().getList();
                    if (pushUids != null) {
                        noPushCache.clear();
                        for (int i = 0; i < pushUids.length; i++) {
                            noPushCache.put(pushUids[i] + "", pushUids[i] + "");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    private void toggleBlacklist() {
        String url;
        if (black) {
            url = ServerConfig.getApiUrl("/user/add_black");
        } else {
            url = ServerConfig.getApiUrl("/user/remove_black");
        }

        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("touid", account);

        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The result is not acted on either way; only a transport failure shows a toast.
                if (response.getResult() == 1) {
                } else {
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    private void toggleUp() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", account);
        // type carries the new switch value as "1" or "0".
        params.put("type", up ? "1" : "0");

        ApiClient.post(ServerConfig.getApiUrl("/social/friend/up"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    // up is read when the reply arrives, so a second tap before then changes which
                    // way the cache is updated.
                    if (up) {
                        upFileCache.put(account, account);
                    } else {
                        upFileCache.remove(account);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    private void loadUserInfo() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // The profile endpoint takes the target as touid.
        params.put("touid", account);
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/user/space"), new RequestParams(params), new JsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {

                if (response.getResult() == 1) {
                    ToUserRoomInfoResponse jsonResponse = (ToUserRoomInfoResponse) response;
                    if (jsonResponse.getData() != null) {
                        ToUserRoomInfoResponse.ToUserRoom responseData = jsonResponse.getData();
                        showUserRoom(responseData);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    public void showUserRoom(ToUserRoomInfoResponse.ToUserRoom userRoom) {
        String appface = userRoom.getAppface();
        CommonUtils.loadCircleImage(getApplicationContext(), appface, R.drawable.default_newblogfaceico, userPhoto);
        // Server names replace the values from the intent extras before showNames redraws the
        // header.
        nickname = userRoom.getOriginal_name();
        remarkName = userRoom.getRemark_name();
        showNames();
        CommonUtils.setSexBadge(ageView, userRoom.getSex(), userRoom.getAge());
        CommonUtils.setLevelBadgeByGender(levelView, userRoom.getSex(), userRoom.getWealthLevel(), userRoom.getCharmLevel());
        positionView.setText(CommonUtils.formatDistance(userRoom.getDistance(), userRoom.getLocation()));
        // An invisible value of 0 shows the last-active time; any other value shows the red
        // unknown-state text.
        if (userRoom.getInvisible() == 0) {
            String activeTime = CommonUtils.formatActiveTime(userRoom.getBeforeSecond());
            // A formatted time of five or more characters loses its last two characters and is
            // shown in gray; shorter strings are replaced by the green online text. Example: a
            // six-character string keeps its first four.
            if (activeTime.length() >= 5) {
                timeView.setText(activeTime.substring(0, activeTime.length() - 2));
                timeView.setTextColor(getResources().getColor(R.color.gray_99));
            } else {
                timeView.setTextColor(getResources().getColor(R.color.color_04da64));
                timeView.setText("在线");
            }
        } else {
            timeView.setTextColor(getResources().getColor(R.color.red));
            timeView.setText("未知状态");
        }
    }
}
