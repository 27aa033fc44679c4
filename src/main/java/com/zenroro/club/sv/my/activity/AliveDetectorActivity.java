/*
 * Runs a face liveness check: the detection engine is set up and started as soon as the screen is
 * created, and it streams camera frames from the preview view. Engine callbacks deliver the action
 * sequence, step-by-step state tips and the final outcome, all of which is moved onto the UI
 * thread. The current step is tracked in stepIndex, currentAction and actionTypes, which drive the
 * step badges, the action GIF and an optional voice prompt for each action. A pass returns
 * RESULT_OK with a token extra. A failure, error or timeout shows a one-time dialog that either
 * closes the screen or returns RESULT_OK with no token.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nis.alivedetected.ActionType;
import com.netease.nis.alivedetected.AliveDetector;
import com.netease.nis.alivedetected.DetectedListener;
import com.netease.nis.alivedetected.NISCameraPreview;
import com.sfyc.ctpv.CountTimeProgressView;
import com.shenyu.club.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * Detection is started in onCreate and stopped on the back button and in onDestroy, so each path
 * that leaves the screen ends the engine session.
 */
public class AliveDetectorActivity extends BaseActivity {
    //活体检测
    //限制:
    //调节灵敏度和超时时间时，需要在开始检测前调用
    //必须调用停止检测的方法，例如完成检测时，或退出当前页面时
    private static String detectKey = "YOUR_BUSINESS_ID";

    /**
     * Shows ordinary action prompts; showTip clears the error text whenever this is updated.
     */
    private TextView tipText; // 动作间隙的提示

    /**
     * Only visible meaningfully while tipBackground and blurView are shown, which happens for
     * error tips.
     */
    private TextView errorTipText;//错误信息提示

    /**
     * Animated from startCountdown at the same moment detection starts; it is not linked to the
     * engine's timeout value.
     */
    private CountTimeProgressView countTimeView; //圆形倒计时进度条

    /**
     * Badge for step one, blanked once step 2 or later is reached.
     */
    private TextView stepOneText;

    private TextView stepTwoText;

    private TextView stepThreeText;

    private TextView stepFourText;

    /**
     * The step 2 to 4 badges live inside ViewStubs, so their TextViews do not exist until the stub
     * is made VISIBLE and inflated.
     */
    private ViewStub stepTwoStub;

    private ViewStub stepThreeStub;

    private ViewStub stepFourStub;

    /**
     * Swapped by setActionImage to the animation for the action now required.
     */
    private GifImageView actionGif;

    private NISCameraPreview cameraPreview;

    /**
     * Shared engine instance returned by AliveDetector.getInstance().
     */
    private AliveDetector detector;

    private ImageButton backButton; //返回按钮


    private ImageView voiceButton;

    /**
     * Together with blurView, shown only while an error tip is displayed and hidden again by the
     * next non-error tip.
     */
    private RelativeLayout tipBackground;

    private RealtimeBlurView blurView;

    private final String logTag = "AliveDetector"; //log 的 tag

    /**
     * When true, tips come from actionTips keyed by the state; when false, the engine's own tip
     * text is shown as is.
     */
    private boolean showActionTips = true; //界面是否显示动作的提示文字，true：显示；false：不显示

    /**
     * Filled in initDetector and read only when showActionTips is true.
     */
    private Map<String, String> actionTips = new HashMap<>(); //动作提示文字

    //申请的动作序列
    private ActionType[] actionTypes;

    //当前已完成的动作的index
    private int stepIndex = 0;

    //当前的动作
    private ActionType currentAction = ActionType.ACTION_STRAIGHT_AHEAD;

    //语音提示，true：开启；false：关闭
    private boolean voiceEnabled = true;

    /**
     * One player is reused for every voice prompt; playSound resets it before loading each file.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Kept so showFailDialog can tell whether a dialog is already on screen.
     */
    private CommonDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alive_detector);
        // initViews also starts detection, so the layout must be set before it runs.
        initViews();
        // Full brightness for the camera while the check runs; onDestroy calls the same helper
        // with -1f.
        CommonUtils.setScreenBrightness(this, 1f);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.setScreenBrightness(this, -1f);
        // Stopping the engine is required on exit; null only if onDestroy runs before initViews
        // assigned it.
        if (detector != null) {
            detector.stopDetect();
        }
    }

    //初始化界面
    private void initViews() {
        cameraPreview = (NISCameraPreview) findViewById(R.id.surface_view);
        // A translucent surface format lets the camera preview blend with the overlay views drawn
        // on top of it.
        cameraPreview.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        tipText = (TextView) findViewById(R.id.tv_tip);
        errorTipText = (TextView) findViewById(R.id.tv_error_tip);
        stepOneText = (TextView) findViewById(R.id.tv_step_1);
        stepTwoStub = (ViewStub) findViewById(R.id.vs_step_2);
        stepThreeStub = (ViewStub) findViewById(R.id.vs_step_3);
        stepFourStub = (ViewStub) findViewById(R.id.vs_step_4);
        actionGif = (GifImageView) findViewById(R.id.gif_action);
        backButton = (ImageButton) findViewById(R.id.img_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops detection before finishing, so the engine is not left running while the
                // screen closes.
                if (detector != null) {
                    detector.stopDetect();
                }
                finish();
            }
        });

        voiceButton = (ImageView) findViewById(R.id.iv_voice);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only affects prompts played after the toggle; a prompt already playing is not
                // stopped.
                voiceEnabled = !voiceEnabled;
                if (voiceEnabled) {
                    voiceButton.setImageResource(R.drawable.ico_voice_open_2x);
                } else {
                    voiceButton.setImageResource(R.drawable.ico_voice_close_2x);
                }
            }
        });

        countTimeView = (CountTimeProgressView) findViewById(R.id.pv_count_time);
        tipBackground = (RelativeLayout) findViewById(R.id.view_tip_background);
        blurView = (RealtimeBlurView) findViewById(R.id.blur_view);

        // Called last because the engine callbacks write to the views found above.
        initDetector();
    }

    //初始化检测引擎
    private void initDetector() {
        actionTips.put("straight_ahead", "请正对手机屏幕\n将面部移入框内");
        actionTips.put("turn_head_to_left", "慢慢左转头");
        actionTips.put("turn_head_to_right", "慢慢右转头");
        actionTips.put("open_mouth", "张张嘴");
        actionTips.put("blink_eyes", "眨眨眼");

        //获取检测引擎的单例
        detector = AliveDetector.getInstance();
        //初始化检测引擎
        detector.init(AliveDetectorActivity.this, cameraPreview, detectKey);
        //设置监听器
        detector.setDetectedListener(new DetectedListener() {
            @Override
            public void onReady(boolean isSuccess) {
                if (isSuccess) {
                    Log.d(logTag, "活体检测引擎初始化完成");
                } else {
                    Log.e(logTag, "活体检测引擎初始化失败");
                }
            }

            @Override
            public void onActionCommands(ActionType[] types) {
                // Stored before any step can advance; onStateTipChanged, setActionImage and
                // playActionVoice all index into this array.
                actionTypes = types;
                //获取申请的动作序列
                String actionSequence = actionSequence(types);
                // Sequence length minus one is used as the step count; if each action ID is one
                // character, four actions give 3.
                updateStepViews(actionSequence.length() - 1);
                Log.e(logTag, "活体检测动作序列为:" + actionSequence);
            }

            @Override
            public void onStateTipChanged(ActionType stateTip, String actionTip) {
                Log.d(logTag, "actionType:" + stateTip.getActionTip() + " stateTip:" + stateTip + " CurrentCheckStepIndex:" + stepIndex);
                // Each ACTION_PASSED tip counts as one finished step, unless currentAction has the
                // same ID as ACTION_PASSED.
                if (stateTip == ActionType.ACTION_PASSED && stateTip.getActionID() != currentAction.getActionID()) {
                    stepIndex++;
                    // The bound check stops indexing past the last action; after the final pass,
                    // stepIndex may equal the length and nothing more is updated.
                    if (stepIndex < actionTypes.length) {
                        //更新当前显示的步骤
                        onStepChanged(stepIndex);
                        if (voiceEnabled) {
                            playActionVoice(stepIndex);
                        }
                        // Set after the voice prompt, so playActionVoice reads the action from
                        // actionTypes by index rather than from this field.
                        currentAction = actionTypes[stepIndex];
                    }
                }
                if (showActionTips) {
                    // The straight-ahead state clears the tip text, each action state maps to its
                    // stored prompt, and an error shows the engine's message in the error overlay.
                    switch (stateTip) {
                        case ACTION_STRAIGHT_AHEAD:
                            showTip("", false);
                            break;
                        case ACTION_TURN_HEAD_TO_LEFT:
                            showTip(actionTips.get("turn_head_to_left"), false);
                            break;
                        case ACTION_TURN_HEAD_TO_RIGHT:
                            showTip(actionTips.get("turn_head_to_right"), false);
                            break;
                        case ACTION_OPEN_MOUTH:
                            showTip(actionTips.get("open_mouth"), false);
                            break;
                        case ACTION_BLINK_EYES:
                            showTip(actionTips.get("blink_eyes"), false);
                            break;
                        case ACTION_ERROR:
                            showTip(actionTip, true);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Engine text is shown directly, and only error states bring up the overlay.
                    if (stateTip == ActionType.ACTION_ERROR) {
                        showTip(actionTip, true);
                    } else {
                        showTip(actionTip, false);
                    }
                }
            }

            @Override
            public void onPassed(final boolean success, final String token) {
                // The result and finish are handled on the UI thread because the engine callback
                // may arrive on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            Log.d(logTag, "活体检测通过,token is:" + token);
                            Intent intent = new Intent();
                            // A passed check is the only path that attaches the token extra.
                            intent.putExtra("token", token);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Log.e(logTag, "活体检测不通过,token is:" + token);
                            showFailDialog("活体检测不通过");
                        }
                    }
                });

            }

            @Override
            public void onError(final int code, String msg, final String token) {//网络原因生成token失败时msg返回{}
                Log.e(logTag, "listener [onError] 活体检测出错,原因:" + msg + " token:" + token);
                // When msg is "{}" it is replaced with the network message, so the dialog never
                // shows an empty JSON body.
                final String errorMessage = msg.equals("{}") ? "网络异常，请检测网络" : msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFailDialog("code:" + code + ";token:" + token + ";msg:" + errorMessage);
                    }
                });

            }

            @Override
            public void onOverTime() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFailDialog("检测超时,请在规定时间内完成动作");
                    }
                });
            }
        });

        //开始检测前可以根据需要调整识别灵敏度及超时时间
        detector.setSensitivity(1);
        // Timeout is 30000 ms, which is 30 seconds.
        detector.setTimeOut(30000L);
        //开始检测
        detector.startDetect();
        // The ring animation starts right after startDetect, so both begin together.
        startCountdown();
    }

    /**
     * Shared by the failed-pass, error and timeout paths, so several of them can fire for the same
     * session.
     */
    private void showFailDialog(final String message) {
        // The first failure wins: while a dialog is showing, later failures are dropped instead of
        // stacking dialogs.
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }

        //提示
        tipDialog = new CommonDialog(this);
        // Both cancel paths are disabled, so the user must choose one of the two buttons.
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.addText(message);
        tipDialog.setPositiveButton("返回重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult is called here, so the caller gets the activity default of
                // RESULT_CANCELED.
                tipDialog.dismiss();
                finish();
            }
        });
        tipDialog.setNegativeButton("人工审批", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                // RESULT_OK, but no "token" extra is attached. A caller can tell this from a
                // passed check only by the missing extra.
                setResult(RESULT_OK, null);
                finish();
            }
        });
        tipDialog.show();
    }

    //开启倒计时
    private void startCountdown() {
        // Resets the ring to angle 0 before the animation starts.
        countTimeView.setStartAngle(0);
        countTimeView.startCountTimeAnimation();
    }

    //显示动作的提示
    private void showTip(final String tip, final boolean isError) {
        // Posted to the UI thread because it is called from engine callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isError) {
                    // This one engine message is replaced with the same prompt used for facing the
                    // screen; other error texts are shown as they are.
                    if ("请移动人脸到摄像头视野中间".equals(tip)) {
                        errorTipText.setText("请正对手机屏幕\n将面部移入框内");
                    } else {
                        errorTipText.setText(tip);
                    }
                    tipBackground.setVisibility(View.VISIBLE);
                    blurView.setVisibility(View.VISIBLE);
                } else {
                    // A normal tip hides the error overlay and clears the old error text, so only
                    // one of the two messages is visible at a time.
                    tipBackground.setVisibility(View.INVISIBLE);
                    blurView.setVisibility(View.INVISIBLE);
                    tipText.setText(tip);
                    errorTipText.setText("");
                }
            }
        });
    }

    /**
     * 将动作类型数组转化为动作字符串
     *
     * @param types 动作类型数组
     * @return 动作字符串
     */
    public static String actionSequence(ActionType[] types) {
        // Concatenates each action's ID in order; for IDs "0","2","3" the result is "023".
        StringBuilder sb = new StringBuilder();
        for (ActionType type : types) {
            sb.append(type.getActionID());
        }
        return sb == null ? "" : sb.toString();
    }

    /**
     * 显示步骤
     *
     * @param step 步骤数目
     */
    private void updateStepViews(final int step) {
        // Runs on the UI thread because it is called from the onActionCommands callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Order matters: findStepViews inflates the stubs and assigns the step TextViews,
                // which setStepVisibility then uses and would otherwise find null.
                findStepViews(step);
                setStepVisibility(step);
            }
        });
    }

    private void setStepVisibility(int step) {
        // Only counts 2, 3 and 4 show extra badges; any other count leaves just step one.
        switch (step) {
            case 2:
                stepTwoStub.setVisibility(View.VISIBLE);
                stepTwoText.setVisibility(View.VISIBLE);
                break;
            case 3:
                stepTwoText.setVisibility(View.VISIBLE);
                stepThreeText.setVisibility(View.VISIBLE);
                break;
            case 4:
                stepTwoText.setVisibility(View.VISIBLE);
                stepThreeText.setVisibility(View.VISIBLE);
                stepFourText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void findStepViews(int step) {
        // Making a ViewStub VISIBLE inflates it, and only then does findViewById find tv_step_2
        // and the other step TextViews.
        switch (step) {
            case 2:
                stepTwoStub.setVisibility(View.VISIBLE);
                stepTwoText = (TextView) findViewById(R.id.tv_step_2);
                break;
            case 3:
                stepTwoStub.setVisibility(View.VISIBLE);
                stepTwoText = (TextView) findViewById(R.id.tv_step_2);
                stepThreeStub.setVisibility(View.VISIBLE);
                stepThreeText = (TextView) findViewById(R.id.tv_step_3);
                break;
            case 4:
                stepTwoStub.setVisibility(View.VISIBLE);
                stepTwoText = (TextView) findViewById(R.id.tv_step_2);
                stepThreeStub.setVisibility(View.VISIBLE);
                stepThreeText = (TextView) findViewById(R.id.tv_step_3);
                stepFourStub.setVisibility(View.VISIBLE);
                stepFourText = (TextView) findViewById(R.id.tv_step_4);
                break;
            default:
                break;
        }
    }

    /**
     * 当第index步动作完成后执行此方法去更新步骤数字及动作图片
     *
     * @param index 步骤的index，从0开始
     */
    private void onStepChanged(final int index) {
        // Posted to the UI thread because it is called from onStateTipChanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStepText(index);
                setActionImage(index);
            }
        });
    }

    private void setStepText(int step) {
        // Only the newest step keeps its number; earlier badges are blanked but stay highlighted.
        // At step 3, for example, badges one and two are empty and "3" is shown.
        switch (step) {
            case 2:
                stepOneText.setText("");
                stepTwoText.setText("2");
                highlightStep(stepTwoText);
                break;
            case 3:
                stepOneText.setText("");
                stepTwoText.setText("");
                highlightStep(stepTwoText);
                stepThreeText.setText("3");
                highlightStep(stepThreeText);
                break;
            case 4:
                stepOneText.setText("");
                stepTwoText.setText("");
                highlightStep(stepTwoText);
                stepThreeText.setText("");
                highlightStep(stepThreeText);
                stepFourText.setText("4");
                highlightStep(stepFourText);
                break;
            default:
                break;
        }
    }

    private void setActionImage(int step) {
        // Index 0 and the straight-ahead action change nothing, so the GIF keeps its current
        // image.
        ActionType actionType = actionTypes[step];
        switch (actionType) {
            case ACTION_OPEN_MOUTH:
                actionGif.setImageResource(R.drawable.open_mouth);
                break;
            case ACTION_TURN_HEAD_TO_LEFT:
                actionGif.setImageResource(R.drawable.turn_left);
                break;
            case ACTION_TURN_HEAD_TO_RIGHT:
                actionGif.setImageResource(R.drawable.turn_right);
                break;
            case ACTION_BLINK_EYES:
                actionGif.setImageResource(R.drawable.open_eyes);
                break;
            default:
                break;
        }
    }

    private void playActionVoice(int step) {
        // Plays a bundled asset named after the action; actions not listed here play no sound.
        ActionType actionType = actionTypes[step];
        switch (actionType) {
            case ACTION_OPEN_MOUTH:
                playSound(openAssetFd("open_mouth.wav"));
                break;
            case ACTION_TURN_HEAD_TO_LEFT:
                playSound(openAssetFd("turn_head_to_left.wav"));
                break;
            case ACTION_TURN_HEAD_TO_RIGHT:
                playSound(openAssetFd("turn_head_to_right.wav"));
                break;
            case ACTION_BLINK_EYES:
                playSound(openAssetFd("blink_eyes.wav"));
                break;
            default:
                break;
        }
    }


    /**
     * 高亮指定的步骤数字
     *
     * @param s 步骤的控件
     */
    private void highlightStep(TextView s) {
        // The focus circle drawable marks a badge as reached; nothing here removes it again.
        s.setBackgroundDrawable(ContextCompat.getDrawable(getApplication(), R.drawable.circle_tv_focus));
    }

    private AssetFileDescriptor openAssetFd(String fileName) {
        try {
            // openFd gives an offset and length inside the packaged asset, which playSound passes
            // to the player.
            return getApplication().getAssets().openFd(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(logTag, "getAssetFileDescriptor error" + e.toString());
            // On failure null is returned after the error is logged.
            return null;
        }
    }

    private void playSound(AssetFileDescriptor assetFd) {
        try {
            // reset puts the player back in its idle state, which setDataSource needs when the
            // player has already played a previous file.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
            // Synchronous prepare decodes before start; this is done on the calling thread.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(logTag, "playSound error" + e.toString());
        }
    }
}
