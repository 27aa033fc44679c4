/*
 * Reads the sample image and video locations from the intent, shows the image, and offers three
 * buttons: back, play the sample, and record. Recording goes through the system video capture
 * intent. The returned clip is read fully into memory and posted through the shared PhotoUploader,
 * with this activity as its listener. A reply with result 1 opens VideoAuthResultActivity with the
 * same sample extras and closes this screen; any other reply, or a network error, shows a toast.
 */
package com.zenroro.club.sv.videoauth.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.PhotoUploader;
import com.shenyu.club.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Video verification: shows the sample ("demoUrl", "demoVideo"), records a clip with the camera
 * and sends it to /live/approve/add; the result screen then shows the review state.
 */
public class VideoAuthActivity extends BaseActivity implements View.OnClickListener, PhotoUploader.MediaUploadListener {
    private static final int REQUEST_RECORD = 1;
    private String demoUrl;
    private String demoVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_auth);
        demoUrl = getIntent().getStringExtra("demoUrl");
        demoVideo = getIntent().getStringExtra("demoVideo");
        ((TextView) findViewById(R.id.top_title)).setText(getString(R.string.my_auth));
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.video_auth_demo_play).setOnClickListener(this);
        findViewById(R.id.video_auth_record_btn).setOnClickListener(this);
        // Without a sample image URL, the image view is left as the layout defines it.
        if (!TextUtils.isEmpty(demoUrl)) {
            Glide.with(this).load(demoUrl).into((ImageView) findViewById(R.id.video_auth_demo_img));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.video_auth_demo_play:
                if (!TextUtils.isEmpty(demoVideo)) {
                    // Nothing happens when the intent carried no sample video.
                    startActivity(new Intent(this, VideoAuthPlayActivity.class).putExtra("path", demoVideo));
                }
                break;
            case R.id.video_auth_record_btn:
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // The limit is in seconds, so clips stop at 10 s; quality 1 asks for high quality.
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                try {
                    startActivityForResult(intent, REQUEST_RECORD);
                } catch (android.content.ActivityNotFoundException e) {
                    // Thrown when no app handles video capture; a toast is shown instead.
                    CommonUtils.showToast(this, "无法打开相机");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled recordings and results without a content URI are ignored without a message.
        if (requestCode != REQUEST_RECORD || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The whole clip is held in memory before upload; null means reading failed.
        byte[] bytes = readAll(data.getData());
        if (bytes == null || bytes.length == 0) {
            CommonUtils.showToast(this, "视频读取失败");
            return;
        }
        loading();
        PhotoUploader uploader = PhotoUploader.getInstance();
        // The listener must be set before upload, because send captures the listener at that
        // moment.
        uploader.setListener(this);
        // Sent in the field "file", named after the current time in milliseconds with ".mp4", with
        // a 60 second timeout instead of the 30 second default.
        uploader.upload(bytes, System.currentTimeMillis() + ".mp4", "file",
                ServerConfig.getApiUrl("/live/approve/add"), CommonUtils.getCommonParams(), "video/mp4", 60000);
    }

    private byte[] readAll(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (Exception e) {
            // Any read failure is logged and becomes null, which onActivityResult reports with a
            // toast.
            logger.logError(e);
            return null;
        }
    }

    @Override
    public void onUploadResult(int code, String response) {
        dismissProgerssDialog();
        HttpBaseResponse res = null;
        try {
            // Malformed JSON throws and leaves res null; an empty body also gives null, so both
            // end in the network-failure toast.
            res = new Gson().fromJson(response, HttpBaseResponse.class);
        } catch (RuntimeException ignored) {
        }
        if (res != null && res.getResult() == 1) {
            Intent intent = new Intent(this, VideoAuthResultActivity.class);
            // The sample extras are passed on unchanged next to state 0.
            intent.putExtra("state", 0);
            intent.putExtra("demoUrl", demoUrl);
            intent.putExtra("demoVideo", demoVideo);
            startActivity(intent);
            finish();
        } else {
            CommonUtils.showToast(this, res == null ? getString(R.string.fail_to_net) : res.getMsg());
        }
    }

    /**
     * Progress is ignored; the dialog opened by loading() stays until a result or an error
     * arrives.
     */
    @Override
    public void onUploadProgress(int bytesWritten) {
    }

    @Override
    public void onUploadError(int code) {
        // Closes the dialog opened by loading() before the toast, as onUploadResult does.
        dismissProgerssDialog();
        CommonUtils.showToast(this, getString(R.string.fail_to_net));
    }
}
