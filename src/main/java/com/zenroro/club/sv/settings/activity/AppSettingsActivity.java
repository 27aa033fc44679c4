/*
 * Shows app settings: the current cache size, a clear-cache action behind a confirm dialog, a
 * version string, and a manual update check. One Timer runs background work. CacheSizeTask
 * computes the size and posts it as a what=1 Message to cacheSizeHandler, which writes it into the
 * clear-cache row. ClearCacheTask clears the CacheUtils cache and then schedules a fresh size
 * task, so the label refreshes after clearing. The Fresco and ImageLoader caches are cleared on
 * the calling thread right after the clear task is scheduled.
 */
package com.zenroro.club.sv.settings.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.http.CheckUpdateResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.home.dialog.UpdateDialog;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.utils.CacheUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AppSettingsActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backLayout;
    private MyItemLayout clearCacheItem;
    private MyItemLayout versionUpdateItem;
    /**
     * Kept so that a new clear can cancel a pending one before scheduling its own.
     */
    private TimerTask clearCacheTask;
    private CommonDialog clearCacheDialog;
    /**
     * One Timer is shared by both tasks. java.util.Timer runs its tasks one at a time on a single
     * background thread, so a size task scheduled from inside the clear task runs after the clear
     * has finished.
     */
    private Timer timer = new Timer();
    private TimerTask cacheSizeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings_layout);
        initViews();
        bindListeners();
        // initVersionText also starts the first cache-size computation, so the size label fills in
        // shortly after the screen opens.
        initVersionText();
    }

    private void initVersionText() {
        startCacheSizeTask();
        // Joins build flavor, app version code and channel with dots; for example, flavor "a",
        // code 12 and channel "b" give "a.12.b".
        String versionName = LoginManager.getInstance().getBuildFlavor() + "." + LoginManager.getInstance().getAppVersionCode() + "." + LoginManager.getInstance().getChannel();
        versionUpdateItem.setTextRightContent(versionName);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleView.setText(getString(R.string.settings_app));
        clearCacheItem = (MyItemLayout) findViewById(R.id.settings_clear_cache);
        versionUpdateItem = (MyItemLayout) findViewById(R.id.settings_version_update);
    }

    private void bindListeners() {
        clearCacheItem.setOnClickListener(this);
        versionUpdateItem.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //清除缓存
            case R.id.settings_clear_cache:
                showClearCacheDialog();
                break;
            //更新版本
            case R.id.settings_version_update:
                checkUpdate();
                break;
            case R.id.top_back:
                finish();
                break;
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        if (clearCacheTask != null) {
            // TimerTask.cancel stops the task only if it has not run yet. A task that is already
            // running is not interrupted.
            clearCacheTask.cancel();
        }
        clearCacheTask = new ClearCacheTask();
        // A delay of 0 runs the clear as soon as the timer thread is free.
        timer.schedule(clearCacheTask, 0);

        // Each image cache is cleared in its own try block, so an exception from one library does
        // not skip the others. The exceptions are swallowed.
        try {
            Fresco.getImagePipeline().clearCaches();
        } catch (Exception e) {

        }
        try {
            ImageLoader.getInstance().clearDiskCache();
        } catch (Exception e) {

        }

        try {
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {

        }
    }

    private void startCacheSizeTask() {
        if (cacheSizeTask != null) {
            cacheSizeTask.cancel();
        }
        cacheSizeTask = new CacheSizeTask();
        timer.schedule(cacheSizeTask, 0);
    }

    /**
     * 获取缓存大小
     */
    private String getCacheSize() {
        try {
            // On an exception this returns an empty string, so the row shows blank text instead of
            // a size.
            return CacheUtils.getCacheSize(AppSettingsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 显示清除缓存确认框
     */
    public void showClearCacheDialog() {
        // A new dialog is built on every tap. The field holds the latest one, and both button
        // lambdas dismiss whatever the field holds.
        clearCacheDialog = new CommonDialog(this);
        clearCacheDialog.setCanceledOnTouchOutside(true);
        clearCacheDialog.addText("是否确认清除？");
        clearCacheDialog.setPositiveButton(getResources().getString(R.string.btn_ok), v -> {
            clearCache();
            clearCacheDialog.dismiss();
        });

        clearCacheDialog.setNegativeButton(getResources().getString(R.string.btn_cancel), v -> {
            clearCacheDialog.dismiss();
        });
        clearCacheDialog.show();
    }

    //更新版本
    public void checkUpdate() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // The empty-string prefix turns whatever getChannel returns into the string form the
        // request needs.
        params.put("channel", "" + LoginManager.getInstance().getChannel());
        ApiClient.post(ServerConfig.getApiUrl("/check/update_version"), new RequestParams(params), new JsonResponseHandler(CheckUpdateResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CheckUpdateResponse checkUpdateResponse = (CheckUpdateResponse) response;
                    if (checkUpdateResponse.getData() != null) {
                        // Only an updateType above 1 shows a dialog; 0 or 1 gives no feedback on
                        // this screen. The dialog is made non-cancelable, so neither the back key
                        // nor an outside touch closes it.
                        if (checkUpdateResponse.getData().getUpdateType() > 1) {
                            // The newest version is shown with a "V" prefix; for example, 2.3
                            // becomes "V2.3".
                            UpdateDialog updateDialog = new UpdateDialog(AppSettingsActivity.this, "V" + checkUpdateResponse.getData().getNewestVersion(), checkUpdateResponse.getData().getUpdateMessage(), checkUpdateResponse.getData().getUpdateType(),
                                    checkUpdateResponse.getData().getUpdateUrl());
                            updateDialog.setCanceledOnTouchOutside(false);
                            updateDialog.setCancelable(false);
                            updateDialog.show();
                        }
                    }
                }


            }
        });
    }

    class ClearCacheTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread, so the CacheUtils disk work stays off the main thread.
            CacheUtils.clearCache(AppSettingsActivity.this);
            // Scheduling a new size task after the clear is what updates the label to the
            // post-clear size.
            startCacheSizeTask();
        }
    }

    class CacheSizeTask extends TimerTask {
        @Override
        public void run() {
            String cacheSize = getCacheSize();
            // The size is handed back through a Message because the timer thread must not touch
            // views. what=1 is the only code the handler acts on.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = cacheSize;
            cacheSizeHandler.sendMessage(msg);
        }
    }

    //在主线程显示缓存大小
    private Handler cacheSizeHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates it. This field is
        // initialised while the activity is constructed on the main thread, so handleMessage runs
        // there and can set view text.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                clearCacheItem.setTextRightContent((String) msg.obj);
            }
        }
    };
}
