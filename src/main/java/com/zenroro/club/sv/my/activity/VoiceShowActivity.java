/*
 * Drives a voice self-introduction screen. On load it asks the server for the user's current voice
 * entry and maps its state (none, under review, approved) onto ShowState; setShowState turns each
 * state into view visibility, labels and button listeners. Holding the record button checks
 * permissions, creates the speech recognizer once and records while recognizing, and the final
 * result stores the transcript and cached WAV file and moves to RecordEnd. Submitting hands the
 * file, press duration and transcript to the shared uploader, whose callbacks come back through a
 * Handler. One MediaPlayer at a time plays either the local recording or a server URL, toggling
 * play, pause and resume while the chronometer and animations follow.
 */
package com.zenroro.club.sv.my.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.VoiceShowInfo;
import com.zenroro.club.sv.bean.http.VoiceShowGetResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.PhotoUploader;
import com.zenroro.club.sv.utils.SpeechTextParser;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现语音上传功能
 */
public class VoiceShowActivity extends BaseActivity implements View.OnClickListener,PhotoUploader.MediaUploadListener{

    /**录制按钮*/
    private Button recordButton;
    /**是否按住录音*/
    private boolean pressed = false;
    /**是否点击取消*/
    private boolean cancelled = false;
    /**录音时长*/
    private long recordDuration = 0;
    /**录制的录音*/
    private File recordFile;
    /**语音识别后的文字*/
    private String recognizedText;
    /**录制按钮的提示*/
    private View recordTips;

    /**标题*/
    private TextView titleText;

    private RelativeLayout backLayout;

    private View contentLayout;

    /**
     * startAnimations casts the backgrounds of both views to AnimationDrawable, so the layout must
     * give them animation-list backgrounds.
     */
    private View leftContent,rightContent;

    /**录音语音动画*/
    private AnimationDrawable leftAnimation,rightAnimation;

    /**
     * Used as a live clock while recording and during playback, and, with a base shifted back by a
     * known length, to display a stored duration or a paused position.
     */
    private Chronometer lengthTimer;

    private TextView contentTips;

    private View bottomLayout;

    /**
     * The left button always means re-record; the right one submits in RecordEnd and toggles
     * playback in Success.
     */
    private View bottomLeftButton,bottomRightButton;

    private ImageView bottomLeftImage,bottomRightImage;

    private TextView bottomLeftText,bottomRightText;

    private View tipsLayout;

    /**
     * Only None lets the record button take touches. RecordEnd and ReviewIng turn it into a play
     * button by swapping the touch listener for the click listener, and Success hides it in favour
     * of the bottom-right button.
     */
    enum ShowState{
        // 初始化状态
        Init,
        // 未录音状态
        None,
        // 录音中
        RecordIng,
        // 录音结束
        RecordEnd,
        // 录音待审核
        ReviewIng,
        // 已通过审核
        Success
    }

    /**
     * setShowState compares against this and ignores a repeat of the same state; updatePlayButton
     * and onClick also branch on it.
     */
    private ShowState showState;

    /**
     * Filled only by loadVoiceInfo for server states 1 and 2, and cleared on entering None or
     * re-recording; supplies the playback URL and the stored duration.
     */
    private VoiceShowInfo voiceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_show_layout);
        // Views are bound and set to Init before the request starts, because the response callback
        // calls setShowState and touches lengthTimer.
        initViews();
        loadVoiceInfo();
    }

    private void initViews(){
        titleText = findViewById(R.id.top_title);
        titleText.setText("语音秀");

        backLayout = findViewById(R.id.top_back);
        backLayout.setOnClickListener(this);

        tipsLayout = findViewById(R.id.activity_voice_show_tips_layout);
        contentLayout = findViewById(R.id.activity_voice_show_content_layout);
        leftContent = findViewById(R.id.activity_voice_show_content_left);
        rightContent = findViewById(R.id.activity_voice_show_content_right);
        lengthTimer = findViewById(R.id.activity_voice_show_content_length);
        contentTips = findViewById(R.id.activity_voice_show_content_tips);

        bottomLayout = findViewById(R.id.activity_voice_show_bottom_btn_layout);
        bottomLeftButton = findViewById(R.id.activity_voice_show_bottom_left_btn);
        bottomLeftButton.setOnClickListener(this);
        bottomLeftImage = findViewById(R.id.activity_voice_show_bottom_left_img);
        bottomLeftText = findViewById(R.id.activity_voice_show_bottom_left_text);
        bottomRightButton = findViewById(R.id.activity_voice_show_bottom_right_btn);
        bottomRightButton.setOnClickListener(this);
        bottomRightImage = findViewById(R.id.activity_voice_show_bottom_right_img);
        bottomRightText = findViewById(R.id.activity_voice_show_bottom_right_text);

        recordButton = findViewById(R.id.activity_voice_show_bottom_record_btn);
        recordTips = findViewById(R.id.activity_voice_show_bottom_record_tips);

        setShowState(ShowState.Init);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Any playback is stopped and released first so the old audio does not keep running,
            // then from RecordEnd or Success the screen returns to None with the server entry
            // dropped.
            case R.id.activity_voice_show_bottom_left_btn:{
                if(mediaPlayer!=null){
                    stopAnimations();
                    updatePlayButton(false);
                    releasePlayer();
                }
                if(showState ==ShowState.RecordEnd || showState ==ShowState.Success){
                    voiceInfo = null;
                    setShowState(ShowState.None);
                }
                break;
            }
            case R.id.activity_voice_show_bottom_right_btn:{
                // In RecordEnd the right button queues the upload and stops playback only if it is
                // actually playing; in Success it toggles playback of the approved URL through
                // playVoice.
                if(showState ==ShowState.RecordEnd){
                    requestUpload();
                    if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                        stopAnimations();
                        updatePlayButton(false);
                        releasePlayer();
                    }
                }else if(showState ==ShowState.Success){
                    if(voiceInfo!=null&&!TextUtils.isEmpty(voiceInfo.getUrl())){
                        playVoice(voiceInfo.getUrl(),null);
                    }
                }
                break;
            }
            case R.id.activity_voice_show_bottom_record_btn:{
                // The server URL is used only under review with a known URL. After a successful
                // upload voiceInfo is still null, so that case also falls through to the local
                // file.
                if(showState ==ShowState.ReviewIng && voiceInfo!=null&&!TextUtils.isEmpty(voiceInfo.getUrl())){
                    playVoice(voiceInfo.getUrl(),null);
                }else{
                    if(recordFile!=null && recordFile.exists()){
                        // The recording is opened as a stream and its FileDescriptor handed to
                        // playVoice; a missing or unreadable file only prints a stack trace.
                        File file = new File(recordFile.getAbsolutePath());
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(file);
                            FileDescriptor fd = fis.getFD();
                            playVoice(null,fd);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        CommonUtils.showToastMessage("获取播放地址失败");
                    }
                }
                break;
            }
            case R.id.top_back:{
                finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player when the activity is destroyed so playback does not outlive the screen.
        releasePlayer();
    }

    /**
     * Each branch sets every view that state relies on, because a state can be entered from
     * several others; for example None re-installs the touch listener and removes the click
     * listener that RecordEnd installed.
     */
    private void setShowState(ShowState state){
        AppLogger.getInstance().debug("setShow:"+state);
        // Because of this early return, repeating a state does not stop the timer or reset
        // listeners again.
        if(this.showState == state) return;
        this.showState = state;
        if(state ==ShowState.Init){
            tipsLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }else if(state ==ShowState.None){
            voiceInfo = null;
            tipsLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            lengthTimer.stop();
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLeftButton.setVisibility(View.GONE);
            bottomRightButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setBackgroundResource(R.drawable.voice_show_record);
            recordButton.setOnClickListener(null);
            recordButton.setOnTouchListener(touchListener);
            recordTips.setVisibility(View.VISIBLE);
        }else if(state ==ShowState.RecordIng){
            tipsLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // Resetting the base to now makes the chronometer count the new recording from 00:00.
            lengthTimer.setBase(SystemClock.elapsedRealtime());
            lengthTimer.start();
            contentTips.setVisibility(View.VISIBLE);
            contentTips.setText("（请录制10-60秒的语音内容）");
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLeftButton.setVisibility(View.GONE);
            bottomRightButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setBackgroundResource(R.drawable.voice_show_record_touch);
            recordTips.setVisibility(View.GONE);
        }else if(state ==ShowState.RecordEnd){
            tipsLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            lengthTimer.stop();
            contentTips.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLeftButton.setVisibility(View.VISIBLE);
            bottomLeftImage.setImageResource(R.drawable.voice_show_re_record_gray);
            bottomLeftText.setText("重新录制");
            bottomRightButton.setVisibility(View.VISIBLE);
            bottomRightImage.setImageResource(R.drawable.voice_show_commit);
            bottomRightText.setText("提交审核");
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setBackgroundResource(R.drawable.voice_show_play);
            recordButton.setOnTouchListener(null);
            recordButton.setOnClickListener(this);
            recordTips.setVisibility(View.GONE);
        }else if(state ==ShowState.ReviewIng){
            tipsLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            contentTips.setVisibility(View.VISIBLE);
            contentTips.setText("（正在审核中，通过后即可展示在主页）");
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLeftButton.setVisibility(View.GONE);
            bottomRightButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setBackgroundResource(R.drawable.voice_show_play);
            recordButton.setOnTouchListener(null);
            recordButton.setOnClickListener(this);
            recordTips.setVisibility(View.GONE);
        }else if(state ==ShowState.Success){
            tipsLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            if(voiceInfo!=null){
                // Shifting the base back by the stored duration makes the chronometer show that
                // length; a duration of 15000 displays 00:15. Without voiceInfo the previous text
                // stays.
                lengthTimer.setBase(SystemClock.elapsedRealtime()-voiceInfo.getDuration());
            }
            contentTips.setVisibility(View.VISIBLE);
            contentTips.setText("（已通过审核）");

            bottomLayout.setVisibility(View.VISIBLE);
            bottomLeftButton.setVisibility(View.VISIBLE);
            bottomLeftImage.setImageResource(R.drawable.voice_show_re_record_red);
            bottomLeftText.setText("重新录制");
            bottomRightButton.setVisibility(View.VISIBLE);
            bottomRightImage.setImageResource(R.drawable.voice_show_play);
            bottomRightText.setText("点击播放");
            recordButton.setVisibility(View.GONE);
            recordTips.setVisibility(View.GONE);
        }
    }

    /**
     * Installed only in None. Down starts a recording attempt, up or cancel ends it; returning
     * false leaves the event unconsumed.
     */
    private View.OnTouchListener touchListener =  new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                pressed = true;
                // 开始录音交互
                checkPermissionAndStart();
                // Runs right after the permission check is requested; if the recognizer has not
                // yet been created by then, this press ends in None without recording.
                startRecognition();
            }else  if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP){
                pressed = false;
                // 结束录音交互
                stopRecognition(shouldCancelTouch(view,motionEvent));
                // Press length in milliseconds: down at 2000 and up at 17500 gives 15500, later
                // sent as the upload's duration.
                recordDuration = motionEvent.getEventTime()-motionEvent.getDownTime();
            }
            return false;
        }
    };

    /**语音识别*/
    private SpeechRecognizer recognizer;

    private String engineType = SpeechConstant.TYPE_CLOUD;

    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // A failed init is only reported; the recognizer reference is kept either way.
            if(code!= ErrorCode.SUCCESS){
                CommonUtils.showToast(VoiceShowActivity.this,"初始化失败，错误码："+code);
            }
        }
    };


    /**使用SpeechRecognizer对象，可根据回调消息自定义界面；*/
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            AppLogger.getInstance().debug("onEndOfSpeech");
        }

        // Every partial result is cached as it arrives; only the isLast call joins them into the
        // transcript and picks the next state.
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            AppLogger.getInstance().debug("onResult:" + isLast);
            cacheResult(recognizerResult);
            if(isLast){
                // 停止动画
                stopAnimations();
                StringBuffer buffer = new StringBuffer();
                // resultMap is a LinkedHashMap, so pieces join in arrival order, e.g. "你好" then
                // "世界" gives "你好世界".
                for(String key:resultMap.keySet()){
                    buffer.append(resultMap.get(key));
                }

                // An empty transcript counts as silence: the screen goes back to None even though
                // an audio file may have been written.
                if(!TextUtils.isEmpty(buffer.toString())){
                    recognizedText = buffer.toString();
                    // new File(cacheDir, "/msc/voice_show_iat.wav") resolves to the same path
                    // configureRecognizer gave the SDK for saving audio, so this is the clip just
                    // recognized.
                    recordFile = new File(getCacheDir(),cachePath);
                    setShowState(ShowState.RecordEnd);
                }else {
                    CommonUtils.showToastMessage("您好像没有说话哦～");
                    setShowState(ShowState.None);
                }
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            AppLogger.getInstance().logError(speechError);
            // Code 10118 gets getPlainDescription(false), every other code true; all errors return
            // the screen to None.
            if(speechError.getErrorCode()== 10118){
                CommonUtils.showToast(VoiceShowActivity.this,speechError.getPlainDescription(false));
            }else{
                CommonUtils.showToast(VoiceShowActivity.this,speechError.getPlainDescription(true));
            }
            setShowState(ShowState.None);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            AppLogger.getInstance().debug("onEvent:" + eventType + " " + arg1 + " " + arg2 + " " + obj);
        }
    };


    // 语音识别结果缓存，以 sn 为键
    private HashMap<String,String> resultMap = new LinkedHashMap<>();

    /**录音文件缓存地址*/
    private String cachePath = "/msc/"+"voice_show_iat.wav";

    /**
     * Runs once, right after the recognizer is created. PARAMS is cleared first so earlier
     * settings are dropped; JSON results are what cacheResult parses, and ASR_AUDIO_PATH makes the
     * SDK save the session audio as WAV at the same cache path each time.
     */
    public void configureRecognizer(){
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
        recognizer.setParameter(SpeechConstant.RESULT_TYPE,"json");
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        recognizer.setParameter(SpeechConstant.ACCENT,"mandarin");
        // VAD_BOS and VAD_EOS set the front and back endpoint silence limits for a session.
        recognizer.setParameter(SpeechConstant.VAD_BOS, "6000");
        recognizer.setParameter(SpeechConstant.VAD_EOS, "10000");
        recognizer.setParameter(SpeechConstant.ASR_PTT,"1");
        recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, getCacheDir()+cachePath);
    }

    /**
     * 缓存语音识别的结果文字
     * @param recognizerResult
     */
    private void cacheResult(RecognizerResult recognizerResult){
        // The text comes from SpeechTextParser while the key is the result's "sn" field; optString
        // yields "" when sn is absent and the key stays null if the JSON fails to parse, and a
        // later result with the same key overwrites the earlier one.
        String result = SpeechTextParser.extractTranscript(recognizerResult.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultMap.put(sn,result);
    }

    // 开始录制
    private void startRecognition() {
        // The recognizer exists only after a granted permission callback in
        // checkPermissionAndStart.
        if(recognizer==null){
            // 说明当前权限没有被授权，不会响应录音交互
            setShowState(ShowState.None);
            return ;
        }
        // Handles a release that happened before recording could start.
        if(!pressed) {
            // 已经是放开状态的时候不再录音
            setShowState(ShowState.None);
            return;
        }
        // A non-success code aborts to None; on success the animations start and RecordIng resets
        // the timer.
        int ret = recognizer.startListening(recognizerListener);
        if(ret!= ErrorCode.SUCCESS){
            CommonUtils.showToast(this,"录音失败,错误码："+ret);
            setShowState(ShowState.None);
        }else{
            // 添加录音动画
            startAnimations();
            setShowState(ShowState.RecordIng);
        }
    }

    /**
     * 开始播放音频动画处理
     */
    private void startAnimations(){
        // References are kept so stopAnimations stops the same instances later.
        leftAnimation = ((AnimationDrawable)leftContent.getBackground());
        if(leftAnimation!=null){
            leftAnimation.start();
        }
        rightAnimation = ((AnimationDrawable)rightContent.getBackground());
        if(rightAnimation!=null){
            rightAnimation.start();
        }
    }

    /**结束播放音频动画*/
    private void stopAnimations(){
        // Does nothing for animations never started or already stopped, so every playback and
        // recognition path can call it.
        if(leftAnimation!=null && leftAnimation.isRunning()){
            leftAnimation.stop();
        }
        if(rightAnimation!=null && rightAnimation.isRunning()){
            rightAnimation.stop();
        }
    }

    // 是否取消本次录音，当前始终不取消
    private boolean shouldCancelTouch(View v,MotionEvent event){
        // Always false, so stopRecognition always takes the stopListening path and the outcome
        // arrives through onResult or onError.
        return false;
    }

    /**结束录音，cancel 决定取消还是结束识别*/
    private void stopRecognition(boolean cancel){
        if(recognizer==null){
            // 说明当前权限没有被授权，不会响应录音交互
            setShowState(ShowState.None);
            return ;
        }
        AppLogger.getInstance().debug("onEndVoiceInput:" + cancel + ",mIat:" + recognizer);
        // With cancel the screen is reset before cancelling; with stop the SDK finishes
        // recognition and the listener decides the next state.
        if(cancel){
            setShowState(ShowState.None);
            // 取消录音
            recognizer.cancel();
        }else{
            // 停止录音
            recognizer.stopListening();
        }
    }

    /**
     * 检查录音所需要的权限，并且开启服务
     */
    private void checkPermissionAndStart(){
        // 录音需要动态检查权限
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            // The recognizer is created and configured only once; later grants reuse it.
            @Override
            public void onSucceed(int requestCode,@NonNull List<String> grantPermissions) {
                // 权限申请成功回调。
                if(recognizer==null){
                    recognizer = SpeechRecognizer.createRecognizer(VoiceShowActivity.this, initListener);
                    configureRecognizer();
                }
            }

            @Override
            public void onFailed(int requestCode,@NonNull List<String> deniedPermissions) {
                // 权限申请失败回调。
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(VoiceShowActivity.this,requestCode).show();
                // A denial opens the permission settings dialog and keeps the screen in None.
                setShowState(ShowState.None);
            }
        }).checkPermission(this, 100, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO);
        // Clears the previous press's partial results before startRecognition runs, so the new
        // transcript starts empty.
        resultMap.clear();
    }

    /**
     * Message codes routing uploader callbacks into handleMessage; mediaUploadProgress has no case
     * there, so progress messages only reach super.
     */
    private static final int mediaUpload = 1;
    private static final int mediaUploadResult = 2;
    private static final int mediaUploadFail = 3;
    private static final int mediaUploadProgress = 4;
    /**
     * Created on the activity's thread, so handleMessage and the UI updates it makes run there
     * even when uploader callbacks arrive elsewhere.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // requestUpload only queues this message; parameters are built and the upload
                // started when it is handled.
                case mediaUpload:{
                    buildUploadParams();
                    break;
                }
                // msg.obj carries the response body from onUploadResult and is parsed by
                // handleResult; msgStr is only assembled here.
                case mediaUploadResult:{
                    int code = msg.arg1;
                    String info = (String)msg.obj;
                    String msgStr = "响应码："+code+"\n响应信息："+info+"\n耗时："+PhotoUploader.getInstance().getElapsedTime()+"毫秒";
                    String result = (String)msg.obj;
                    handleResult(result);
                    break;
                }
                // The error code in arg1 is not used; a generic network failure toast is shown.
                case mediaUploadFail:{
                    dismissProgerssDialog();
                    CommonUtils.showToast(VoiceShowActivity.this, getResources().getString(R.string.fail_to_net));
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**通知开始上传录音*/
    private void requestUpload(){
        handler.sendEmptyMessage(mediaUpload);
    }

    /**
     * Requires recordFile and recognizedText, which are set in onResult before RecordEnd, the only
     * state whose submit button leads here. size is the file length in bytes, duration the press
     * time in milliseconds.
     */
    private void buildUploadParams(){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", LoginManager.getInstance().getAppVersionCode()+"");
        params.put("duration",""+recordDuration);
        params.put("size",""+recordFile.length());
        params.put("remark",recognizedText);
        uploadFile(params);
    }

    private void uploadFile(HashMap<String, String> params) {

        AppLogger.getInstance().info("toUploadFile", params.toString());
        loading();
        PhotoUploader uploader = PhotoUploader.getInstance();
        uploader.setListener(this);
        // The server-side file name is built from the current time and the user id, with a .wav
        // suffix.
        String fileName = (System.currentTimeMillis() + UserSession.getInstance().getUid()) + ".wav";

        // Sent as the "msg" part with type audio/wav; the listener set above receives progress,
        // result and error callbacks.
        uploader.upload(recordFile, fileName, "msg", ServerConfig.getApiUrl("/u/voiceintro/add"), params,"audio/wav");
    }

    /**
     * Gson returns null for empty input, which is reported as a network failure. Result 1 means
     * accepted and moves to ReviewIng; any other result shows the server's message and keeps
     * RecordEnd, as does unparsable JSON.
     */
    protected void handleResult(String result) {
        dismissProgerssDialog();
        AppLogger.getInstance().debug("handleResult:"+result);
        try {
            Gson gson = new Gson();
            HttpBaseResponse response = gson.fromJson(result, HttpBaseResponse.class);
            if (response == null) {
                // 服务器返回非正常数据，解析错误
                CommonUtils.showToast(VoiceShowActivity.this, getResources().getString(R.string.fail_to_net));
            } else {
                if (response.getResult() == 1){
                    CommonUtils.showToast(this,"提交成功");
                    setShowState(ShowState.ReviewIng);
                } else {
                    // 后台返回错误
                    CommonUtils.showToast(VoiceShowActivity.this, response.getMsg());
                }
            }
        } catch (JsonSyntaxException e) {
            // 解析失败
            AppLogger.getInstance().logError(e);
            CommonUtils.showToast(this,"更换失败，请重试");
        }
    }

    /**
     * Each uploader callback packs its data into a Message so the real work runs in handleMessage;
     * handleResult also dismisses the dialog again.
     */
    @Override
    public void onUploadResult(int code, String info) {
        dismissProgerssDialog();
        Message message = Message.obtain();
        message.what = mediaUploadResult;
        message.arg1 = code;
        message.obj = info;
        handler.sendMessage(message);
    }

    @Override
    public void onUploadProgress(int progress) {
        Message message = Message.obtain();
        message.what = mediaUploadProgress;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    @Override
    public void onUploadError(int code) {
        Message message = Message.obtain();
        message.what = mediaUploadFail;
        message.arg1 = code;
        handler.sendMessage(message);
    }


    /**正在进行的播放对象*/
    private MediaPlayer mediaPlayer;
    /**暂停标志*/
    private boolean paused;
    /**暂停时计时器的偏移*/
    private long pausedOffset;

    /**
     * Builds and wires a player only when none exists; releasePlayer nulls the field, so the next
     * playback gets a fresh player.
     */
    private void initPlayer(){
        if(mediaPlayer==null){
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    AppLogger.getInstance().debug("onPrepared");
                    lengthTimer.setBase(SystemClock.elapsedRealtime());
                    lengthTimer.start();
                    // 添加音频动画效果
                    updatePlayButton(true);
                    startAnimations();
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released on completion, so the next play prepares its source
                    // again from the beginning.
                    AppLogger.getInstance().debug("onCompletion");
                    paused = false;
                    lengthTimer.stop();
                    releasePlayer();
                    stopAnimations();
                    updatePlayButton(false);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    AppLogger.getInstance().error("OnErrorListener:"+what+" "+extra);
                    CommonUtils.showToastMessage("播放失败");
                    lengthTimer.stop();
                    stopAnimations();
                    paused = false;
                    updatePlayButton(false);
                    return false;
                }
            });
        }
    }

    /**
     * Toggle: playing pauses, paused resumes, anything else starts fresh. A non-empty URL takes
     * precedence over the descriptor.
     */
    private void playVoice(String voiceURL,FileDescriptor audioFD){
        AppLogger.getInstance().debug("playVoiceURL:"+voiceURL);
        if(mediaPlayer!=null && mediaPlayer.isPlaying()){
            // 当前正在播放，暂停当前播放
            paused = true;
            mediaPlayer.pause();
            stopAnimations();
            updatePlayButton(false);
            // 记录计时器的暂停偏移
            pausedOffset = lengthTimer.getBase()-SystemClock.elapsedRealtime();
            lengthTimer.stop();
        }else if(paused && mediaPlayer!=null){
            // 从暂停处继续播放
            mediaPlayer.start();
            startAnimations();
            updatePlayButton(true);
            // Resuming at 130000 sets the base to 118000, so the timer again shows 12 seconds and
            // continues from there.
            lengthTimer.setBase(SystemClock.elapsedRealtime()+pausedOffset);
            lengthTimer.start();
        } else{
            // 起始播放
            paused = false;
            try {
                initPlayer();
                if(!TextUtils.isEmpty(voiceURL)){
                    mediaPlayer.setDataSource(voiceURL);
                }else if(audioFD!=null){
                    mediaPlayer.setDataSource(audioFD);
                }
                // Asynchronous; the OnPreparedListener starts the audio once the source is ready.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                CommonUtils.showToastMessage("播放错误："+e.getMessage());
                AppLogger.getInstance().logError(e);
            }
        }
    }

    /**
     * Can be called repeatedly; afterwards the null field tells onClick and playVoice there is no
     * player.
     */
    private void releasePlayer(){
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**修改播放状态*/
    private void updatePlayButton(boolean isPlay){
        // In Success the playback controls are on the bottom-right button; in every other state
        // they are on the center button.
        if(isPlay){
            if(showState ==ShowState.Success){
                bottomRightImage.setImageResource(R.drawable.voice_show_stop);
                bottomRightText.setText("点击暂停");
            }else{
                recordButton.setBackgroundResource(R.drawable.voice_show_stop);
            }
        }else{
            if(showState ==ShowState.Success){
                bottomRightImage.setImageResource(R.drawable.voice_show_play);
                bottomRightText.setText("点击播放");
            }else{
                recordButton.setBackgroundResource(R.drawable.voice_show_play);
            }
        }
    }

    /**
     * Runs once from onCreate behind a progress dialog. Server state 0 maps to None, 1 to
     * ReviewIng, 2 to Success; any other state, null data or a non-1 result leaves the screen in
     * Init with all sections hidden, the last also toasting the message.
     */
    private void loadVoiceInfo(){
        loading();
        HashMap<String,String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/u/voiceintro/get"), new RequestParams(params), new JsonResponseHandler(VoiceShowGetResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                dismissProgerssDialog();
                if(baseResponse.getResult()==1){
                    VoiceShowGetResponse res = (VoiceShowGetResponse)baseResponse;
                    if(res.getData()!=null){
                        if(res.getData().getState() == 0){
                            // 未录制状态
                            voiceInfo = null;
                            setShowState(ShowState.None);
                        }else if(res.getData().getState()==1){
                            // 待审核
                            voiceInfo = res.getData();
                            setShowState(ShowState.ReviewIng);
                            // Set after setShowState because the ReviewIng branch does not touch
                            // the timer base; shifting it back by the duration shows the clip
                            // length.
                            lengthTimer.setBase(SystemClock.elapsedRealtime()-res.getData().getDuration());
                        }else if(res.getData().getState()==2){
                            // 已通过
                            voiceInfo = res.getData();
                            setShowState(ShowState.Success);
                        }
                    }
                }else{
                    CommonUtils.showToast(VoiceShowActivity.this,baseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                // The base handler's failure processing runs first, then the generic network
                // toast.
                super.onFailure(error);
                CommonUtils.showToast(VoiceShowActivity.this,getString(R.string.fail_to_net));
            }
        });
    }
}
