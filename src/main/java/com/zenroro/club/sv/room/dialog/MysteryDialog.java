/*
 * Shows a small dialog built from the dialog_mystery layout with two buttons. Cancel only closes
 * it. Upgrade closes it and opens BannerWebViewActivity on the /event/royal address built by
 * ServerConfig. initViews runs inside the constructor, so views and click listeners are ready as
 * soon as the dialog exists.
 */
package com.zenroro.club.sv.room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.shenyu.club.R;

public class MysteryDialog extends Dialog implements View.OnClickListener{
    /**
     * Kept so the web page activity can still be started after the dialog is dismissed.
     */
    private Context context;
    private Window windowHolder;
    private TextView cancelView;
    private TextView upgradeView;

    public MysteryDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        windowHolder = getWindow();
        windowHolder.setContentView(R.layout.dialog_mystery);
        WindowManager.LayoutParams paramsHolder = windowHolder.getAttributes();
        // Wrap-content in both directions sizes the dialog window to its content.
        paramsHolder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        paramsHolder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowHolder.setAttributes(paramsHolder);

        cancelView = (TextView) findViewById(R.id.dialog_mystery_cancel);
        upgradeView = (TextView) findViewById(R.id.dialog_mystery_upgrade);
        cancelView.setOnClickListener(this);
        upgradeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_mystery_cancel:
                dismiss();
                break;
            case R.id.dialog_mystery_upgrade:
                // open the royal center page
                dismiss();
                // The page address travels in the hall_master_data extra beside a fixed title. The
                // dialog is dismissed before the new screen starts.
                Intent intent = new Intent(context, BannerWebViewActivity.class);
                intent.putExtra("title", "贵族中心");
                String noble_url = ServerConfig.getApiUrl("/event/royal");
                intent.putExtra("hall_master_data", noble_url);
                context.startActivity(intent);
                break;
        }
    }
}
