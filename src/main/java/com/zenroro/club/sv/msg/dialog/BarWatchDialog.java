/*
 * Shows a burn-after-reading image full screen. The picture is visible only while a finger is held
 * down, and a countdown closes the dialog when the viewing time runs out. The constructor starts
 * the countdown and registers a message status observer. Every exit therefore goes through
 * dismiss, which stops the timer, drops the pending press callback, unregisters the observer and
 * clears the image. A long press loads the image from disk, or shows the thumbnail and starts a
 * download whose completion arrives through the observer. Releasing re-covers the image, and a
 * short tap closes the dialog.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.live.view.RoundProgressBar;
import com.zenroro.club.sv.msg.attachment.FileMsgAttachment;
import com.netease.nim.uikit.common.ui.imageview.BaseZoomableImageView;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shenyu.club.R;

/**
 * 阅后即焚图片点击查看
 */
public class BarWatchDialog extends Dialog {

    private Context context;

    private BaseZoomableImageView image;
    private LinearLayout longClickLayout;
    private TextView longClickTime;
    private RelativeLayout progressLayout;
    private TextView progressTime;
    private RoundProgressBar progressBar;

    private IMMessage message;
    /**
     * Seconds left to view, as passed in. Both the countdown length and the starting progress
     * derive from it.
     */
    private int duration;
    /**
     * Total viewing time in seconds, read from the attachment. Scaled by 1000 it becomes the
     * progress bar maximum, so the bar shows the share of time remaining.
     */
    private int maxTime;

    /**
     * Created on the constructing thread. It runs the long-press reveal and the posted image
     * loads, and it is set to null in dismiss.
     */
    private Handler handler;

    private CountDownTimer countDownTimer;

    public BarWatchDialog(Context context, IMMessage message, int duration) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.message = message;
        this.duration = duration;
        // The cast requires the message to carry a FileMsgAttachment; any other attachment type
        // throws ClassCastException here.
        maxTime = ((FileMsgAttachment) message.getAttachment()).getTime();
        handler = new Handler();
        initViews();
    }

    private void initViews() {
        Window window = this.getWindow();
        window.setContentView(R.layout.dialog_bar_watch);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        image = (BaseZoomableImageView) findViewById(R.id.bar_watch_image);
        longClickLayout = (LinearLayout) findViewById(R.id.bar_watch_long_click_layout);
        longClickTime = (TextView) findViewById(R.id.bar_watch_long_click_time);
        progressLayout = (RelativeLayout) findViewById(R.id.bar_watch_progress_layout);
        progressBar = (RoundProgressBar) findViewById(R.id.bar_watch_progress);
        progressTime = (TextView) findViewById(R.id.bar_watch_progress_time);
        // Starts with the hint background in place of the picture, so nothing is visible until a
        // long press.
        showLongClickLayer(false);
        startCountDown();
        observeMessageStatus(true);
        // A zero maxTime closes the dialog as soon as it is shown.
        if (maxTime == 0) {
            return;
        }
        // Progress is kept in milliseconds. For example, maxTime 10 and duration 6 give a max of
        // 10000 and a starting progress of 6000.
        progressBar.setMax(maxTime * 1000);
        updateProgress(duration * 1000);
    }

    @Override
    public void show() {
        super.show();
        if (maxTime == 0) {
            dismiss();
        }
    }

    private void updateProgress(long t) {
        // A zero max closes the dialog instead of drawing progress.
        if (progressBar.getMax() != 0) {
            progressBar.setProgress((int) t);
        } else {
            dismiss();
        }
    }

    private void startCountDown() {
        // Runs one second longer than duration and ticks every 30 ms so the bar moves smoothly.
        // For duration 5 the timer spans 6000 ms: the first tick, near 5999, shows "5s", ticks
        // below 1000 show "0s", and then onFinish dismisses.
        countDownTimer = new CountDownTimer((duration + 1) * 1000, 30) {
            @Override
            public void onTick(long millisUntilFinished) {
                int time = (int) (millisUntilFinished / 1000);
                longClickTime.setText(time + "s");
                progressTime.setText(time + "s");
                updateProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // The timer and handler are nulled after use, so the null checks skip them on a second
        // dismiss.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        if (handler != null) {
            handler.removeCallbacks(pressRunnable);
        }
        handler = null;
        // Unregisters the observer added in initViews, so status events stop reaching a closed
        // dialog.
        observeMessageStatus(false);
        image.clear();
        super.dismiss();
    }

    private long pressTime;

    /**
     * Every event is consumed without calling super, so the zoomable image and the other child
     * views never receive touches. Only press and release are handled, here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                // The picture is revealed only if the finger stays down for 400 ms. An earlier
                // release removes the pending runnable.
                handler.postDelayed(pressRunnable, 400);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handler != null) {
                    handler.removeCallbacks(pressRunnable);
                }
                // A press of 300 ms or less counts as a tap and closes the dialog. A longer press
                // re-covers the picture. A 350 ms press therefore neither reveals the image nor
                // closes the dialog; it only resets the hint layer.
                if (System.currentTimeMillis() - pressTime <= 300) {
                    dismiss();
                    break;
                }
                showLongClickLayer(false);
                break;
        }
        return true;
    }

    private Runnable pressRunnable = new Runnable() {
        @Override
        public void run() {
            showLongClickLayer(true);
        }
    };

    //显示长按图片或加载图片
    private void showLongClickLayer(boolean show) {
        if (show) {
            longClickLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            loadMedia();
        } else {
            // Hiding replaces the displayed bitmap with the hint background, so the real picture
            // is not kept on screen behind the hint.
            image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getLongClickBgRes()));
            longClickLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void loadMedia() {
        // If the file is already on disk, it is decoded. Otherwise the thumbnail is shown and a
        // download is requested, and its result comes back through onMessageStatus.
        if (isAttachReady(message)) {
            postLoadImage(message);
        } else {
            fetchAttachment(message);
            // download
            NIMClient.getService(MsgService.class).downloadAttachment(message, false);
        }
    }

    /**
     * An attachment is ready when the SDK reports it as transferred and it has a non-empty local
     * path.
     */
    private boolean isAttachReady(IMMessage message) {
        return message.getAttachStatus() == AttachStatusEnum.transferred
                && !TextUtils.isEmpty(((FileMsgAttachment) message.getAttachment()).getPath());
    }

    private void loadThumb() {
        // first show thumb
        FileMsgAttachment attachment = (FileMsgAttachment) message.getAttachment();
        String thumbPath = attachment.getThumbPath();
        if (!TextUtils.isEmpty(thumbPath)) {
            // Decodes the thumbnail at a size sampled for display and rotates it if needed. A
            // missing thumbnail path or a failed decode falls back to the default image.
            Bitmap bm = ImageUtil.rotateBitmapInNeeded(thumbPath, BitmapDecoder.decodeSampledForDisplay(thumbPath));
            if (bm != null) {
                image.setImageBitmap(bm);
                return;
            }
        }
        image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getDefaultImageRes()));
    }

    private void loadImage(IMMessage message) {
        String path = ((FileMsgAttachment) message.getAttachment()).getPath();
        if (TextUtils.isEmpty(path)) {
            image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getDefaultImageRes()));
        } else {
            // A decode that returns null is shown with the download-failed image, not the default
            // image.
            Bitmap bm = ImageUtil.rotateBitmapInNeeded(path, BitmapDecoder.decodeSampledForDisplay(path, false));
            if (bm == null) {
                image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getDownloadFailedRes()));
            } else {
                image.setImageBitmap(bm);
            }
        }
    }

    private void observeMessageStatus(boolean observe) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageObserver, observe);
    }

    private Observer<IMMessage> messageObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage imMessage) {
            onMessageStatus(imMessage);
        }
    };

    private void onMessageStatus(IMMessage message) {
        // Events for other messages, and events that arrive while the dialog is hidden, are
        // ignored.
        if (!message.isTheSame(this.message) || !isShowing()) {
            return;
        }
        if (message.getAttachStatus() == AttachStatusEnum.transferred
                && isAttachReady(message)) {
            postLoadImage(message);
        } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
            showDownloadFailed();
        }
    }

    private void fetchAttachment(IMMessage message) {
        // first show thumb
        loadThumb();

        FileMsgAttachment attachment = (FileMsgAttachment) message.getAttachment();
        if (TextUtils.isEmpty(attachment.getPath())) {
        }
    }

    /**
     * Posting through the handler moves decoding onto the handler's looper instead of running it
     * inside the caller.
     */
    private void postLoadImage(final IMMessage message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadImage(message);
            }
        });
    }

    private void showDownloadFailed() {
        image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getDownloadFailedRes()));
    }

    // long-click hint background
    private int getLongClickBgRes() {
        return R.drawable.bar_watch_long_click_bg;
    }

    // default image resource id
    private int getDefaultImageRes() {
        return R.drawable.nim_image_default;
    }

    // download failed image
    private int getDownloadFailedRes() {
        return R.drawable.nim_image_download_failed;
    }
}
