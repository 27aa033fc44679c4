/*
 * Shows an update prompt with a version label, release notes, an update button and a close button
 * whose visibility is set by closeMode. Tapping update first checks whether the system download
 * provider is enabled. If it is disabled, the code shows a toast and opens that provider's
 * settings page. If it is enabled and a URL exists, the code starts the download through
 * AppUpdater and saves the download id. It then replaces this dialog with a non-cancellable
 * DownloadProgressDialog.
 */
package com.zenroro.club.sv.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.view.dialog.DownloadProgressDialog;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.update.AppUpdater;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

import java.util.List;

public class UpdateDialog extends Dialog implements View.OnClickListener{

    private Window window;
    private TextView versionText;
    private TextView contentText;
    private LinearLayout updateButton;
    private Context context;

    private String version;
    private String content;
    private String downloadUrl;
    /**
     * Mode 2 and mode 3 set the close button's visibility. Any other value leaves it as the layout
     * defines it. The mode is also passed on to DownloadProgressDialog.
     */
    private int closeMode;

    private ImageView closeButton;

    public UpdateDialog(Context context, String version, String content, int closeMode, String downloadUrl) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.version = version;
        this.closeMode = closeMode;
        // Each '|' becomes a line break, so "a|b" is shown on two lines. content must be non-null,
        // or this call throws.
        this.content = content.replaceAll("\\|","\n");
        this.downloadUrl = downloadUrl;
        initView();
    }

    private void initView() {
        window = getWindow();
        window.setContentView(R.layout.dialog_update);
        WindowManager.LayoutParams attr = window.getAttributes();
        // The width comes from ScreenUtils.screenWidth with any fraction truncated. The height
        // wraps its content.
        attr.width = (int) ScreenUtils.screenWidth;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);
        updateButton = (LinearLayout) findViewById(R.id.update_dialog_btn);
        versionText = (TextView) findViewById(R.id.update_dialog_version);
        contentText = (TextView) findViewById(R.id.update_dialog_content);
        closeButton = (ImageView) findViewById(R.id.update_dialog_close);
        versionText.setText(version);
        contentText.setText(content);
        updateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Mode 2 shows the close button, mode 3 hides it
        if (closeMode == 2) {
            closeButton.setVisibility(View.VISIBLE);
        }else if (closeMode == 3) {
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_dialog_btn:
                startUpdate();
                // The same check that startUpdate made is repeated here. When the provider is
                // disabled or the URL is empty, the dialog stays open and no progress dialog
                // appears.
                if (!isDownloadEnabled() || TextUtils.isEmpty(downloadUrl)) {
                    break;
                }
                DownloadProgressDialog progressDialog = new DownloadProgressDialog(context,closeMode);
                // The progress dialog cannot be closed by tapping outside it or pressing back.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                dismiss();
                break;
            case R.id.update_dialog_close:
                dismiss();
                break;
        }
    }


    /**
     * 打开系统下载设置
     */
    private void openDownloadSettings() {
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + packageName));
        // This check keeps startActivity from throwing ActivityNotFoundException when no activity
        // handles the settings intent.
        if (canResolveIntent(intent))
            context.startActivity(intent);
    }

    private boolean canResolveIntent(Intent intent) {
        // MATCH_DEFAULT_ONLY limits the results to activities that accept the default category,
        // which is the category startActivity uses.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    private boolean isDownloadEnabled() {
        int state = 0;
        try {
            // This call throws IllegalArgumentException when the package is not installed. The
            // catch turns that case into false.
            state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            switch (state) {
                case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
                case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                    return true;
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
                    return false;
            }
            // Any state value not listed above counts as enabled.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void startUpdate() {
        if (!isDownloadEnabled()) {
            CommonUtils.showToast(context, "下载服务不用,请您启用");
            openDownloadSettings();
            return;
        }
        if (!TextUtils.isEmpty(downloadUrl)) {
            // The app name string resource is used as the download's title.
            long downloadId = AppUpdater.startDownload(context,downloadUrl,context.getResources().getString(com.tencent.jg.R.string.app_name));
            // The id is saved under "download_id" in the "version_sp" preferences, so other code
            // can find this download later.
            SharedPrefs.of(context, "version_sp").put("download_id", downloadId);
        }
    }

}
