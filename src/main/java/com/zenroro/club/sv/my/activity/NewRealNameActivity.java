package com.zenroro.club.sv.my.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.UserCenterResponse;
import com.zenroro.club.sv.common.session.UserInfo2;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.login.activity.AreaCodeActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.PhotoUploader;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.engine.ImageLoaderEngine;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewRealNameActivity extends BaseActivity implements View.OnClickListener, PhotoUploader.MediaUploadListener {

    private RelativeLayout backLayout;
    private ScrollView scrollView;
    private RelativeLayout tipsLayout;
    private LinearLayout areaCodeLayout;
    private TextView areaNameText;
    private TextView areaCodeText;
    private LinearLayout phoneLayout;
    private EditText phoneEdit;
    private LinearLayout nameLayout;
    private EditText nameEdit;
    private LinearLayout idLayout;
    private EditText idEdit;
    private RelativeLayout holdTitleLayout;
    private LinearLayout holdMenuLayout;
    private ImageView frontImageView;
    private ImageView backImageView;
    private TextView submitButton;
    private LinearLayout hintLayout;
    private TextView hintText;
    private TextView authButton;
    private TextView titleText;
    private long lastBackTime = 0; // 第一次按返回键
    private boolean canGoBack, toHome;
    private enum PageType {defaultType,authType,showInfoType,pCommitType,inReviewType,hintType}
    private PageType pageType;
    /**
     * Set just before the picker opens and read when its result arrives.
     */
    private int pickIndex; // 记录当前选择的是哪张图片（1 正面，2 反面）
    private byte[] frontImageBytes, backImageBytes;
    private int pickImageRequestCode = 10025;
    private CommonDialog dialog;
    private String reviewHint,faceToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_real_name);

        // The first setPageType runs before canGoBack is read from the intent, so it still sees
        // false and hides the back button; the state set after the status request uses the real
        // value.
        initViews();
        setPageType(PageType.defaultType);
        loadRealNameInfo();
        canGoBack = getIntent().getBooleanExtra("isBack", true);
        toHome = getIntent().getBooleanExtra("toHome",false);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText("实名认证");
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        backLayout.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        tipsLayout = (RelativeLayout) findViewById(R.id.rl_realname_tips_menu);
        areaCodeLayout = (LinearLayout) findViewById(R.id.ll_area_code);
        areaCodeLayout.setOnClickListener(this);
        areaNameText = (TextView) findViewById(R.id.tv_area_code_text1);
        areaCodeText = (TextView) findViewById(R.id.tv_area_code_text2);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        nameEdit = (EditText) findViewById(R.id.et_name);
        idLayout = (LinearLayout) findViewById(R.id.ll_code_id);
        idEdit = (EditText) findViewById(R.id.et_code_id);
        holdTitleLayout = (RelativeLayout) findViewById(R.id.rl_hold_idtitle);
        holdMenuLayout = (LinearLayout) findViewById(R.id.ll_hold_menu);
        frontImageView = (ImageView) findViewById(R.id.iv_hold_img);
        frontImageView.setOnClickListener(this);
        backImageView = (ImageView) findViewById(R.id.iv_hold_img_siz);
        backImageView.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.btn_realname_to_auth);
        hintText = (TextView) findViewById(R.id.tv_hint);
        submitButton.setOnClickListener(this);
        hintLayout = (LinearLayout) findViewById(R.id.ll_hint);
        authButton = (TextView) findViewById(R.id.btn_to_auth);
        authButton.setOnClickListener(this);
    }

    /**
     * Every call first resets input focusability and hides the hint layout, so each state starts
     * from the same base; only the branch for the chosen state changes visibility after that.
     */
    private void setPageType(PageType state) {
        pageType = state;
        phoneEdit.setFocusable(true); // 设置输入框可编辑或不可编辑
        nameEdit.setFocusable(true);
        idEdit.setFocusable(true);
        hintLayout.setVisibility(View.GONE);
        if (canGoBack) { // 根据实名认证来源来判断页面是否展示返回键
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
        }
        // Used before the status is known and after a network failure, leaving only the title bar
        // visible.
        if (state == PageType.defaultType) {
            scrollView.setVisibility(View.GONE);
        }else if (state == PageType.authType) {
            scrollView.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.VISIBLE);
            areaCodeLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            idLayout.setVisibility(View.VISIBLE);
            holdTitleLayout.setVisibility(View.GONE);
            holdMenuLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText("提交");
        } else if (state == PageType.showInfoType) {
            scrollView.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
            areaCodeLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            idLayout.setVisibility(View.VISIBLE);
            holdTitleLayout.setVisibility(View.GONE);
            holdMenuLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            phoneEdit.setFocusable(false);
            nameEdit.setFocusable(false);
            idEdit.setFocusable(false);
            // A verified user can always leave this page, even if it was opened with isBack set to
            // false.
            backLayout.setVisibility(View.VISIBLE);
            canGoBack = true;
        } else if (state == PageType.pCommitType) {
            scrollView.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.VISIBLE);
            areaCodeLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            idLayout.setVisibility(View.VISIBLE);
            holdTitleLayout.setVisibility(View.VISIBLE);
            holdMenuLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText("提交审核");
        } else if (state == PageType.inReviewType) {
            scrollView.setVisibility(View.GONE);
            hintLayout.setVisibility(View.VISIBLE);
            hintText.setText(reviewHint);
            authButton.setText("查询审核结果");
            authButton.setVisibility(View.VISIBLE);
        } else if (state == PageType.hintType) {
            scrollView.setVisibility(View.GONE);
            hintLayout.setVisibility(View.VISIBLE);
            hintText.setText("3秒即可通过真人认证\n通过认证将会获得更高人气");
            authButton.setVisibility(View.VISIBLE);
            authButton.setText("立即认证");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.ll_area_code:
                startActivityForResult(new Intent(this, AreaCodeActivity.class), 100);
                break;
            case R.id.btn_realname_to_auth:
            case R.id.btn_to_auth:
                // Checks stop at the first failing field so only one toast is shown.
                if (v.getId() == R.id.btn_realname_to_auth) {
                    if (!checkPhoneInput()) {
                        return;
                    } else if (!checkNameInput()) {
                        return;
                    } else if (!checkIdInput()) {
                        return;
                    } else {
                        // authType submits the liveness token; pCommitType requires both ID images
                        // before uploading.
                        if (pageType == PageType.authType) {
                            // 提交人脸认证结果
                            submitFaceVerify(faceToken);
                        } else if (pageType == PageType.pCommitType) {
                            // 提交人工审核
                            if (frontImageBytes != null && frontImageBytes.length > 0
                                    && backImageBytes != null && backImageBytes.length > 0) {
                                checkImagesAndUpload();
                            } else {
                                CommonUtils.showToast(getApplicationContext(), "身份证照正反面都必须上传哦!");
                            }
                        }
                    }
                } else {
                    // The lower button re-queries the status while in review and starts liveness
                    // detection from the hint page.
                    if (pageType == PageType.inReviewType) {
                        fetchVerifyInfo(true);
                    }else if (pageType == PageType.hintType) {
                        startLivenessCheck();
                    }
                }
                break;
            case R.id.iv_hold_img:
                // Records which slot the picked image belongs to before the permission check,
                // since the picker result arrives later in onActivityResult.
                pickIndex = 1;
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        openImagePicker();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        try {
                            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(NewRealNameActivity.this, requestCode).show();
                        } catch (Exception e) {
                        }
                    }
                }).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.iv_hold_img_siz:
                pickIndex = 2;
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        openImagePicker();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        try {
                            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(NewRealNameActivity.this, requestCode).show();
                        } catch (Exception e) {
                        }
                    }
                }).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            default:
                break;
        }
    }

    private void startLivenessCheck() {
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                Intent intent = new Intent(NewRealNameActivity.this, AliveDetectorActivity.class);
                startActivityForResult(intent, 1001);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(NewRealNameActivity.this, requestCode).show();
            }
        }).checkPermission(this, 100, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Result 1 goes home and closes this page; -2 asks the user to log in again; any other result
     * offers a liveness retry or manual review.
     */
    private void submitFaceVerify(String token) {
        Map<String, String> params = CommonUtils.getCommonParams();
        params.put("phone", phoneEdit.getText().toString().trim());
        params.put("realname", nameEdit.getText().toString().trim());
        params.put("cardnum", idEdit.getText().toString().trim());
        params.put("face_token", token);
        loading(true);
        ApiClient.post(ServerConfig.getApiUrl("/account/realname_face_verify"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if (response.getResult() == 1) {
                    Intent intent = new Intent(NewRealNameActivity.this, HomeActivity.class);
                    startActivity(intent);
                    CommonUtils.showToastMessage("实名成功");
                    finish();
                } else if (response.getResult() == -2) {
                    showLoginDialog(response.getMsg());
                }else {
                    showRetryDialog(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToastMessage("网络异常，请稍后重试");
                super.onFailure(error);
            }
        });
    }

    /**
     * Uploads are started through the handler with message 1 so they run from the handler thread.
     */
    private void checkImagesAndUpload() {
        // 两张图片都不为空时才开始上传
        if (frontImageBytes != null && frontImageBytes.length > 0
                && backImageBytes != null && backImageBytes.length > 0) {
            try {
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else {
            dismissProgerssDialog();
            CommonUtils.showToast(NewRealNameActivity.this, "上传失败,请重新上传");
        }
    }

    public void openImagePicker() {
        Picker.from(this).count(1).enableCamera(true).setEngine(new ImageLoaderEngine()).forResult(pickImageRequestCode);
    }

    public void loadRealNameInfo() {
        fetchVerifyInfo(false);
    }

    /**
     * Result 1 with data shows the stored details read-only; -3 shows the review notice; anything
     * else, including result 1 without data, falls through to the hint page. showRejectToast is
     * true only when the user asks for the review result, so reaching the hint page then is
     * reported as not approved.
     */
    public void fetchVerifyInfo(boolean showRejectToast) {
        loading();
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/account/verifyInfo_v2"), new RequestParams(params), new JsonResponseHandler(RealNameResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if (response.getResult() == 1) {
                    RealNameResponse info = (RealNameResponse)response;
                    if (info.getData() != null) {
                        String phone = info.getData().getPhone();
                        String userName = info.getData().getRealname();
                        String idNumber = info.getData().getCard_num();
                        phoneEdit.setText(phone);
                        nameEdit.setText(userName);
                        idEdit.setText(idNumber);
                        setPageType(PageType.showInfoType);
                        return;
                    }
                } else  {
                    if (response.getResult() == -3) {
                        reviewHint = "实名认证已提交审核\n约需1个工作日，请耐心等待";
                        setPageType(PageType.inReviewType);
                        CommonUtils.showToastMessage("审核中，请耐心等待");
                        return;
                    }
                    CommonUtils.showToast(NewRealNameActivity.this, response.getMsg());
                }
                if (showRejectToast) {
                    CommonUtils.showToastMessage("审批未通过，请重新提交");
                }
                setPageType(PageType.hintType);
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(NewRealNameActivity.this, getString(R.string.fail_to_net));
                dismissProgerssDialog();
                setPageType(PageType.defaultType);
            }
        });
    }

    /**
     * Only checks that the trimmed text is non-empty.
     */
    private boolean checkPhoneInput() {
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            CommonUtils.showToast(getApplicationContext(), "请输入正确手机号");
            return false;
        } else {
            return true;
        }
    }

    private boolean checkNameInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            CommonUtils.showToast(getApplicationContext(), "请输入正确姓名");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unlike phone and name, this value is not trimmed, so surrounding spaces count toward the 15-
     * or 18-character length.
     */
    private boolean checkIdInput() {
        String idNum = idEdit.getText().toString();
        if (TextUtils.isEmpty(idNum)) {
            CommonUtils.showToast(getApplicationContext(), "请输入正确的身份证");
            return false;
        } else if (idNum.length() != 18 && idNum.length() != 15) {
            CommonUtils.showToast(getApplicationContext(), "请输入正确的身份证");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so a cancelled liveness check leaves the current page
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            String area = data.getStringExtra("area");
            String area_code = data.getStringExtra("area_code");
            areaNameText.setText(area);
            areaCodeText.setText(String.valueOf("(" + area_code + ")"));
        } else if (requestCode == 1001) {
            if (data == null || TextUtils.isEmpty(data.getStringExtra("token"))) {
                setPageType(PageType.pCommitType);
            } else {
                setPageType(PageType.authType);
                faceToken = data.getStringExtra("token");
            }
        } else if (requestCode == pickImageRequestCode && resultCode == RESULT_OK) {
            List<Uri> uris = PicturePickerUtils.obtainResult(data);
            if (uris != null) {
                for (Uri uri : uris) {
                    String imagePath = PicturePickerUtils.getPath(this, uri);
                    compressAndShowImage(imagePath);
                }
            }
        }
    }

    // ****************************************图片选择相关代码********************************************
    public void compressAndShowImage(String filePath) {
        Bitmap bitmap = decodeSampledBitmap(filePath);
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encoded as JPEG at quality 70; these bytes are what gets uploaded and shown, not the
        // original file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        // pickIndex must be set before the picker opens; 1 fills the front slot, any other value
        // the back slot.
        if (pickIndex == 1) {
            frontImageBytes = baos.toByteArray();
            Glide.with(this).load(frontImageBytes).apply(new RequestOptions().placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).transition(DrawableTransitionOptions.withCrossFade()).into(frontImageView);
        } else {
            backImageBytes = baos.toByteArray();
            Glide.with(this).load(backImageBytes).apply(new RequestOptions().placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).transition(DrawableTransitionOptions.withCrossFade()).into(backImageView);
        }
    }

    /**
     * Two passes: the first, with inJustDecodeBounds, reads only the dimensions without allocating
     * pixels; the second decodes at the computed sample size so large photos are not loaded at
     * full resolution.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Takes the smaller of the two rounded ratios, so the decoded image is not shrunk below the
     * requested size on the less oversized side. Example: 3000x4000 (w x h) against 480x800 gives
     * widthRatio round(6.25)=6 and heightRatio round(5.0)=5, so 5 is used (about 600x800). Images
     * within both bounds keep 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Starts at -1 so that two successful uploads bring it to 1 (-1 → 0 → 1); the check in
     * handleUploadResponse relies on this offset, and message 1 puts it back to -1 before each
     * pair of uploads.
     */
    private int uploadSuccessCount = -1;
    private boolean idCardUploaded = false;

    // 上传身份证照片（0 正面，1 反面）
    public void uploadImages(int type) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", "" + LoginManager.getInstance().getAppVersionCode());
        params.put("postion", "" + type);
        uploadPhoto(type, params);
    }

    // 上传身份证照片
    private void uploadPhoto(int type, HashMap<String, String> params) {
        if (params.size() > 2 || frontImageBytes.length > 0 || backImageBytes.length > 0) {
            PhotoUploader.getInstance().setListener(this);
            if (type == 0) {
                // Both uploads go through the shared PhotoUploader with this activity as its
                // listener; the file name is the current time in milliseconds followed by the coin
                // count.
                PhotoUploader.getInstance().upload(frontImageBytes, System.currentTimeMillis() + String.valueOf(UserInfo2.getInstance().getCoins()), "photo",
                        ServerConfig.getApiUrl("/account/uploadIDcard"), params);
            } else if (type == 1) {
                PhotoUploader.getInstance().upload(backImageBytes, System.currentTimeMillis() + String.valueOf(UserInfo2.getInstance().getCoins()), "photo",
                        ServerConfig.getApiUrl("/account/uploadIDcard"), params);
            }
        }else{
            CommonUtils.showToast(this, "未作任何修改！！！");
        }
    }

    @Override
    public void onUploadResult(int statusCode, String response) {
        dismissProgerssDialog();
        Message m = Message.obtain();
        m.what = 2;
        m.arg1 = statusCode;
        m.obj = response;
        handler.sendMessage(m);
    }

    @Override
    public void onUploadProgress(int bytesWritten) {
        Message m = Message.obtain();
        m.what = 4;
        m.arg1 = bytesWritten;
        handler.sendMessage(m);
    }

    @Override
    public void onUploadError(int statusCode) {
        Message m = Message.obtain();
        m.what = 3;
        m.arg1 = statusCode;
        handler.sendMessage(m);
    }

    /**
     * Upload callbacks post here so the response handling and UI work run on the thread that
     * created this handler. Codes: 1 starts both uploads, 2 carries a server response, 4 carries
     * progress, 3 reports a failed upload.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 重置上传成功计数
                    uploadSuccessCount = -1;
                    uploadImages(0);
                    uploadImages(1);
                    break;
                case 2:
                    String failResponse = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
                            + PhotoUploader.getInstance().getElapsedTime() + "毫秒";
                    String responseMsg = (String) msg.obj;
                    // Both onUploadFailed and the server reply arrive here as message 2, so
                    // success is decided only by the parsed result field, not by which callback
                    // sent it.
                    handleUploadResponse(responseMsg);
                    break;
                case 3:
                    dismissProgerssDialog();
                    CommonUtils.showToast(NewRealNameActivity.this, "身份证上传失败，请重试");
                    break;
                case 4:
                    if (pickIndex == 1) {
                        int progress = msg.arg1;
                        int total = frontImageBytes.length;
                    } else {
                        int progress = msg.arg1;
                        int total = backImageBytes.length;
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A null parse result, a non-1 result or unparsable JSON each dismiss the progress dialog and
     * show a toast; the success count is not reset here.
     */
    protected void handleUploadResponse(String response) {
        AppLogger.getInstance().debug(response);
        try {
            Gson gson = new Gson();
            UserCenterResponse baseResponse = gson.fromJson(response, UserCenterResponse.class);
            if (baseResponse == null) {
                dismissProgerssDialog();
                CommonUtils.showToast(NewRealNameActivity.this, getResources().getString(R.string.fail_to_net));
            } else {
                if (baseResponse.getResult() == 1) {
                    // 记录上传成功的张数
                    uploadSuccessCount++;
                    idCardUploaded = true;
                    // Reaching 1 means both the front and the back image came back with result 1;
                    // a failed upload leaves the count short, so submission waits until the user
                    // submits again and both are re-sent.
                    if (uploadSuccessCount == 1) {
                        // 两张图片都上传成功了
                        // 提交实名信息
                        if (pageType == PageType.pCommitType) {
                            submitRealNameInfo();
                        } else {
                            CommonUtils.showToast(NewRealNameActivity.this, "提交成功");
                            dismissProgerssDialog();
                            finish();
                        }
                    }
                } else {
                    dismissProgerssDialog();
                    CommonUtils.showToast(NewRealNameActivity.this, baseResponse.getMsg());
                }
            }
        } catch (JsonSyntaxException e) {
            // 返回内容无法解析
            dismissProgerssDialog();
            CommonUtils.showToast(NewRealNameActivity.this, "身份证上传失败，请重试");
        }
    }

    // 实名认证时候使用的代码
    public void submitRealNameInfo() {
        loading();
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("phone", phoneEdit.getText().toString().trim());
        params.put("realname", nameEdit.getText().toString().trim());
        params.put("cardnum", idEdit.getText().toString().trim());
        // Strips the first and last character of the text written by onActivityResult, e.g. "(12)"
        // becomes "12"; the label must keep that parenthesised form and be at least two characters
        // long.
        params.put("area_code",areaCodeText.getText().toString().substring(1, areaCodeText.getText().toString().length() - 1));
        // IDstats is "-1" once an upload in this session has returned result 1, otherwise "0".
        if (idCardUploaded) {
            params.put("IDstats", "-1");
        } else {
            params.put("IDstats", "0");
        }
        String url;
        if (pageType == PageType.pCommitType) {
            url = ServerConfig.getApiUrl("/account/realname_artificial_verify");
        } else {
            url = ServerConfig.getApiUrl("/account/realname_zhima_verify");
        }
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if (response.getResult() == 1) {
                    CommonUtils.showToastMessage(response.getMsg());
                    // Re-fetching the status lets the server decide the next page (read-only info,
                    // in review, or the hint page).
                    loadRealNameInfo();
                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                super.onFailure(error);
            }
        });
    }

    /**
     * Returns early while another dialog is showing so only one is ever on screen; it cannot be
     * cancelled, so the user must choose retry or manual review.
     */
    private void showRetryDialog(String msg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.addText(msg);
        dialog.setPositiveButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startLivenessCheck();
            }
        });
        dialog.setNegativeButton("人工审批", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setPageType(PageType.pCommitType);
            }
        });
        dialog.show();
    }

    /**
     * Same single-dialog rule; the only way out is the login button.
     */
    private void showLoginDialog(String msg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.addText(msg);
        dialog.setPositiveButton("登陆", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClickQuit();
            }
        });
        dialog.show();
    }

    @Override
    protected void onClickQuit() {
        super.onClickQuit();
        AppManager.finishAbove(this);
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (canGoBack) {
            if (toHome) {
                // 返回首页
                startActivity(new Intent(this, HomeActivity.class));
            }
            super.onBackPressed();
        } else {
            // 退出APP的方法
            exitApp();
        }
    }

    private void exitApp() {
        // lastBackTime starts at 0, so the first press always shows the toast; a second press
        // within 2000 ms finishes all activities and ends the process.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastBackTime) > 2000) {
            CommonUtils.showToast(this, getString(R.string.exit_app_toast));
            lastBackTime = currentTime;
        } else {
            AppManager.finishAll();
            System.exit(0);
        }
    }
}
