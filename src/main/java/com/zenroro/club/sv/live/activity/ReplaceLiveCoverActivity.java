/*
 * Lets the user replace a live room cover, showing the current cover from the "live_replace"
 * extra. A tap on the edit text checks storage and camera permissions and opens a single-image
 * picker. A clip screen and then an image editor follow, each returning through onActivityResult
 * with its own request code. The confirm button reads the chosen or edited file into imageBytes
 * and posts message 1 to the Handler, which adds parameters and starts PhotoUploader; the
 * uploader's callbacks post messages 2, 3 and 4 back to the same Handler. A successful response
 * returns the local path, the server cover URL and the review status to the caller and finishes.
 */
package com.zenroro.club.sv.live.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.LiveStatusResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.view.LiveCoverDialog;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.my.activity.PhotoClipActivity;
import com.zenroro.club.sv.utils.FileUtils;
import com.zenroro.club.sv.utils.ImageFileUtils;
import com.zenroro.club.sv.utils.PhotoUploader;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.engine.ImageLoaderEngine;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ReplaceLiveCoverActivity extends BaseActivity implements View.OnClickListener, PhotoUploader.MediaUploadListener {
    private SharedPrefs sharedPrefs;
    private RelativeLayout backLayout;
    private RelativeLayout menuLayout;
    private RelativeLayout yesButton;
    private ImageView coverImage;
    private TextView choiceText;
    private LiveCoverDialog tipDialog;
    /**
     * Picker result; the picker is limited to one image, so the loop in onActivityResult normally
     * clips a single file.
     */
    private List<Uri> selectedUris;
    private String coverPath;
    private String filePath;
    /**
     * editedPath, isEdited, isShow and filePath all come from the editor result (10026) and
     * decide, on confirm, which file is uploaded.
     */
    private String editedPath;
    private String tempPath;
    /**
     * Whole image file content read on confirm and handed to the uploader; null until uploadCover
     * reads a file.
     */
    private byte[] imageBytes;
    private boolean hasPicked;
    private boolean isEdited;
    private boolean isShow;
    /**
     * From the "bg_statue" extra; the value 1 puts the screen into a review state.
     */
    private int bgStatus;

    /**
     * Created with the activity on the main thread, so messages posted from the uploader callbacks
     * are handled there. Message 1 builds parameters and starts the upload, 2 parses the server
     * reply, 3 reports failure and 4 carries uploaded byte counts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    buildUploadParams();
                    break;
                case 2:
                    final String responseInfo = "响应码：" + msg.arg1 + 
                            "\n响应信息：" + (String) msg.obj + 
                            "\n耗时：" + PhotoUploader.getInstance().getElapsedTime() + "毫秒";

                    String jsonResponse = (String) msg.obj;

                    // msg.obj holds the raw response text passed in by onUploadResult.
                    handleUploadResponse(jsonResponse);
                    break;
                case 3:
                    // The upload failed with the status in arg1; the dialog is closed and a retry
                    // toast shown, and the picked image stays in place.
                    dismissProgerssDialog();
                    CommonUtils.showToast(ReplaceLiveCoverActivity.this, "更换失败，请重试");
                    break;
                case 4:
                    int loaded = msg.arg1;
                    int total = imageBytes.length;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replacelive);
        sharedPrefs = SharedPrefs.of(this, "file_settings");

        coverPath = getIntent().getStringExtra("live_replace");
        bgStatus = getIntent().getIntExtra("bg_statue", 0);

        // The tip dialog appears only while the "live_cover" preference in "file_settings" is
        // false or missing.
        if (!(boolean) sharedPrefs.get("live_cover", false)) {
            tipDialog = new LiveCoverDialog(this);
            tipDialog.show();
        }
        initView();
    }

    public void initView() {
        coverImage = (ImageView)findViewById(R.id.livecover_img);
        menuLayout = (RelativeLayout) findViewById(R.id.livecover_menu);
        backLayout = (RelativeLayout) findViewById(R.id.topaddchat_back);
        backLayout.setOnClickListener(this);
        choiceText = (TextView) findViewById(R.id.choice_img);
        yesButton = (RelativeLayout) findViewById(R.id.yes_btn);

        // Makes the cover area a square as wide as the display.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuLayout.getLayoutParams();
        params.width = ScreenUtil.getDisplayWidth();
        params.height = ScreenUtil.getDisplayWidth();
        menuLayout.setLayoutParams(params);

        if (!TextUtils.isEmpty(coverPath)) {
            CommonUtils.loadBitmapImage(this, coverPath, 0, coverImage);
        }
        // While a cover is under review the confirm button is hidden and no click listeners are
        // attached, so nothing can be picked or uploaded.
        if (bgStatus == 1) {
            yesButton.setVisibility(View.GONE);
            choiceText.setText("审核中");
        } else {
            choiceText.setText("编辑封面");
            yesButton.setVisibility(View.VISIBLE);
            yesButton.setOnClickListener(this);
            choiceText.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topaddchat_back:
                finish();
                break;
            case R.id.choice_img:
                checkPermissionAndPick();
                break;
            case R.id.yes_btn:
                // Without a finished edit pass the button just closes the screen. After one, an
                // edited image is uploaded from editedPath. An unedited image goes back to the
                // picker when isShow is set, and is uploaded from filePath otherwise.
                if (hasPicked) {
                    if (isEdited) {
                        uploadCover(editedPath);
                    } else {
                        if (isShow) {
                            checkPermissionAndPick();
                        } else {
                            uploadCover(filePath);
                        }
                    }
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void checkPermissionAndPick() {
        // Permission request code 100 covers storage read/write and camera. On grant the picker
        // opens for one image with camera capture allowed and returns under 10025.
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                Picker.from(ReplaceLiveCoverActivity.this)
                        .count(1)
                        .enableCamera(true)
                        .setEngine(new ImageLoaderEngine())
                        .forResult(10025);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                try {
                    // When permissions are denied, a dialog leading to the app settings is shown;
                    // any exception while building it is ignored and the screen stays as it was.
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(ReplaceLiveCoverActivity.this, requestCode)
                            .show();
                } catch (Exception e) {}
            }
        }).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three-step chain. The picker (10025) gives URIs that are turned into file paths and sent
        // to PhotoClipActivity (2). Its "path" result goes to EditImageActivity with a fresh
        // output file (10026). The editor result sets hasPicked and shows the new preview. Any
        // non-OK result stops the chain and keeps the earlier state.
        if (requestCode == 10025 && resultCode == RESULT_OK) {
            selectedUris = PicturePickerUtils.obtainResult(data);
            for (Uri uri : selectedUris) {
                startPhotoClip(getPathFromUri(uri));
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            // tempPath records the editor output file created here.
            File newFile = FileUtils.newEditImageFile();
            tempPath = newFile.getAbsolutePath();

            EditImageActivity.start(this, path, newFile.getAbsolutePath(), 10026);
        } else if (requestCode == 10026 && resultCode == RESULT_OK) {
            hasPicked = true;
            editedPath = data.getStringExtra("extra_output");
            isEdited = data.getBooleanExtra("image_is_edit", false);
            isShow = data.getBooleanExtra("is_show", false);
            filePath = data.getStringExtra("file_path");
            // The preview follows the same choice as the confirm button: the edited output when
            // isEdited, otherwise the file path.
            if (isEdited) {
                CommonUtils.loadBitmapImage(this, editedPath, 0, coverImage);
            } else {
                CommonUtils.loadBitmapImage(this, filePath, 0, coverImage);
            }
        }
    }

    public void startPhotoClip(String path) {
        Intent intent = new Intent(this, PhotoClipActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 2);
    }

    public String getPathFromUri(Uri uri) {
        String path = null;

        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();

        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }

        return path;
    }

    /**
     * A null or empty path does nothing; a read failure is logged, and no upload or message
     * follows.
     */
    private void uploadCover(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                imageBytes = ImageFileUtils.readFileBytes(path);
                // The upload itself is started from the Handler rather than directly here.
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        }
    }

    @Override
    public void onUploadResult(int httpResponseCode, String responseInfo) {
        // Called by PhotoUploader. The dialog is dismissed here, and the response is passed to the
        // Handler so that parsing and UI work run on the main thread.
        dismissProgerssDialog();
        Message message = Message.obtain();
        message.what = 2;
        message.arg1 = httpResponseCode;
        message.obj = responseInfo;
        handler.sendMessage(message);
    }

    @Override
    public void onUploadProgress(int byteCount) {
        // Reports progress as message 4 with the byte count in arg1.
        Message message = Message.obtain();
        message.what = 4;
        message.arg1 = byteCount;
        handler.sendMessage(message);
    }

    @Override
    public void onUploadError(int status) {
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = status;
        handler.sendMessage(message);
    }

    /**
     * Adds the platform name and the app version code to the shared common parameters before
     * uploading.
     */
    private void buildUploadParams() {
        HashMap<String, String> uploadParams = CommonUtils.getCommonParams();
        uploadParams.put("deviceSystemName", "android");
        uploadParams.put("version_code", "" + LoginManager.getInstance().getAppVersionCode());
        startUpload(uploadParams);
    }

    private void startUpload(HashMap<String, String> uploadParams) {
        boolean valid = true;

        // The upload is skipped with a toast only when there are at most two parameters and no
        // image bytes. For example, if the common parameters were empty, the map holds exactly the
        // two added above, and a zero-length file then triggers the toast.
        if(uploadParams.size() <=2 && imageBytes.length == 0) {
            valid = false;
            CommonUtils.showToast(this, "未作任何修改！！！");
        }
        if (valid) {
            loading();
            // The activity registers itself as listener on the shared uploader each time. The file
            // name is built from the current time and the user id, and the file is sent as the
            // "roombg" part to the change-roombg endpoint.
            PhotoUploader uploader = PhotoUploader.getInstance();
            uploader.setListener(this);
            uploader.upload(imageBytes, System.currentTimeMillis()+UserSession.getInstance().getUid() + "", "roombg", ServerConfig.getApiUrl("/live/anchor/change_roombg"), uploadParams);
        }
    }

    /**
     * A null parse shows the network-failure string. Result 1 returns "livebg" (the filePath from
     * the editor), "livebg_url" and "bg_statue" from the response data with RESULT_OK and
     * finishes. Any other result shows the server message, and any exception while parsing or
     * reading the response shows the generic retry toast.
     */
    protected void handleUploadResponse(String jsonResponse) {
        AppLogger.getInstance().debug(jsonResponse);
        try {
            LiveStatusResponse response = new Gson().fromJson(jsonResponse, LiveStatusResponse.class);

            if (response == null) {
                CommonUtils.showToastMessage(getResources().getString(R.string.fail_to_net));
            } else if (response.getResult() == 1) {
                Intent intent = new Intent();
                intent.putExtra("livebg", filePath);
                intent.putExtra("livebg_url", response.getData().getRoombg());
                intent.putExtra("bg_statue", response.getData().getBg_statue());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                CommonUtils.showToast(this, response.getMsg());
            }
        } catch (Exception e) {
            CommonUtils.showToast(this, "更换失败，请重试");
        }
    }
}
