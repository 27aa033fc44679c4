/*
 * Shows one switch whose starting state comes from the local "file_settings" preferences. Each
 * toggle posts the new state to /pushsetting/set. The local value is written only when the server
 * answers with result 1. Otherwise the server's message is shown. The local value therefore
 * records only states the server has accepted.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

/**
 * Anti-harassment: refuse call invitations from users who are not friends (/pushsetting/set
 * type 10, next to the call-invite types 8 and 9; like the other switches, on is sent as status 0).
 */
public class PreventActivity extends BaseActivity {
    private SharedPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prevent);
        ((TextView) findViewById(R.id.top_title)).setText("防骚扰");
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        prefs = SharedPrefs.of(this, "file_settings");
        final CheckBox box = (CheckBox) findViewById(R.id.prevent_stranger_switch);
        // A missing key reads as false, so the switch starts off until a change has been accepted.
        box.setChecked((Boolean) prefs.get("setting_prevent_stranger", false));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                HashMap<String, String> params = CommonUtils.getCommonParams();
                params.put("type", "10");
                params.put("status", isChecked ? "0" : "1");
                ApiClient.post(ServerConfig.getApiUrl("/pushsetting/set"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            // isChecked is final, so this callback stores the state that was sent,
                            // even if it runs after later toggles.
                            prefs.put("setting_prevent_stranger", isChecked);
                        } else {
                            CommonUtils.showToast(PreventActivity.this, response.getMsg());
                        }
                    }
                });
            }
        });
    }
}
