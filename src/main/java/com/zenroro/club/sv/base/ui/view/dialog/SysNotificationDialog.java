/*
 * Asks the user to turn on notifications. The confirm button opens a system settings screen and
 * closes the dialog, while cancel only closes it.
 */
package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

public class SysNotificationDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Window window;

    private TextView titleText;
    private TextView contentText;
    private TextView confirmButton;
    private TextView cancelButton;

    public SysNotificationDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        window = getWindow();
        // Layout and full-width sizing are applied only when the dialog has a window.
        if (window != null) {
            window.setContentView(R.layout.dialog_sysnotification);
            WindowManager.LayoutParams layoutParams =
                    window.getAttributes();
            layoutParams.width = (int) ScreenUtils.screenWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        titleText = (TextView) findViewById(R.id.dialog_sysn_title);
        contentText = (TextView) findViewById(R.id.dialog_sysn_content);
        titleText.setText("开启通知，不错过重要消息!");
        contentText.setText("开启消息通知后，你就可以及时和心仪的Ta互动啦～");
        confirmButton = (TextView) findViewById(R.id.dialog_sysn_btn_on);
        cancelButton = (TextView) findViewById(R.id.dialog_sysn_btn_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view fall through the switch with no effect.
        switch (view.getId()){
            case R.id.dialog_sysn_btn_on:
                // From API 23 the package: URI opens this app's own details page in Settings.
                // Older versions get the top-level Settings screen.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    Uri packageURI = Uri.parse("package:" + context.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    context.startActivity(intent);
                }
                // The dialog closes right after the settings screen is started, whichever branch
                // ran.
                dismiss();
                break;
            case R.id.dialog_sysn_btn_cancel:
                dismiss();
                break;
        }
    }
}
