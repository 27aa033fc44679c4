/*
 * Lets the user write a post of text plus up to nine gallery items or one trimmed video, choose
 * visibility and recommendation options, then upload each media file in turn and submit the post.
 * Gallery results (request 188) fill selectedMedia, and a picked video is first sent to
 * VideoTrimActivity (request 189), whose clip becomes the only item. Pressing OK runs startUpload,
 * which sums the file sizes for progress, then uploadCurrentFile and sendUploadRequest send one
 * file at a time. Uploader callbacks are posted to messageHandler, so handleUploadResult runs on
 * the main thread, stores each returned URL and advances uploadIndex. After the last file,
 * publishDynamic posts the text, URLs and both option values and returns the new post to the
 * caller.
 */
package com.zenroro.club.sv.sweetcircle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.dialog.UploadProgressDialog;
import com.zenroro.club.sv.base.ui.view.scrollview.FullyGridLayoutManager;
import com.zenroro.club.sv.bean.http.SweetCircleDetailResponse;
import com.zenroro.club.sv.bean.http.UploadFileResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleGridImageAdapter;
import com.zenroro.club.sv.sweetcircle.view.SweetCircleTipsDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ImageFileUtils;
import com.zenroro.club.sv.utils.PhotoUploader;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SweetCirclePublicActivity extends BaseActivity implements OnClickListener {
    /**
     * Current selection, passed to the grid adapter and to the picker as its preselection; its
     * order is the upload order and therefore the order of uploadedUrls.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private int themeStyle;
    /**
     * Caps both the picker's selection count and the number of cells the adapter is told to allow.
     */
    private int maxSelectNum = 9;

    private View cancelButton, okButton;
    private EditText contentEdit;
    private RecyclerView imageList;
    private SweetCircleGridImageAdapter imageAdapter;
    private View lookView;
    private View recommendView;
    private TextView lookContentText;
    private TextView recommendContentText;
    private TextView tipsText;

    /**
     * Option values chosen in SweetCircleOptionsActivity (result code 100); both start at 0 and
     * are sent as "visible" and "recom" when publishing.
     */
    private int visibleValue;
    private int recommendValue;

    /**
     * 点击添加图片跳转
     */
    private SweetCircleGridImageAdapter.OnAddClickListener pictureClickListener = () -> {
        // 参数很多，根据需要添加
        PictureSelector.create(SweetCirclePublicActivity.this)
                .openGallery(PictureMimeType.ofAll())//全部
                .theme(themeStyle)//主题样式
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .sex(UserSession.getInstance().getSex())
                .selectionMode(3)
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(0, 0)// 裁剪比例
                .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectedMedia)// 传入已选图片 List<LocalMedia> list
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code

    };

    /**
     * Result code for VideoTrimActivity, kept apart from the picker's 188 and the options screen's
     * 100 so onActivityResult can tell them apart.
     */
    private final int REQUEST_CODE_PICK_VIDEO = 189;

    /**
     * Bytes of the file being uploaded now; uploadCurrentFile reads this again for each index.
     */
    private byte[] fileBytes;
    private UploadProgressDialog loadingDialog;
    private String mediaType;
    private int uploadIndex; // 当前上传的文件索引
    /**
     * Progress bookkeeping: totalLength is the sum of all file sizes from startUpload,
     * uploadedBytes is the sum for files already confirmed, and currentFileSize is the size of the
     * file in flight, added to uploadedBytes once its upload succeeds.
     */
    private int totalLength;
    private int uploadedBytes;
    private int currentFileSize;
    /**
     * One URL per confirmed upload, appended in upload order; cleared at the start of every upload
     * run.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweet_circle_public);
        themeStyle = R.style.picture_default_style;
        initViews();
        bindListeners();
        // The tips dialog is shown on the first two visits only: the stored counter goes 0→1 and
        // 1→2 with a dialog each time, and from 2 on nothing is shown.
        SharedPrefs sharedPrefs = SharedPrefs.of(this, "file_settings");
        int type = (Integer) sharedPrefs.get("sweet_circle_recommend_tips", 0);
        if (type < 2) {
            type++;
            sharedPrefs.put("sweet_circle_recommend_tips", type);
            new SweetCircleTipsDialog(this).show();
        }
    }

    private void initViews(){
        cancelButton = findViewById(R.id.sweet_circle_public_cancel);
        okButton = findViewById(R.id.sweet_circle_public_ok);
        contentEdit = findViewById(R.id.sweet_circle_public_content);
        // Limits the post to 10 lines and to 280 units as counted by StringUtil.counterChars,
        // trimming input and showing a toast when either limit is passed.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detached while it edits the text, because setText and s.delete would otherwise
                // re-enter afterTextChanged; it is attached again at the end.
                contentEdit.removeTextChangedListener(this);
                int lineCount = contentEdit.getLineCount();
                // 限制最大输入行数
                int MAX_LINE = 10;
                // Over the line limit one character is dropped: the one before the caret when the
                // caret is a single point inside the text and not at position 0, otherwise the
                // last one. Example: "abc" with the caret at 2 becomes "a" + "c" = "ac".
                if(lineCount > MAX_LINE){
                    String str = s.toString();
                    int select = contentEdit.getSelectionStart();
                    String tempStr;
                    int selectEnd = contentEdit.getSelectionEnd();
                    if(select == selectEnd && select <s.length() && select >= 1){
                        tempStr = str.substring(0, select-1) + str.substring(select);
                    }else {
                        tempStr = str.substring(0,s.length()-1);
                    }
                    contentEdit.setText(tempStr);
                    // setText resets the caret, so it is moved to the end of the shortened text.
                    contentEdit.setSelection(contentEdit.getText().length());
                    CommonUtils.showToastMessage("字数已达上限");
                }else {
                    boolean isShowToast = false;
                    int max = 280;
                    int cursor = contentEdit.getSelectionEnd();
                    // Each pass deletes the character just before the cursor and moves the cursor
                    // back one, until the count is within 280 or the cursor reaches 0, so the
                    // overflow is cut at the insertion point rather than at the end.
                    while (StringUtil.counterChars(s.toString()) > max && cursor >0){
                        // The flag keeps the toast to one per edit, however many characters are
                        // removed.
                        if(!isShowToast){
                            CommonUtils.showToastMessage("字数已达上限");
                            isShowToast = true;
                        }
                        s.delete(cursor-1,cursor);
                        cursor--;

                    }
                    // Leaves the caret where deletion stopped, so further typing continues at the
                    // trimmed insertion point.
                    contentEdit.setSelection(cursor);
                }
                contentEdit.addTextChangedListener(this);

            }

        });
        imageList = findViewById(R.id.sweet_circle_public_imgs);

        // Four columns, matching the picker's imageSpanCount(4).
        FullyGridLayoutManager manager = new FullyGridLayoutManager(SweetCirclePublicActivity.this, 4, GridLayoutManager.VERTICAL, false);
        imageList.setLayoutManager(manager);
        imageAdapter = new SweetCircleGridImageAdapter(SweetCirclePublicActivity.this, pictureClickListener);
        imageAdapter.setMedia(selectedMedia);
        imageAdapter.setMaxCount(maxSelectNum);
        imageList.setAdapter(imageAdapter);

        imageAdapter.setOnItemClickListener(new SweetCircleGridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards against a click arriving while the selection is empty; position indexes
                // selectedMedia directly.
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    String pictureType = media.getPictureType();
                    // The switch uses the picker's type code: 1 image, 2 video, 3 audio, per the
                    // case comments.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(SweetCirclePublicActivity.this).themeStyle(themeStyle).openExternalPreview(position, selectedMedia);
                            break;
                        case 2:
                            // 预览视频
                            if (!DoubleUtils.isFastDoubleClick()) {
                                Intent intent = new Intent(SweetCirclePublicActivity.this, VideoAuthPlayActivity.class);
                                intent.putExtra("path", media.getPath());
                                startActivity(intent);
                            }
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(SweetCirclePublicActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }

        });
        lookView = findViewById(R.id.sweet_circle_public_look);
        recommendView = findViewById(R.id.sweet_circle_public_recommend);
        lookContentText = findViewById(R.id.sweet_circle_public_look_content);
        recommendContentText = findViewById(R.id.sweet_circle_public_recommend_content);
        tipsText = findViewById(R.id.sweet_circle_public_tips);
        // The colored link text is only styling; the whole TextView is clickable and onClick
        // reopens the tips dialog.
        tipsText.setText(Html.fromHtml("优质动态可获得官方推荐，获得更多粉丝！<font color='#ff346f'>如何获得推荐>></font>"));
    }

    private void bindListeners(){
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        lookView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        tipsText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled picker, trimmer or options screen
        // leaves the current state as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188: {
                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia localMedia : list) {
                        AppLogger.getInstance().info(localMedia.toString());
                    }
                    // Only the first item is checked: if it is a video the whole result is passed
                    // to trimming and selectedMedia stays unchanged until the trim result arrives
                    // under REQUEST_CODE_PICK_VIDEO.
                    if (list.size() > 0) {
                        LocalMedia localMedia = list.get(0);
                        if (localMedia.getPictureType().startsWith("video")) {
                            // 视频只能选一个
                            Intent intent = new Intent(this, VideoTrimActivity.class);
                            intent.putExtra("path", localMedia.getPath());
                            intent.putExtra("width", localMedia.getWidth());
                            intent.putExtra("height", localMedia.getHeight());
                            startActivityForResult(intent, REQUEST_CODE_PICK_VIDEO);
                            return;
                        }
                    }
                    // Replaces the selection instead of appending, since the picker was opened
                    // with selectedMedia preselected and returns the full new set.
                    selectedMedia.clear();
                    selectedMedia.addAll(list);
                    imageAdapter.setMedia(selectedMedia);
                    imageAdapter.notifyDataSetChanged();
                }
                break;
                case REQUEST_CODE_PICK_VIDEO:
                    // An empty path from the trimmer keeps the previous selection. The rebuilt
                    // item is typed "video/mp4" so startUpload sees the "video" prefix and uploads
                    // it as mediaType "video".
                    String path = data.getStringExtra("path");
                    if (!TextUtils.isEmpty(path)) {
                        long duration = data.getLongExtra("duration", 0);
                        int width = data.getIntExtra("width", 0);
                        int height = data.getIntExtra("height", 0);
                        LocalMedia media = new LocalMedia();
                        media.setPictureType("video/mp4");
                        media.setDuration(duration);
                        media.setWidth(width);
                        media.setHeight(height);
                        media.setPath(path);
                        selectedMedia.clear();
                        selectedMedia.add(media);
                        imageAdapter.setMedia(selectedMedia);
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 100:
                    // type echoes the value sent in onClick: 1 for the visibility option
                    // (lookView), 2 for the recommendation option; the label text shown comes back
                    // as value_name.
                    int type = data.getIntExtra("type", 0);
                    int value = data.getIntExtra("value", 0);
                    String valueName = data.getStringExtra("value_name");
                    if (type == 1) {
                        visibleValue = value;
                        lookContentText.setText(valueName);
                    } else if (type == 2) {
                        recommendValue = value;
                        recommendContentText.setText(valueName);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Asks for confirmation only when there is text or at least one media item; with nothing
     * entered it hides the keyboard and closes at once.
     */
    private void confirmExit() {
        if (!TextUtils.isEmpty(contentEdit.getText().toString()) || selectedMedia.size() > 0) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.addText("确定放弃发布吗？");
            dialog.setNegativeButton("继续编辑", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("放弃", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.setKeyboardVisible(false, SweetCirclePublicActivity.this, contentEdit);
                    finish();
                }
            });
            dialog.show();
        } else {
            CommonUtils.setKeyboardVisible(false, this, contentEdit);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same confirmation as the cancel button so a draft is not lost
        // silently.
        confirmExit();
    }


    @Override
    public void onClick(View v) {
        // Each clickable view registered in bindListeners is dispatched here by its id.
        switch (v.getId()) {
            case R.id.sweet_circle_public_cancel:
                confirmExit();
                break;
            case R.id.sweet_circle_public_look:
                // The current value is passed so the options screen can show the existing choice;
                // the result returns under code 100.
                Intent intent = new Intent(this, SweetCircleOptionsActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("value", visibleValue);
                startActivityForResult(intent, 100);
                break;
            case R.id.sweet_circle_public_ok:
                // Posting needs both text and at least one media item; only then does the upload
                // chain start.
                if (selectedMedia == null || selectedMedia.size() == 0 || TextUtils.isEmpty(contentEdit.getText())){
                    CommonUtils.showToastMessage("文字或图片不能为空");
                }
                else{
                    startUpload();
                }
                break;
            case R.id.sweet_circle_public_recommend:
                Intent optionsIntent = new Intent(this, SweetCircleOptionsActivity.class);
                optionsIntent.putExtra("type", 2);
                optionsIntent.putExtra("value", recommendValue);
                startActivityForResult(optionsIntent, 100);
                break;
            case R.id.sweet_circle_public_tips:
                new SweetCircleTipsDialog(this).show();
                break;
            default:
                break;
        }
    }

    /**
     * 发布动态
     */
    private void publishDynamic() {
        // Runs only after every file is uploaded; it relies on mediaType and uploadedUrls set
        // during the upload run.
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("type", mediaType);
        params.put("content", contentEdit.getText().toString());
        // Image URLs are joined with "|" and the trailing bar is cut: ["a","b"] builds "a|b|" and
        // sends "a|b". A video post sends only the first URL.
        if (mediaType.equals("pic")) {
            StringBuilder sb = new StringBuilder();
            for (String str : uploadedUrls) {
                sb.append(str).append("|");
            }
            params.put("imgs", sb.substring(0, sb.length() - 1));
        } else {
            params.put("video", uploadedUrls.get(0));
        }
        params.put("visible", visibleValue + "");
        params.put("recom", recommendValue + "");
        // Result 1 returns the created post to the caller under "new_dynamic" with RESULT_OK;
        // -10009 and -10050 open the verification dialogs shown below; any other result shows the
        // server message.
        ApiClient.post(ServerConfig.getApiUrl("/feed/dynamic/add"), new RequestParams(params), new JsonResponseHandler(SweetCircleDetailResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                hideLoading();
                if (response.getResult() == 1) {
                    CommonUtils.showToastMessage("动态已发布");
                    SweetCircleDetailResponse r = (SweetCircleDetailResponse) response;
                    Intent intent = new Intent();
                    intent.putExtra("new_dynamic", r.getData());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if(response.getResult() == -10009){
                    CommonDialog dialog= new CommonDialog(SweetCirclePublicActivity.this);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.addText("通过实名认证后，才可发布动态，快去认证吧~");
                    dialog.setPositiveButton("去认证", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picks one of the two verification screens from needRealNameVerify,
                            // then closes this screen as well, so the draft is discarded.
                            if(LoginManager.getInstance().needRealNameVerify()){
                                Intent intent = new Intent(SweetCirclePublicActivity.this, NewRealNameActivity.class);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(SweetCirclePublicActivity.this, RealnameActivity.class);
                                startActivity(intent);
                            }
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setNegativeButton("取消",new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (response.getResult() == -10050){
                    CommonDialog dialog = new CommonDialog(SweetCirclePublicActivity.this);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.addText("你的实名认证正在审核中，通过后即可发布动态。");
                    dialog.setPositiveButton("知道了", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    CommonUtils.showToast(getApplicationContext(),response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideLoading();
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Reads every file once just to sum their sizes for the progress bar; mediaType is set from
     * the first item only. Any read exception aborts before a request is sent, and a null read
     * adds nothing to the total.
     */
    private void startUpload() {
        if (selectedMedia != null && selectedMedia.size() > 0) {
            showLoading();
            int length = 0;
            for (int i = 0; i < selectedMedia.size(); i++) {
                try {
                    LocalMedia media = selectedMedia.get(i);
                    if (i == 0) {
                        if (media.getPictureType().startsWith("video")) {
                            mediaType = "video";
                        } else {
                            mediaType = "pic";
                        }
                    }
                    byte[] data = ImageFileUtils.readFileBytes(media.getPath());
                    if (data != null) {
                        length += data.length;
                    }
                } catch (Exception e) {
                    CommonUtils.showToastMessage("文件读取失败");
                    AppLogger.getInstance().logError(e);
                    hideLoading();
                    return;
                }
            }
            // Counters and URLs are reset on each run, so pressing OK again after a failure starts
            // from the first file.
            totalLength = length;
            AppLogger.getInstance().debug("mMaxLength:" + totalLength);
            uploadedBytes = 0;
            currentFileSize = 0;
            uploadIndex = 0;
            uploadedUrls.clear();
            uploadCurrentFile();
        } else {
            CommonUtils.showToastMessage("请添加");
        }
    }

    /**
     * Loads the file at uploadIndex into fileBytes and sends it; handleUploadResult calls this
     * again for each next index.
     */
    private void uploadCurrentFile() {
        if (selectedMedia != null && selectedMedia.size() > 0) {
            try {
                LocalMedia media = selectedMedia.get(uploadIndex);
                fileBytes = ImageFileUtils.readFileBytes(media.getPath());
                requestUploadToken();
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        }
    }

    /**
     * No separate token request is made: the common params plus device name, app version code and
     * media type go straight to sendUploadRequest with the file.
     */
    private void requestUploadToken() {
        HashMap<String,String> params = CommonUtils.getCommonParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", LoginManager.getInstance().getAppVersionCode() + "");
        params.put("type", mediaType);
        sendUploadRequest(params);
    }

    /**
     * 发送上传请求
     */
    private void sendUploadRequest(HashMap<String, String> params) {
        if (params.size() <= 2 && fileBytes.length == 0) {
            CommonUtils.showToast(this, "未作任何修改！！！");
        } else {
            // Recorded here so handleUploadResult can add it to uploadedBytes once this file is
            // confirmed.
            currentFileSize = fileBytes.length;
            AppLogger.getInstance().debug("fileBytes:" + fileBytes.length);
            PhotoUploader uploader = PhotoUploader.getInstance();
            // The uploader is obtained through getInstance and its listener is set again before
            // every file, so results come back to this activity.
            uploader.setListener(uploadCallback);
            // The file id is built from the current time and the user id.
            String fileId = System.currentTimeMillis() + UserSession.getInstance().getUid() + "";
            String fileName = "file";
            // Sends the current item's MIME type with the bytes, with a timeout of 1000 * 60 ms,
            // i.e. 60 seconds.
            uploader.upload(fileBytes, fileId, fileName, ServerConfig.getUploadImageUrl(), params, selectedMedia.get(uploadIndex).getPictureType(), 1000 * 60);
        }
    }

    /**
     * Runs on the main thread via messageHandler. A result other than 1 shows the server message
     * and stops the chain; on 1 it records the size and URL, moves to the next index and either
     * uploads the next file or publishes.
     */
    protected void handleUploadResult(String result) {
        if (messageHandler != null) {
            messageHandler.removeMessages(4);
        }
        try {
            Gson gson = new Gson();
            UploadFileResponse response = gson.fromJson(result, UploadFileResponse.class);
            if (response != null) {
                if(response.getResult() != 1){
                    CommonUtils.showToastMessage(response.getMsg());
                    hideLoading();
                }else{
                    // Example: three files of 100 bytes each; after the second success
                    // uploadedBytes is 200, and a progress of 50 on the third shows (200 + 50) *
                    // 100 / 300 = 83%.
                    uploadedBytes += currentFileSize;
                    uploadedUrls.add(response.getData());
                    uploadIndex++;
                    // Files upload strictly one after another: the next starts only after the
                    // previous one's result has been parsed here.
                    if (uploadIndex < selectedMedia.size()) {
                        uploadCurrentFile();
                    }else if(uploadedUrls != null || uploadedUrls.size() == selectedMedia.size()){
                        // After the last file the collected URLs are handed to publishDynamic,
                        // which closes the dialog when the post request returns.
                        publishDynamic();
                    }else{
                        hideLoading();
                    }
                }

            } else {
                hideLoading();
            }
        } catch (Exception e) {
            // An unparsable response body closes the dialog and shows a retry message.
            hideLoading();
            CommonUtils.showToast(SweetCirclePublicActivity.this,"提交失败，请重试");
        }
    }

    /**
     * Moves uploader callbacks onto the main thread: what 2 carries the response body to
     * handleUploadResult, and what 1 reruns requestUploadToken.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQ_TOKEN_TIMEOUT:
                    requestUploadToken();
                    break;
                case MSG_UPLOAD_TIMEOUT:
                    // Log line with the response code, body and the uploader's elapsed time in
                    // milliseconds.
                    String upLoadResult = "响应码：" + msg.arg1 + ",响应信息：" + msg.obj + ",耗时：" + PhotoUploader.getInstance().getElapsedTime() + "毫秒";
                    AppLogger.getInstance().debug(upLoadResult);
                    String result = (String) msg.obj;
                    handleUploadResult(result);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Listener registered on the uploader before each file.
     */
    private PhotoUploader.MediaUploadListener uploadCallback = new PhotoUploader.MediaUploadListener() {
        @Override
        public void onUploadResult(int responseCode, String result) {
            // The result is handed to messageHandler instead of handled directly, so UI and upload
            // state are only touched on the main thread.
            Message m = Message.obtain();
            m.what = MSG_UPLOAD_TIMEOUT;
            m.arg1 = responseCode;
            m.obj = result;
            messageHandler.sendMessage(m);
        }

        @Override
        public void onUploadProgress(int progress) {
            // Overall percent counts finished files plus the bytes of the current file reported so
            // far, over the total from startUpload.
            int uploadLength = uploadedBytes + progress;
            int value = (int) (uploadLength * 100f / totalLength);
            loadingDialog.updateProgress(value);
        }

        @Override
        public void onUploadError(int statusCode) {
            // An upload error closes the dialog and stops the chain; the next OK press starts a
            // new run from the first file.
            hideLoading();
            CommonUtils.showToast(SweetCirclePublicActivity.this,"提交失败，请重试");
        }
    };

    private void showLoading() {
        // One dialog is created lazily and reused across upload runs.
        if (loadingDialog == null) {
            loadingDialog = new UploadProgressDialog(this);
        }
        loadingDialog.showWithMessage("正在上传...");
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Message codes used by uploadCallback and messageHandler.
     */
    private static final int MSG_REQ_TOKEN_TIMEOUT = 1;
    private static final int MSG_UPLOAD_TIMEOUT = 2;

}
