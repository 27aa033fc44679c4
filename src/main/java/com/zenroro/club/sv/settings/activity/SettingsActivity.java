/*
 * Acts as the settings hub: one onClick switch routes each row's click to its sub-screen, and the
 * exit row opens a confirm dialog before logging out. Its confirm button calls onClickQuit, which
 * logs out through LoginManager, calls AppManager.finishAbove, opens LoginActivity and finishes
 * this screen. The quitting flag lets that sequence run at most once per activity instance.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.my.activity.ConversationActivity;
import com.zenroro.club.sv.my.activity.PrivacyAcitivty;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.shenyu.club.R;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private RelativeLayout backButton;

    private MyItemLayout accountSafetyItem;
    private MyItemLayout msgNotifyItem;

    private LinearLayout callLayout;

    private MyItemLayout privacyItem = null;
    private RelativeLayout nobleLayout;
    private MyItemLayout commonItem;

    private TextView exitText;

    /**
     * Set on the first logout and never reset, since the activity finishes right after.
     */
    private boolean quitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText(getString(R.string.my_settings));
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        backButton.setOnClickListener(this);

        accountSafetyItem = (MyItemLayout) findViewById(R.id.settings_account_safety);
        msgNotifyItem = (MyItemLayout) findViewById(R.id.settings_msg_notify);
        callLayout = (LinearLayout) findViewById(R.id.setting_call);
        privacyItem = (MyItemLayout) findViewById(R.id.settings_privacy);
        nobleLayout = (RelativeLayout) findViewById(R.id.settings_noble);
        commonItem = (MyItemLayout) findViewById(R.id.settings_common);

        exitText = (TextView) findViewById(R.id.settings_exit);

        accountSafetyItem.setOnClickListener(this);
        msgNotifyItem.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        nobleLayout.setOnClickListener(this);
        commonItem.setOnClickListener(this);

        exitText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case matches an id given this listener in initViews; any other id falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.settings_account_safety:
                startActivity(new Intent(this, AccountSafetyActivity.class));
                break;
            case R.id.settings_msg_notify:
                startActivity(new Intent(this, PnSettingsActivity.class));
                break;
            case R.id.setting_call:
                startActivity(new Intent(this, ConversationActivity.class));
                break;
            case R.id.settings_privacy:
                startActivity(new Intent(this, PrivacyAcitivty.class));
                break;
            case R.id.settings_noble:
                startActivity(new Intent(this, NobleSettingActivity.class));
                break;
            case R.id.settings_common:
                startActivity(new Intent(this, CommonSettingsActivity.class));
                break;
            case R.id.settings_exit:
                showLogoutDialog();
                break;
        }

    }

    private void showLogoutDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        // Tapping outside the dialog closes it with no logout, the same as the cancel button.
        dialog.setCanceledOnTouchOutside(true);

        dialog.addText("确定要退出登录吗？");
        dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The logout runs before the dialog is dismissed, so the dialog is still showing
                // while LoginActivity is started.
                onClickQuit();
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(getResources().getString(R.string.btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    protected void onClickQuit() {
        // Guards against a second confirm tap starting a second logout and a second LoginActivity.
        if (quitting)
            return;
        quitting = true;
        // Logs out before any screen change, so LoginActivity opens after the session is ended.
        LoginManager.getInstance().logout();
        AppManager.finishAbove(this);
        startActivity(new Intent(this, LoginActivity.class));
        // Must follow startActivity, because the pending transition applies to the activity just
        // started.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
        finish();
    }
}
