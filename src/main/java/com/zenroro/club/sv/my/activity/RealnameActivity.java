/*
 * Runs a real-name verification screen: it first fetches the user's stored verification record,
 * then switches the layout between the six UI states held in currentType. Depending on the state,
 * the user either submits phone, name and ID number directly, or also picks two ID photos, which
 * are downsampled, JPEG-compressed into byte arrays and uploaded through the PhotoUploader
 * singleton. Uploader callbacks become Handler messages, and handleUploadResponse counts accepted
 * photos in commitCount, so the form is sent or the screen closed only after both photos succeed.
 * The activity registers itself as the uploader's listener before each upload and unregisters in
 * onDestroy.
 */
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
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.UserCenterResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.login.activity.AreaCodeActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.PhotoCapture;
import com.zenroro.club.sv.utils.PhotoUploader;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;

import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.engine.ImageLoaderEngine;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 实名认证主页
 **/
public class RealnameActivity extends BaseActivity implements OnClickListener,
        PhotoUploader.MediaUploadListener {
    //地区码
    private View areaCodeLayout;
    private TextView areaText, areaCodeText;

    private RelativeLayout backLayout;
    private TextView titleText;
    private TextView authButton;
    private TextView idButton;
    private TextView commitButton;

    private EditText phoneInput, nameInput, idInput;
    private RelativeLayout tipsMenuLayout;
    private TextView tipsText;
    private LinearLayout authLayout;
    private LinearLayout holdMenuLayout;
    private LinearLayout holdIdTitleLayout;
    //银行卡
    private View bankLayout;
    private EditText bankNameInput, bankNumInput;

    private ImageView holdImageView;
    private ImageView holdImageSizeView;
    /**
     * JPEG bytes of the photo picked with pickTarget 1 (the hold_img view), sent as upload
     * position 0; null until a photo is chosen.
     */
    private byte[] holdImageBytes;
    /**
     * JPEG bytes for the other slot (hold_img_siz), sent as upload position 1; submitForm requires
     * both arrays to be non-empty before any upload starts.
     */
    private byte[] holdImageSizeBytes;
    /**
     * Counter of accepted uploads, reset to -1 when uploads start, so it reads 0 after the first
     * accepted photo and 1 after the second, the value handleUploadResponse waits for.
     */
    private int commitCount = -1;

    private View contentLayout;
    private String realName;
    private String cardNumber;

    private String phoneNumber;
    /**
     * Slot the next picked photo fills: 1 for hold_img, 2 for hold_img_siz, -1 before any tap;
     * loadPhoto treats any value other than 1 as the second slot.
     */
    private int pickTarget = -1;
    /**
     * Request code given to the picture picker and matched in onActivityResult, where it must stay
     * distinct from 1, 2 and 100.
     */
    private int pickRequestCode = 10025;

    /**
     * Besides the views shown by applyType, currentType decides what submitForm checks and which
     * endpoint submitRealname calls.
     */
    private static enum AuthType {
        defaultType, authType, showInfoType, pCommitType, editType, inReviewType
        //1.默认显示
        //2.芝麻授权
        //3.实名信息显示
        //4.人工认证
        //5.编辑认证
        //6.审核中
    }

    private PhotoCapture helper;
    private AuthType currentType;
    /**
     * Set once a verifyInfo response carries data and never cleared, so a later reload without
     * data still leads to the record-display states.
     */
    private boolean hasVerifiedInfo;
    /**
     * Value of the "edit" intent extra; any non-empty value selects editType both in onCreate and
     * after a successful verifyInfo response with a record.
     */
    private String editExtra;

    /**
     * Built in a field initializer, so it uses the looper of the thread creating the activity;
     * uploader callbacks only post here. Codes: 1 starts both uploads, 2 carries a server reply, 3
     * an upload error, 4 bytes written.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Resetting before both uploads start makes each submit count its two successes
                // from scratch, so an earlier half-finished attempt cannot satisfy the check in
                // handleUploadResponse.
                case 1:
                    commitCount = -1;
                    uploadPhoto(0);
                    uploadPhoto(1);
                    break;
                case 2:
                    // 上传结果
                    int code = message.arg1;
                    String response = (String) message.obj;
                    String responseInfo = "响应码：" + code + "\n响应信息：" + response
                            + "\n耗时：" + PhotoUploader.getInstance().getElapsedTime()
                            + "毫秒";
                    // Only message 2 drives the flow. Progress (4) computes nothing visible, and
                    // message 3 reports a failed upload.
                    handleUploadResponse(response);
                    break;
                // The error code in arg1 is not shown; the user just sees a retry toast and the
                // progress dialog closes.
                case 3:
                    dismissProgerssDialog();
                    CommonUtils.showToast(RealnameActivity.this, "身份证上传失败，请重试");
                    break;
                case 4:
                    if (pickTarget == 1) {
                        int size = message.arg1;
                        int total = holdImageBytes.length;
                    } else {
                        int size = message.arg1;
                        int total = holdImageSizeBytes.length;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };
    /**
     * True once any photo upload is accepted; submitRealname sends it as IDstats "-1", otherwise
     * "0". Nothing in the activity sets it back to false.
     */
    private boolean uploadSucceeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_layout);
        editExtra = getIntent().getStringExtra("edit");

        helper = new PhotoCapture(this);
        // Its response handler writes to the views and calls applyType, so it relies on the reply
        // arriving after initViews and the first applyType below have run.
        loadVerifyInfo();
        initViews();
        // The state chosen here can be replaced by the verifyInfo reply: editType, showInfoType or
        // authType on success, defaultType on failure.
        if (!TextUtils.isEmpty(editExtra)) {
            applyType(AuthType.editType);
        } else {
            applyType(AuthType.defaultType);
        }
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText("实名认证");
        backLayout.setOnClickListener(this);
        contentLayout = findViewById(R.id.realname_layout);
        authLayout = (LinearLayout) findViewById(R.id.realname_auth_layout);
        authButton = (TextView) findViewById(R.id.realname_to_auth);
        authButton.setOnClickListener(this);
        idButton = (TextView) findViewById(R.id.realname_to_id);
        idButton.setOnClickListener(this);
        commitButton = (TextView) findViewById(R.id.realname_to_commint);
        commitButton.setOnClickListener(this);
        tipsMenuLayout = (RelativeLayout) findViewById(R.id.realname_tips_menu);
        tipsText = (TextView) findViewById(R.id.realname_tips);
        //地区码布局初始化
        areaCodeLayout = findViewById(R.id.re_area_code);
        areaText = (TextView) findViewById(R.id.re_area_code_text1);
        areaCodeText = (TextView) findViewById(R.id.re_area_code_text2);
        areaCodeLayout.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.re_phone_input);
        nameInput = (EditText) findViewById(R.id.re_name_input);
        idInput = (EditText) findViewById(R.id.re_id_input);
        holdImageView = (ImageView) findViewById(R.id.hold_img);
        holdImageSizeView = (ImageView) findViewById(R.id.hold_img_siz);
        holdMenuLayout = (LinearLayout) findViewById(R.id.hold_menu);
        holdIdTitleLayout = (LinearLayout) findViewById(R.id.hold_idtitle);
        holdImageView.setOnClickListener(this);
        holdImageSizeView.setOnClickListener(this);
        // Each of the three input listeners parks the hint in the view's tag while focused and
        // restores it on blur; blur reads the tag, so it depends on a prior focus gain having set
        // it.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText editText = (EditText) view;
                if (!b) {
                    editText.setHint(editText.getTag().toString());
                } else {
                    editText.setTag(editText.getHint().toString());
                    editText.setHint("");
                }
            }
        });

        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText editText = (EditText) view;
                if (!b) {
                    editText.setHint(editText.getTag().toString());
                } else {
                    editText.setTag(editText.getHint().toString());
                    editText.setHint("");
                }
            }
        });


        idInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText editText = (EditText) view;
                if (!b) {
                    editText.setHint(editText.getTag().toString());
                } else {
                    editText.setTag(editText.getHint().toString());
                    editText.setHint("");
                }
            }
        });

        //银行卡
        bankLayout = findViewById(R.id.realname_bank_layout);
        bankNameInput = (EditText) findViewById(R.id.realname_bank_name);
        bankNumInput = (EditText) findViewById(R.id.realname_bank_num);
    }

    //根据不同的状态 UI做对应的操作
    private void applyType(AuthType type) {
        // Each branch sets only some views and the rest keep their previous visibility;
        // showInfoType leaves bankLayout to loadVerifyInfo, and editType changes the tips text but
        // not tipsMenuLayout's visibility.
        currentType = type;
        if (currentType == AuthType.defaultType) {
            // defaultType hides the whole form; it is the start state without the edit extra and
            // the state after a failed info request.
            contentLayout.setVisibility(View.GONE);
        } else if (currentType == AuthType.authType) {
            contentLayout.setVisibility(View.VISIBLE);
            tipsMenuLayout.setVisibility(View.VISIBLE);
            authLayout.setVisibility(View.VISIBLE);
            commitButton.setVisibility(View.GONE);
            holdIdTitleLayout.setVisibility(View.GONE);
            holdMenuLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.GONE);
        } else if (currentType == AuthType.showInfoType) {
            contentLayout.setVisibility(View.VISIBLE);
            tipsMenuLayout.setVisibility(View.GONE);
            authLayout.setVisibility(View.GONE);
            commitButton.setVisibility(View.GONE);
            holdIdTitleLayout.setVisibility(View.GONE);
            holdMenuLayout.setVisibility(View.GONE);
        } else if (currentType == AuthType.pCommitType) {
            contentLayout.setVisibility(View.VISIBLE);
            tipsMenuLayout.setVisibility(View.VISIBLE);
            authLayout.setVisibility(View.GONE);
            commitButton.setVisibility(View.VISIBLE);
            holdIdTitleLayout.setVisibility(View.VISIBLE);
            holdMenuLayout.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
        } else if (currentType == AuthType.editType) {
            contentLayout.setVisibility(View.VISIBLE);
            tipsText.setText("据国家法规，直播需上传身份证照并进行实名认证，以下信息需保持一致，请如实填写。");
            authLayout.setVisibility(View.GONE);
            commitButton.setVisibility(View.VISIBLE);
            holdIdTitleLayout.setVisibility(View.VISIBLE);
            holdMenuLayout.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both buttons share submitForm, which branches on currentType rather than on which
            // button was pressed.
            case R.id.realname_to_auth:
                submitForm();
                break;
            case R.id.realname_to_commint:
                submitForm();
                break;
            case R.id.realname_to_id:
                // Moves from the direct form to manual review, which adds the two photo slots and
                // the commit button.
                applyType(AuthType.pCommitType);
                break;
            case R.id.top_back:
                finish();
                break;
            case R.id.hold_img:
                // Set before the permission check so the photo returned later lands in the slot of
                // the view that was tapped.
                pickTarget = 1;
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        openImagePicker();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // When storage permission is refused, a settings dialog is offered; any
                        // exception from building or showing it is swallowed.
                        try {
                            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(RealnameActivity.this, requestCode).show();
                        } catch (Exception e) {

                        }
                    }
                }).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.hold_img_siz:
                pickTarget = 2;
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        openImagePicker();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> grantedPermissions) {
                        try {
                            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(RealnameActivity.this, requestCode).show();
                        } catch (Exception e) {

                        }
                    }
                }).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.re_area_code:
                // The chosen area comes back to onActivityResult under request code 100 with the
                // extras "area" and "area_code".
                startActivityForResult(new Intent(this, AreaCodeActivity.class), 100);
                break;
            default:
                break;
        }
    }

    public void openImagePicker() {
        // At most one image, camera allowed; the result returns to onActivityResult under
        // pickRequestCode.
        Picker.from(RealnameActivity.this)
                .count(1)
                .enableCamera(true)
                .setEngine(new ImageLoaderEngine())
                .forResult(pickRequestCode);
    }

    public void submitForm() {
        // authType needs the three text fields and submits at once; pCommitType needs the fields
        // and both photos; editType needs only both photos. Any other state does nothing.
        if (currentType == AuthType.authType) {
            // Stops at the first failing check, so only one toast appears; each validator also
            // copies its field's text into the member submitRealname later sends.
            if (!validatePhone() || !validateName() || !validateId()) {
                return;
            }
            submitRealname();
        } else if (currentType == AuthType.pCommitType) {
            if (!validatePhone() || !validateName() || !validateId()) {
                return;
            }
            if (holdImageBytes == null || holdImageBytes.length <= 0 || holdImageSizeBytes == null || holdImageSizeBytes.length <= 0) {
                CommonUtils.showToast(getApplicationContext(), "身份证照正反面都必须上传哦!");
                return;
            }
            this.uploadImages();
        } else if (currentType == AuthType.editType) {
            if (holdImageBytes == null || holdImageBytes.length <= 0 || holdImageSizeBytes == null || holdImageSizeBytes.length <= 0) {
                CommonUtils.showToast(getApplicationContext(), "身份证照正反面都必须上传哦!");
                return;
            }
            this.uploadImages();
        }
    }

    private boolean validatePhone() {
        phoneNumber = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            CommonUtils.showToast(getApplicationContext(), "请输入正确手机号");
            return false;
        }
        return true;
    }

    private boolean validateName() {
        realName = nameInput.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            CommonUtils.showToast(getApplicationContext(), "请输入正确姓名");
            return false;
        }
        return true;
    }

    private boolean validateId() {
        cardNumber = idInput.getText().toString();
        if (TextUtils.isEmpty(cardNumber)) {
            CommonUtils.showToast(getApplicationContext(), "请输入正确的身份证");
            return false;
        } else if (cardNumber.length() != 18 && cardNumber.length() != 15) {
            CommonUtils.showToast(getApplicationContext(), "请输入正确的身份证");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 closes this screen with RESULT_OK whatever the child returned; code 2 reloads the
        // record, but only on RESULT_OK.
        if (requestCode == 1) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            this.loadVerifyInfo();
            return;
        } else if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            List<Uri> mSelect = PicturePickerUtils.obtainResult(data);
            if (mSelect != null) {
                // Every path goes into the slot chosen by pickTarget, so if several came back the
                // last one would be kept.
                for (Uri uri : mSelect) {
                    String mPath = PicturePickerUtils.getPath(this, uri);
                    this.loadPhoto(mPath);
                }
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            String areaName = data.getStringExtra("area");
            String areaCode = data.getStringExtra("area_code");
            // The code is shown wrapped in parentheses, e.g. "44" becomes "(44)"; submitRealname
            // strips the first and last characters to recover it.
            areaText.setText(areaName);
            areaCodeText.setText(String.valueOf("(" + areaCode + ")"));
        }
    }

    public void loadPhoto(String filePath) {
        // A file that cannot be decoded gives null, leaving the slot's bytes and its view
        // unchanged.
        Bitmap bm = decodeSampledBitmap(filePath);
        if (bm == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 70 keeps the upload small; the new bytes replace any earlier photo in the same
        // slot.
        bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        if (pickTarget == 1) {
            holdImageBytes = baos.toByteArray();
            Glide.with(this).load(holdImageBytes).apply(new RequestOptions().placeholder(0)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).transition(DrawableTransitionOptions.withCrossFade()).into(holdImageView);
        } else {
            holdImageSizeBytes = baos.toByteArray();
            Glide.with(this).load(holdImageSizeBytes).apply(new RequestOptions().placeholder(0)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).transition(DrawableTransitionOptions.withCrossFade()).into(holdImageSizeView);
        }
    }

    public static Bitmap decodeSampledBitmap(String myJpgPath) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass fills only outWidth and outHeight without allocating pixels, so the size
        // is measured before choosing the sample factor.
        BitmapFactory.decodeFile(myJpgPath, options);
        // 480 wide by 800 high is the target box passed to calculateInSampleSize.
        options.inSampleSize = calculateInSampleSize(options, 480, 800); //指定图片所需的大小，并计算
        options.inJustDecodeBounds = false;
        // Same file decoded again with the sample factor; null here when the file is not a
        // readable image.
        return BitmapFactory.decodeFile(myJpgPath, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Uses the smaller of the two rounded ratios. Example: a 3000x4000 image against 480x800
        // gives heightRatio round(5.0)=5 and widthRatio round(6.25)=6, so inSampleSize is 5; an
        // image within 480x800 keeps 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private void uploadImages() {
        // Checked again because uploadFile reads the lengths of both arrays.
        if (holdImageBytes == null || holdImageBytes.length <= 0 || holdImageSizeBytes == null
                || holdImageSizeBytes.length <= 0) {
            dismissProgerssDialog();
            CommonUtils.showToast(this, "上传失败,请重新上传");
            return;
        }
        try {
            // Posting message 1 starts both uploads from the handler rather than from here.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * postion 0 uploads holdImageBytes and 1 uploads holdImageSizeBytes; the value is also sent to
     * the server as the "postion" field.
     */
    public void uploadPhoto(int postion) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", LoginManager.getInstance().getAppVersionCode() + "");
        params.put("postion", postion + "");
        uploadFile(postion, params);
    }

    private void uploadFile(int postion, HashMap<String, String> params) {
        // Skips the upload with a no-change toast only when the map holds at most two entries and
        // both arrays are empty.
        if (params.size() <= 2 && holdImageBytes.length == 0 && holdImageSizeBytes.length == 0) {
            CommonUtils.showToast(this, "未作任何修改！！！");
            return;
        }
        // Registers this activity on the shared uploader before every upload; onDestroy
        // unregisters it.
        PhotoUploader.getInstance().setListener(this);
        if (postion == 0) {
            // The file name is the current time in milliseconds followed by the user's uid,
            // and it goes in the "photo" field.
            PhotoUploader.getInstance().upload(holdImageBytes, System.currentTimeMillis()
                            + String.valueOf(UserSession.getInstance().getUid()), "photo",
                    ServerConfig.getApiUrl("/account/uploadIDcard"), params);
        } else if (postion == 1) {
            PhotoUploader.getInstance().upload(holdImageSizeBytes, System.currentTimeMillis()
                            + String.valueOf(UserSession.getInstance().getUid()), "photo",
                    ServerConfig.getApiUrl("/account/uploadIDcard"), params);
        }
    }

    @Override
    public void onUploadResult(int resultCode, String response) {
        // The progress dialog is closed as soon as either upload reports; the reply itself is
        // handled under message 2.
        dismissProgerssDialog();
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = resultCode;
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onUploadProgress(int bytesWritten) {
        // Progress is posted as message 4 with the bytes written so far in arg1.
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = bytesWritten;
        handler.sendMessage(msg);
    }

    @Override
    public void onUploadError(int code) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = code;
        handler.sendMessage(msg);
    }

    /**
     * 处理图片上传响应
     **/
    protected void handleUploadResponse(String result) {
        // Result 1 counts a success, any other result shows the server message, malformed JSON
        // shows a retry toast, and an empty reply parses to null and gives the network-failure
        // toast.
        AppLogger.getInstance().debug(result);
        try {
            Gson gson = new Gson();
            UserCenterResponse userCenterResponse = gson.fromJson(result, UserCenterResponse.class);
            if (userCenterResponse == null) {
                dismissProgerssDialog();
                CommonUtils.showToast(this, getResources().getString(R.string.fail_to_net));
                return;
            } else if (userCenterResponse.getResult() == 1) {
                commitCount++;
                uploadSucceeded = true;
                // Reached on the second success: in pCommitType the text form is sent next, while
                // in editType the photos alone finish the task and the screen closes.
                if (commitCount == 1) {
                    if (currentType == AuthType.pCommitType) {
                        this.submitRealname();
                    } else {
                        CommonUtils.showToast(this, "提交成功");
                        dismissProgerssDialog();
                        finish();
                    }
                }
            } else {
                dismissProgerssDialog();
                CommonUtils.showToast(this, userCenterResponse.getMsg());
            }
        } catch (JsonSyntaxException ex) {
            dismissProgerssDialog();
            CommonUtils.showToast(this, "身份证上传失败，请重试");
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller, whatever was or was not submitted.
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters this activity from the shared uploader it was set on in uploadFile.
        PhotoUploader.getInstance().setListener(null);
        super.onDestroy();
    }

    public void submitRealname() {
        // Called from submitForm in authType and from handleUploadResponse after both photos in
        // pCommitType; it sends phoneNumber, realName and cardNumber as stored by the validators.
        loading();
        // The area_code entry is the area code text minus its first and last characters, the
        // parentheses added in onActivityResult; e.g. "(44)" gives "44".
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("phone", phoneNumber);
        params.put("realname", realName);
        params.put("cardnum", cardNumber);
        //国家地区码
        params.put("area_code", areaCodeText.getText().toString().substring(1, areaCodeText.getText().toString().length() - 1));
        // IDstats reports whether any ID photo upload was accepted during this activity: "-1" if
        // so, else "0".
        if (uploadSucceeded) {
            params.put("IDstats", "-1");
        } else {
            params.put("IDstats", "0");
        }
        // pCommitType goes to the manual-review endpoint; the only other state that reaches here,
        // authType, goes to the other verify endpoint.
        String url = currentType == AuthType.pCommitType ? ServerConfig.getApiUrl("/account/realname_artificial_verify") :
                ServerConfig.getApiUrl("/account/realname_zhima_verify");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse result) {
                dismissProgerssDialog();
                // Only result 1 closes the screen; otherwise the server message is shown and the
                // form stays open for another try.
                if (result.getResult() == 1) {
                    CommonUtils.showToast(getApplicationContext(), result.getMsg());
                    dismissProgerssDialog();
                    finish();
                } else {
                    CommonUtils.showToast(getApplicationContext(), result.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                super.onFailure(error);
            }
        });
    }

    public void loadVerifyInfo() {
        loading();
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // Only the common parameters are sent; the reply decides the UI state and may fill and
        // lock the form.
        ApiClient.post(ServerConfig.getApiUrl("/account/verifyInfo_v2"), new RequestParams(params), new JsonResponseHandler(RealNameResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse result) {
                dismissProgerssDialog();
                if (result.getResult() == 1) {
                    RealNameResponse response = (RealNameResponse) result;
                    if (response.getData() != null) {
                        // A record with data fills the three fields, makes them unfocusable and
                        // hides the area code row, since the stored values are shown read-only.
                        hasVerifiedInfo = true;
                        String phoneStr = response.getData().getPhone();
                        String realNameStr = response.getData().getRealname();
                        String cardNumStr = response.getData().getCard_num();
                        phoneInput.setText(phoneStr);
                        nameInput.setText(realNameStr);
                        idInput.setText(cardNumStr);
                        phoneInput.setFocusable(false);
                        nameInput.setFocusable(false);
                        idInput.setFocusable(false);
                        areaCodeLayout.setVisibility(View.GONE);
                    }
                    // hasVerifiedInfo, which may be left over from an earlier load, decides the
                    // state here, not just this reply's data.
                    if (hasVerifiedInfo) {
                        if (!TextUtils.isEmpty(editExtra)) {
                            applyType(AuthType.editType);
                        } else {
                            applyType(AuthType.showInfoType);
                            // The bank row is shown only when both bank name and number are
                            // non-empty, and then it is read-only too.
                            if (response.getData() != null && !TextUtils.isEmpty(response.getData().getBankName()) && !TextUtils.isEmpty(response.getData().getBankNum())) {
                                bankLayout.setVisibility(View.VISIBLE);
                                bankNameInput.setText(response.getData().getBankName());
                                bankNumInput.setText(response.getData().getBankNum());
                                bankNameInput.setFocusable(false);
                                bankNumInput.setFocusable(false);
                            } else {
                                bankLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        applyType(AuthType.authType);
                    }
                } else if (result.getResult() == -3) {
                    final CommonDialog dialog = new CommonDialog(RealnameActivity.this);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.addText(result.getMsg());
                    dialog.setPositiveButton("知道了", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    CommonUtils.showToast(RealnameActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(RealnameActivity.this, RealnameActivity.this.getString(R.string.fail_to_net));
                dismissProgerssDialog();
                // A failed request hides the whole form by returning to defaultType.
                applyType(AuthType.defaultType);
            }
        });
    }
}
