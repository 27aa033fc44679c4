/*
 * Shows the account-and-security screen, where the account row reflects whether UserSession
 * reports a bound phone, and opens the bind-phone or logout screens. initViews reads the session
 * once to set isBound and the row label. Tapping the row starts BindPhoneActivity with request
 * code 100, but only while unbound. When that screen returns RESULT_OK, refreshUserInfo posts to
 * /account/userinfo. If a non-empty appuser comes back, it writes the bind data into UserSession
 * and switches the row to the bound state.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.login.activity.BindPhoneActivity;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

/**
 * Account and security screen; whether the account is bound follows only from UserSession's phone stats.
 */
public class AccountSafetyActivity extends BaseActivity implements View.OnClickListener {

    private MyItemLayout accountItem;
    private MyItemLayout logoutItem;
    /**
     * Decides whether tapping the account row starts the bind flow. It is set in initViews and set
     * to true again after a successful refresh.
     */
    private boolean isBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safety);
        initViews();
    }


    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.top_title);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.top_back);
        backLayout.setOnClickListener(this);
        titleView.setText("账号安全");

        accountItem = findViewById(R.id.activity_account);
        logoutItem = findViewById(R.id.logout);


        // Only phone stats 1 counts as bound; any other value shows the unbound label.
        if (UserSession.getInstance().getPhoneStats() == 1) {
            isBound = true;
            // The first argument to setRightTips is 4 when a phone string is stored and 0 when it
            // is empty. The unbound branch below uses 2 with a fixed label.
            if (!TextUtils.isEmpty(UserSession.getInstance().getPhone())) {
                accountItem.setRightTips(4, UserSession.getInstance().getPhone());
            } else {
                accountItem.setRightTips(0, UserSession.getInstance().getPhone());
            }
        } else {
            isBound = false;
            accountItem.setRightTips(2, "未绑定");
        }

        accountItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_account:
                // While bound, tapping the account row does nothing.
                if (!isBound) {
                    // Request code 100 must match the check in onActivityResult, or the refresh
                    // never runs.
                    startActivityForResult(new Intent(this, BindPhoneActivity.class), 100);
                }

                break;
            case R.id.logout:
                startActivity(new Intent(this, LogoutActivity.class));
                break;
            case R.id.top_back:
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the bind request triggers a refresh. Cancelled or other
        // results leave the row as it was.
        if (resultCode == RESULT_OK && requestCode == 100) {
            refreshUserInfo();
        }
    }


    public void refreshUserInfo() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/account/userinfo"), new RequestParams(params), new JsonResponseHandler(ToUserRoomInfoResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ToUserRoomInfoResponse res = (ToUserRoomInfoResponse) response;

                    // A null data object or an empty appuser leaves isBound and the label
                    // unchanged. Otherwise appuser is stored as the session phone, and that phone
                    // is what the row then shows with style 4.
                    if (res.getData() != null && !TextUtils.isEmpty(res.getData().getAppuser())) {
                        UserSession.getInstance().setBindphone(res.getData().getBindphone());
                        UserSession.getInstance().setPhone(res.getData().getAppuser());
                        isBound = true;
                        accountItem.setRightTips(4, UserSession.getInstance().getPhone());
                    }
                }
            }

            // A network failure leaves the screen in its unbound state with no message.
            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

}
