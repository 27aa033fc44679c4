/*
 * Shows the message-notification settings screen, with four on/off switches and a row that opens
 * the begin-remind screen. Each switch state lives in a boolean field. It is read from the
 * "file_settings" preferences at start, with false when absent, and drawn as an on or off icon.
 * Tapping a switch's right image flips the field and icon at once, then posts the new value to the
 * server. The stored key is rewritten when the server answers with result 1, and put back from
 * storage on any other result. onCreate runs initViews before bindListeners and loadSettings
 * because both use the views it looks up.
 */
package com.zenroro.club.sv.settings.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.SysNotificationDialog;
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

public class PnSettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backButton;
    private TextView titleText;

    private MyItemLayout previewItem;
    private MyItemLayout strangerItem;
    private MyItemLayout sweetItem;
    private MyItemLayout feeItem;
    private MyItemLayout beginRemindItem;

    /**
     * Holds the four switch keys; they are read at load time and on rejection and written on
     * acceptance, so a key changes only after the server answers with result 1.
     */
    private SharedPrefs prefs;

    // 4个此项值，默认关闭

    private boolean previewOn;
    private boolean strangerOn;
    private boolean sweetOn;
    private boolean feeOn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pn_settings_layout);
        prefs = SharedPrefs.of(this, "file_settings");
        initViews();
        bindListeners();
        loadSettings();
        // With the system's notifications off, none of these switches can reach the user.
        if (!((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).areNotificationsEnabled()) {
            new SysNotificationDialog(this).show();
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_title);
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        titleText.setText("消息通知");

        // The preview switch is looked up under the chat_settings_black id, so the layout must
        // keep that id on the preview row.
        previewItem = (MyItemLayout) findViewById(R.id.chat_settings_black);
        strangerItem = (MyItemLayout) findViewById(R.id.settings_stranger);
        sweetItem = (MyItemLayout) findViewById(R.id.settings_sweet);
        feeItem = (MyItemLayout) findViewById(R.id.settings_fee);
        beginRemindItem = (MyItemLayout) findViewById(R.id.settings_beginremind);
        if (UserSession.getInstance().getSex() != 2) {
            strangerItem.setTextTitle(getResources().getString(R.string.msg_item_mo_str));
        } else {
            strangerItem.setTextTitle(getResources().getString(R.string.msg_item_mo_str));
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        // The flag and icon change before the request returns, so the new state shows while the
        // post is in flight; the number passed to sendPushSetting (1 preview, 2 stranger, 3 sweet,
        // 4 fee) must match the type checks in its response handler.
        previewItem.setRightImgClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewOn = !previewOn;
                sendPushSetting(1, previewOn);
                setItemIcon(previewItem, previewOn);
            }
        });

        strangerItem.setRightImgClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strangerOn = !strangerOn;
                sendPushSetting(2, strangerOn);
                setItemIcon(strangerItem, strangerOn);
            }
        });

        sweetItem.setRightImgClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sweetOn = !sweetOn;
                sendPushSetting(3, sweetOn);
                setItemIcon(sweetItem, sweetOn);
            }
        });

        feeItem.setRightImgClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeOn = !feeOn;
                sendPushSetting(4, feeOn);
                setItemIcon(feeItem, feeOn);
            }
        });
        // This row takes clicks on the whole item rather than on its right image, and onClick
        // sends them on to BeginRemindActivity.
        beginRemindItem.setOnClickListener(this);
    }

    private void loadSettings() {

        // Each key falls back to false, so a first launch shows all four switches off until the
        // server accepts a change.
        previewOn = (Boolean) prefs.get("setting_preview", false);
        strangerOn = (Boolean) prefs.get("setting_stranger", false);
        sweetOn = (Boolean) prefs.get("setting_sweet", false);
        feeOn = (Boolean) prefs.get("setting_fee", false);

        setItemIcon(previewItem, previewOn);
        setItemIcon(strangerItem, strangerOn);
        setItemIcon(sweetItem, sweetOn);
        setItemIcon(feeItem, feeOn);
    }

    /**
     * Keeps an item's right image in step with its flag; it is called on load, on every tap and on
     * rollback.
     */
    private void setItemIcon(MyItemLayout item, boolean on) {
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
                this.finish();
                break;
            case R.id.settings_beginremind:
                startActivity(new Intent(this, BeginRemindActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 消息通知设置
     */
    public void sendPushSetting(final int type, boolean status) {
        HashMap<String, String> map = CommonUtils.getCommonParams();
        map.put("type", "" + type);
        if (status) {
            map.put("status", "0");
        } else {
            map.put("status", "1");
        }
        ApiClient.post(ServerConfig.getApiUrl("/pushsetting/set"), new RequestParams(map), new JsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                int result = rsp.getResult();
                // Only result 1 persists the change. Any other result shows a toast and puts the
                // flag and icon back to the stored value.
                if (result == 1) {
                    // Stores the field's current value rather than the status string sent, so the
                    // saved key matches the icon shown after the tap.
                    if (type == 1) {
                        prefs.put("setting_preview", previewOn);
                    } else if (type == 2) {
                        prefs.put("setting_stranger", strangerOn);
                    } else if (type == 3) {
                        prefs.put("setting_sweet", sweetOn);
                    } else if (type == 4) {
                        prefs.put("setting_fee", feeOn);
                    }

                } else {
                    CommonUtils.showToast(PnSettingsActivity.this, rsp.getMsg());
                    // Rollback example: sweet is stored false, a tap sets sweetOn true and shows
                    // the on icon, then a result of 0 reads false back and redraws the off icon.
                    if (type == 1) {
                        previewOn = (Boolean) prefs.get("setting_preview", false);
                        setItemIcon(previewItem, previewOn);
                    } else if (type == 2) {
                        strangerOn = (Boolean) prefs.get("setting_stranger", false);
                        setItemIcon(strangerItem, strangerOn);
                    } else if (type == 3) {
                        sweetOn = (Boolean) prefs.get("setting_sweet", false);
                        setItemIcon(sweetItem, sweetOn);
                    } else if (type == 4) {
                        feeOn = (Boolean) prefs.get("setting_fee", false);
                        setItemIcon(feeItem, feeOn);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A transport failure shows the network-failure toast and writes no preference.
                CommonUtils.showToast(PnSettingsActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
