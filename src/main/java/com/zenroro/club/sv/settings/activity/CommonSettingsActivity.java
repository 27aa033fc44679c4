/*
 * Shows a general-settings menu whose rows open AppSettingsActivity, InvitationFridensAcitivity or
 * UpdatePasswordActivity. initViews finds the views, sets every click listener, and decides once
 * whether the password section is visible. Because that check runs only during onCreate, a binding
 * change made on another screen shows here only after this activity is created again.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.login.activity.UpdatePasswordActivity;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.shenyu.club.R;

public class CommonSettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout backLayout;
    /**
     * The container whose visibility is switched. It is separate from the clickable
     * modifyPasswordItem inside it, so hiding it removes the row and its surroundings.
     */
    private View passwordLayout;
    private MyItemLayout modifyPasswordItem;
    private MyItemLayout invitationItem;
    private MyItemLayout appSettingsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_settings);
        initViews();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        backLayout.setOnClickListener(this);
        passwordLayout = findViewById(R.id.settings_modify_password_layout);
        modifyPasswordItem = (MyItemLayout) findViewById(R.id.settings_modify_password);
        invitationItem = (MyItemLayout) findViewById(R.id.settings_invitation_friends);
        appSettingsItem = (MyItemLayout) findViewById(R.id.settings_app);
        // The title is set from a literal string, while the app settings screen takes its title
        // from a string resource.
        titleView.setText("通用");
        modifyPasswordItem.setOnClickListener(this);
        invitationItem.setOnClickListener(this);
        appSettingsItem.setOnClickListener(this);
        // Password change is offered only at phone stats 1, the same value AccountSafetyActivity treats
        // as bound.
        if (UserSession.getInstance().getPhoneStats() == 1) {
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each row opens a fresh activity and leaves this menu on the back stack.
            case R.id.settings_app:
                startActivity(new Intent(this, AppSettingsActivity.class));
                break;
            case R.id.settings_invitation_friends:
                startActivity(new Intent(this, InvitationFridensAcitivity.class));
                break;
            case R.id.settings_modify_password:
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
            case R.id.top_back:
                finish();
                break;
            // Any other view id falls through with no action.
            default:
                break;
        }
    }
}
