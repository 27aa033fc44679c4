/*
 * Shows the harassment-protection settings with three switches: audio invites, video invites and
 * night do-not-disturb. The switches are loaded from a "file_settings" preference store, and an
 * entry opens PreventActivity. Tapping a switch flips its in-memory flag and icon at once and
 * sends the new value to the server under a numeric type (8, 9 or 14). The preference is written
 * only when the server reports success, so after a failed request the icon shows the new value
 * while the stored value stays the old one.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

/**
 * 对话
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;       // 头部标题

    private RelativeLayout backLayout;// 头部返回键

    private MyItemLayout videoInviteItem;

    private MyItemLayout audioInviteItem;

    /**
     * Preference store that loadSettings reads and updatePushSetting writes back after a
     * successful request.
     */
    private SharedPrefs prefs;

    /**
     * In-memory switch states; they are set by loadSettings and flipped by the click handlers
     * before each request.
     */
    private boolean audioInviteOn;

    private boolean videoInviteOn;

    private MyItemLayout nightItem;

    private TextView nightTipsText;

    private boolean nightOn;

    private MyItemLayout preventItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_converstion_layout);
        // The store must exist before loadSettings reads from it.
        prefs = SharedPrefs.of(this, "file_settings");
        initViews();
        bindListeners();
        // Runs after initViews because it sets icons on the items found there.
        loadSettings();

        // Titles combine a string resource with the invite type; both sex branches below currently
        // set the same texts.
        String normal_female = getResources().getString(R.string.msg_item_mo_str);
        if (UserSession.getInstance().getSex() == 2)
        {
            audioInviteItem.setTextTitle("接收" + normal_female + "语音邀请");
            videoInviteItem.setTextTitle("接收" + normal_female + "视频邀请");
            nightTipsText.setText("开启后，每天23:00~8:00，收到" + getResources().getString(R.string.friend_call) + "语音/视频邀请，都不会响铃提醒。");
        } else {
            audioInviteItem.setTextTitle("接收" + normal_female + "语音邀请");
            videoInviteItem.setTextTitle("接收" + normal_female + "视频邀请");
            nightTipsText.setText("开启后，每天23:00~8:00，收到" + getResources().getString(R.string.friend_call) + "语音/视频邀请，都不会响铃提醒。");
        }

    }

    private void bindListeners() {
        audioInviteItem.setRightImgClick(v -> {
            // The flag is flipped before the request, and the onSuccess callback reads this field
            // to decide what value to store.
            audioInviteOn = !audioInviteOn;
            updatePushSetting(8, audioInviteOn);
            setItemState(audioInviteItem, audioInviteOn);
        });
        videoInviteItem.setRightImgClick(v -> {
            videoInviteOn = !videoInviteOn;
            updatePushSetting(9, videoInviteOn);
            setItemState(videoInviteItem, videoInviteOn);
        });
        nightItem.setRightImgClick(v -> {
            nightOn = !nightOn;
            updatePushSetting(14, nightOn);
            setItemState(nightItem, nightOn);
        });
        preventItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConversationActivity.this, PreventActivity.class);
                startActivity(intent);
            }
        });

    }

    private void loadSettings() {
        // Each key defaults to false, so a first run shows all three switches off.
        audioInviteOn = (Boolean) prefs.get("setting_sppedaudio", false);
        videoInviteOn = (Boolean) prefs.get("setting_sppedviedo", false);
        nightOn = (Boolean) prefs.get("setting_imdnd_night", false);
        setItemState(audioInviteItem, audioInviteOn);
        setItemState(videoInviteItem, videoInviteOn);
        setItemState(nightItem, nightOn);
    }

    /**
     * Chooses the on or off icon; it is the only place that changes a switch's look.
     */
    private void setItemState(MyItemLayout item, boolean on) {
        if (on) {
            item.setRightImg(getResources().getDrawable(R.drawable.on));
        } else {
            item.setRightImg(getResources().getDrawable(R.drawable.off));
        }
    }

    /**
     * 初始化布局
     */
    public void initViews() {
        titleText = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleText.setText("防骚扰");
        backLayout.setOnClickListener(this);

        audioInviteItem = (MyItemLayout) findViewById(R.id.settings_Strangeseniors_au);
        videoInviteItem = (MyItemLayout) findViewById(R.id.settings_Strangeseniors_vu);

        nightTipsText = (TextView) findViewById(R.id.settings_night_tips);
        nightItem = (MyItemLayout) findViewById(R.id.settings_night);

        preventItem = (MyItemLayout) findViewById(R.id.settings_prevent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    /**
     * 服务端更新推送设置
     */
    public void updatePushSetting(final int type, boolean check) {
        // Common request parameters, plus the setting type and its status.
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("type", type+"");
        // Status is inverted: turning a switch on sends "0" and turning it off sends "1"; for
        // example, enabling video invites sends type=9, status=0.
        if(check) {
            params.put("status", "0");
        }else{
            params.put("status", "1");
        }
        ApiClient.post(ServerConfig.getApiUrl("/pushsetting/set"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only result 1 saves the change; other results change nothing and show no
                // message.
                if (response.getResult()==1) {
                    // The saved value is read from the field when the response arrives, so a
                    // second tap made before then is what gets stored.
                    if (type == 8) {
                        prefs.put("setting_sppedaudio", audioInviteOn);
                    } else if (type == 9 ){
                        prefs.put("setting_sppedviedo", videoInviteOn);
                    }else if (type == 14 ){
                        prefs.put("setting_imdnd_night", nightOn);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The toast is shown but the flag and icon are not rolled back.
                CommonUtils.showToast(ConversationActivity.this, getString(R.string.fail_to_net));
            }
        });

    }
}
