/*
 * Prompts for location permission in a wrap-content dialog. The OK button opens system settings,
 * and the close button only dismisses. Once shown, the dialog ignores back presses and outside
 * touches, so one of the two buttons must be used.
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

import com.shenyu.club.R;

/**
 * 定位权限弹框
 */

public class PositionPermissionDialog extends Dialog implements View.OnClickListener {

    private Context context;

    public PositionPermissionDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if(window!=null) {
            window.setContentView(R.layout.dialog_position);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);

            View btn = findViewById(R.id.dialog_position_ok_btn);
            View close = findViewById(R.id.dialog_position_close_btn);
            btn.setOnClickListener(this);
            close.setOnClickListener(this);
        }
    }

    @Override
    public void show() {
        super.show();
        // These flags are set after super.show() and stay in effect for later shows. Other dialogs
        // in this package set them before showing.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_position_close_btn:
                this.dismiss();
                break;
            case R.id.dialog_position_ok_btn:
                // On API 23 and up, the app's own details page is opened, where permissions are
                // managed per app. Older versions get the general settings screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // "package:" plus the package name forms the data URI that
                    // ACTION_APPLICATION_DETAILS_SETTINGS expects.
                    Uri packageURI = Uri.parse("package:" + context.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    context.startActivity(intent);
                }
                // The dialog is dismissed after the settings activity starts, in either branch.
                this.dismiss();
                break;
        }
    }
}
