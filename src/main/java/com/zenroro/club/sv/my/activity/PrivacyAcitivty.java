/*
 * Opens the blacklist screen, or the privacy policy page in the in-app web view, from one shared
 * click handler.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.settings.activity.BlackListActivity;
import com.shenyu.club.R;

/**
 * Privacy settings: the blacklist and the privacy policy.
 */
public class PrivacyAcitivty extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ((TextView) findViewById(R.id.top_title)).setText("隐私");
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.privacy_blacklist).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_back) {
            finish();
        } else if (id == R.id.privacy_blacklist) {
            startActivity(new Intent(this, BlackListActivity.class));
        } else if (id == R.id.privacy_policy) {
            Intent intent = new Intent(this, BannerWebViewActivity.class);
            // The web view takes its URL from the "hall_master_data" extra and its title from
            // "title".
            intent.putExtra("hall_master_data", ServerConfig.getNewsUrlPrivacy());
            intent.putExtra("title", "隐私政策");
            startActivity(intent);
        }
    }
}
