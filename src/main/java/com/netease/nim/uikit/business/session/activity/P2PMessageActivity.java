/*
 * Shows one private chat. open reads the launch intent, puts the peer's nickname (or the account)
 * in the title and mounts a new MessageFragment, passing the intent's extras on as its arguments.
 * A new intent sent to the running screen goes through the same path and swaps in a fresh
 * fragment. While in the foreground the screen tells the IM SDK which P2P account is being chatted
 * with, and it clears that again on pause. Activity results and the back key go to the current
 * fragment first.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.shenyu.club.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * The private chat screen: the peer's name, the earpiece mark and the chat itself
 * (MessageFragment). Opened with the peer's "account", "nickName", the session "customization",
 * an optional "anchor" message and an optional "avChatType" call to start once the chat is ready.
 */
public class P2PMessageActivity extends BaseActivity {
    private MessageFragment fragment;
    private String account;
    private TextView titleView;
    private ImageView earIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        titleView = (TextView) findViewById(R.id.message_title_name);
        earIcon = (ImageView) findViewById(R.id.message_title_ear);
        findViewById(R.id.message_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both the first launch and onNewIntent build the screen through open, so the two paths
        // stay the same.
        open(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest session, not the
        // one the screen was first opened with.
        setIntent(intent);
        open(intent);
    }

    private void open(Intent intent) {
        account = intent.getStringExtra("account");
        String nick = intent.getStringExtra("nickName");
        // An absent or empty nickname falls back to the account id.
        titleView.setText(nick == null || nick.isEmpty() ? account : nick);
        setEarIcon();
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putSerializable("customization", intent.getSerializableExtra("customization"));
        args.putSerializable("anchor", intent.getSerializableExtra("anchor"));
        AVChatType call = (AVChatType) intent.getSerializableExtra("avChatType");
        // With no avChatType extra the fragment gets 0; otherwise it gets the call type's int
        // value.
        args.putInt("toStartType", call == null ? 0 : call.getValue());
        fragment = new MessageFragment();
        fragment.setArguments(args);
        // commitAllowingStateLoss does not throw when the activity's state is already saved, which
        // can be the case when onNewIntent arrives. replace drops any earlier fragment in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.message_fragment_container, fragment).commitAllowingStateLoss();
    }

    /** The earpiece mark shows while voice messages play through the earpiece. */
    public void setEarIcon() {
        earIcon.setVisibility(UserPreferences.isEarPhoneModeEnable() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume because onPause clears it, so the SDK's chatting account matches the
        // screen in front.
        NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is null only if open has not run yet.
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at the back key, and the screen closes only when the
        // fragment returns false.
        if (fragment != null && fragment.onBackPressed()) return;
        super.onBackPressed();
    }
}
