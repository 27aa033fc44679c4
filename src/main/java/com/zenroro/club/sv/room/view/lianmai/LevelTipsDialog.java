/*
 * Shows a dialog, sized to its content, that states a level as the friend_call string resource
 * followed by the level and "级". Back presses and outside taps do not close it. Tapping the
 * "如何达到…" line opens BannerWebViewActivity, passing the level_intimacy help page URL under the
 * hall_master_data extra, and then closes the dialog. The confirm button only closes it. All the
 * wiring is done in the constructor, through initView.
 */
package com.zenroro.club.sv.room.view.lianmai;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.shenyu.club.R;

public class LevelTipsDialog extends Dialog {

    /**
     * Kept so that the click listener can start the help activity long after the constructor has
     * returned.
     */
    private Context context = null;

    public LevelTipsDialog(Context context, int level) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initView(level);
        // Both flags are set after initView, so the dialog can only be closed through one of its
        // two clickable views.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView(int level) {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_lianmai_sweet_tips);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            TextView levelTips = (TextView) findViewById(R.id.dialog_lianmai_sweet_tips_num);
            String text = context.getResources().getString(R.string.friend_call);
            // For a level of 3, the text is the friend_call string followed by "3级".
            levelTips.setText(text + level + "级");

            TextView to = (TextView) findViewById(R.id.dialog_lianmai_sweet_tips_to);
            to.setText("如何达到" + text + level + "级 >>");

            View confirm = findViewById(R.id.dialog_lianmai_sweet_tips_btn);
            to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/h5/help/level_intimacy"));
                    context.startActivity(intent);

                    dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

}
