/*
 * Lets the user enter a phone number on the inviter screen and posts it to
 * /invite/regByInvitePhone under the key "phone", with the common parameters. The server's message
 * is shown as a toast for both success and failure results. A network error shows the generic
 * fail_to_net text. The screen stays open afterwards and the input is not cleared.
 */
package com.zenroro.club.sv.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

public class InvitationFridensAcitivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;//手机号输入框
    /**
     * Holds the send button, whose click runs the empty check before any request.
     */
    private View inviteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incitationfridens);
        ((TextView) findViewById(R.id.top_title)).setText("邀请人信息");
        findViewById(R.id.top_back).setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.input);
        inviteButton = findViewById(R.id.incitation_btn);
        inviteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.incitation_btn:
                String phone = phoneInput.getText().toString();
                // Only the exact empty string is rejected. Whitespace-only or malformed input is
                // sent as typed.
                if (!"".equals(phone)) {
                    inviteByPhone(phone);
                } else {
                    CommonUtils.showToast(InvitationFridensAcitivity.this, "输入不能为空");
                }
                break;

            default:
                break;
        }

    }

    //用手机号邀请
    private void inviteByPhone(String phone) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("phone", phone);
        ApiClient.post(ServerConfig.getApiUrl("/invite/regByInvitePhone"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Both branches show response.getMsg(), so the server text alone decides what the
                // user reads.
                if (response.getResult() == 1) {
                    CommonUtils.showToast(InvitationFridensAcitivity.this, response.getMsg());
                } else {
                    CommonUtils.showToast(InvitationFridensAcitivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A network failure shows the shared fail_to_net string instead of any server
                // text.
                CommonUtils.showToast(InvitationFridensAcitivity.this, getString(R.string.fail_to_net));
            }
        });

    }
}
