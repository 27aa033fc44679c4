/*
 * Clickable text span that opens BannerWebViewActivity with a fixed title and the stored data
 * string as the hall_master_data extra.
 */
package com.zenroro.club.sv.base.ui.spans;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenroro.club.sv.live.activity.BannerWebViewActivity;

public class InviteGiftSpan extends ClickableSpan {


    private Context context;
    private String data;

    public InviteGiftSpan(Context context, String data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, BannerWebViewActivity.class);
        intent.putExtra("title", "邀请有礼");
        intent.putExtra("hall_master_data", data);
        // No FLAG_ACTIVITY_NEW_TASK is added, and Android requires that flag for starts from a
        // non-Activity context, so an Activity context is expected here.
        context.startActivity(intent);
    }
}
