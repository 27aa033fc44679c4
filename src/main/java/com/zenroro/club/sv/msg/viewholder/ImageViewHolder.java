/*
 * bindContentView splits on the attachment type. A FileMsgAttachment takes the countdown route
 * through updateLayout, updateProgress and refreshCountDown, and any other attachment is drawn
 * directly by bindPicture. The attachment field doubles as the route marker, null for a plain
 * picture, and onItemClick and onItemLongClick read it to decide what a tap or long press does.
 * Remaining seconds come from the AppIdConfig clock minus the start time. The running count is
 * kept in countDownSeconds, which the adapter's timer updates each tick and the click handler
 * reads to open the viewing dialog.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.msg.attachment.FileMsgAttachment;
import com.zenroro.club.sv.msg.dialog.BarWatchDialog;
import com.zenroro.club.sv.msg.dialog.SavePictureDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shenyu.club.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Chat cell for a picture: a plain picture shows as it is (a long press offers to save it); a
 * burn-after-reading picture has a viewing countdown. While time remains it shows a
 * placeholder and the seconds left. Afterwards it shows a destroyed state and deletes the local
 * file.
 */
public class ImageViewHolder extends MsgViewHolderBase {

    protected MsgThumbImageView thumbImage;
    protected View progressCover;
    /**
     * Null on the plain-picture route and set to the burn attachment otherwise; reused holders
     * depend on bindPicture clearing it.
     */
    private FileMsgAttachment attachment;

    private ImageView recoverImage;
    private MsgThumbImageView destroyImage;
    private RelativeLayout lookLayout;
    private RelativeLayout destroyLayout;

    private FrameLayout contentLayout;

    private TextView progressText;
    private TextView leftTime;
    private TextView rightTime;

    /**
     * Seconds left to view a burn picture; recomputed on every bind, updated by the timer's ticks
     * and set to 0 when it finishes.
     */
    private int countDownSeconds;

    @Override
    protected void inflateContentView() {
        thumbImage = (MsgThumbImageView) view.findViewById(R.id.nim_message_item_bar_image);
        recoverImage = (ImageView) view.findViewById(R.id.nim_message_item_bar_image_recover);
        lookLayout = (RelativeLayout) view.findViewById(R.id.nim_message_item_bar_image_look);
        destroyLayout = (RelativeLayout) view.findViewById(R.id.nim_message_item_bar_image_destory_layout);
        contentLayout = (FrameLayout) findView(R.id.nim_message_item_bar_image_content_layout);

        // progressBar is an inherited field, filled here like the views above.
        progressBar = (ProgressBar) findViewById(R.id.message_item_thumb_progress_bar);
        progressCover = findViewById(R.id.message_item_thumb_progress_cover);
        progressText = (TextView) view.findViewById(R.id.message_item_thumb_progress_text);

        destroyImage = (MsgThumbImageView) findView(R.id.nim_message_item_bar_image_destory);
        leftTime = (TextView) findView(R.id.nim_message_item_bar_left_time);
        rightTime = (TextView) findView(R.id.nim_message_item_bar_right_time);
    }

    @Override
    protected void bindContentView() {
        // Any attachment that is not a FileMsgAttachment is treated as a plain picture and cast to
        // FileAttachment in bindPicture.
        if (!(message.getAttachment() instanceof FileMsgAttachment)) {
            bindPicture();
            return;
        }
        attachment = (FileMsgAttachment) message.getAttachment();
        recoverImage.setVisibility(View.VISIBLE);
        updateLayout();
        updateProgress();
    }

    /** A plain picture (not burn-after-reading): shown as it is, without a countdown. */
    private void bindPicture() {
        // Clearing the field matters because the holder is reused: a burn attachment left from an
        // earlier bind would make a tap open the viewing dialog and would block
        // save-on-long-press.
        attachment = null;
        FileAttachment picture = (FileAttachment) message.getAttachment();
        updateLayout();
        leftTime.setVisibility(View.GONE);
        rightTime.setVisibility(View.GONE);
        recoverImage.setVisibility(View.GONE);
        destroyLayout.setVisibility(View.GONE);
        lookLayout.setVisibility(View.VISIBLE);
        // The cover stays only while the message is still being sent.
        progressCover.setVisibility(message.getStatus() == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        progressText.setText("");
        readReceiptTextView.setVisibility(View.GONE);
        // With no local copy, a download starts unless one is already transferring, and until it
        // lands the picture loads from its URL.
        if (TextUtils.isEmpty(picture.getPath()) && message.getAttachStatus() != AttachStatusEnum.transferring) downloadAttachment();
        String source = TextUtils.isEmpty(picture.getPath()) ? picture.getUrl() : picture.getPath();
        Glide.with(context.getApplicationContext()).load(source).into(thumbImage);
    }

    /** A long press on a plain picture offers to save it into the phone's pictures. */
    @Override
    protected boolean onItemLongClick() {
        // Burn pictures (attachment set) and pictures without a local file return false, leaving
        // the long press unhandled here.
        if (attachment != null || TextUtils.isEmpty(((FileAttachment) message.getAttachment()).getPath())) return false;
        final File file = new File(((FileAttachment) message.getAttachment()).getPath());
        final SavePictureDialog dialog = new SavePictureDialog(context);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                try {
                    dir.mkdirs();
                    // The copy keeps the file's name and overwrites any picture of that name in
                    // the public Pictures directory; a failed copy only shows the failure toast.
                    Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    CommonUtils.showToast(context, "图片已保存到相册");
                } catch (IOException e) {
                    CommonUtils.showToast(context, "保存失败");
                }
            }
        });
        dialog.show();
        return true;
    }

    @Override
    protected void onItemClick() {
        // The dialog opens only for a delivered burn picture with time still left, and it is
        // handed the seconds remaining.
        if (message.getStatus() == MsgStatusEnum.success && attachment != null && attachment.getTime() != 0 && countDownSeconds > 0) {
            new BarWatchDialog(context, message, countDownSeconds).show();
        }
    }

    private void updateLayout() {
        // Received pictures show the count on the right and sit flush. Sent ones show it on the
        // left, indent the content 12dp and shift the look and destroy layers 10dp left instead of
        // right.
        if (isReceivedMessage()) {
            leftTime.setVisibility(View.GONE);
            rightTime.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).leftMargin = 0;
            recoverImage.setImageResource(R.drawable.im_image_receiver);
            ((FrameLayout.LayoutParams) lookLayout.getLayoutParams()).leftMargin = ScreenUtil.dip2px(10);
            ((FrameLayout.LayoutParams) destroyLayout.getLayoutParams()).leftMargin = ScreenUtil.dip2px(10);

        } else {
            leftTime.setVisibility(View.VISIBLE);
            rightTime.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).leftMargin = ScreenUtil.dip2px(12);
            recoverImage.setImageResource(R.drawable.im_image_sender);
            ((FrameLayout.LayoutParams) lookLayout.getLayoutParams()).leftMargin = -ScreenUtil.dip2px(10);
            ((FrameLayout.LayoutParams) destroyLayout.getLayoutParams()).leftMargin = -ScreenUtil.dip2px(10);
        }
        setAvatarImageTopMargin();
    }

    private void updateProgress() {

        if (attachment == null) {
            return;
        }

        long startTime = 0L;

        if (isReceivedMessage()) {
            // Received messages count from the message time, sent ones from the send time stored
            // in the attachment.
            startTime = message.getTime();
        } else {
            startTime = attachment.getSendTime();
        }


        // current server time, derived from the last synchronisation point
        long current = AppIdConfig.expireTimeA + SystemClock.elapsedRealtime() - AppIdConfig.expireTimeB;
        // Example: a 10-second picture started 3.4 s ago gives 10 - 3 = 7, since integer division
        // drops the fraction; a start 2 s ahead of the clock gives 12.
        countDownSeconds = attachment.getTime() - (int) ((current - startTime) / 1000L);

        refreshCountDown();

        // The cover shows while the message is sending or its attachment is transferring.
        if (message.getStatus() == MsgStatusEnum.sending || message.getAttachStatus() == AttachStatusEnum.transferring) {
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressCover.setVisibility(View.GONE);
        }

        // The percentage text is written on every bind, including when no transfer is running.
        progressText.setText(StringUtil.getPercentString(getAdapter().getProgress(message)));

        readReceiptTextView.setVisibility(View.GONE);
    }

    private void refreshCountDown() {
        int time = attachment == null ? 0 : attachment.getTime();
        // Destroyed when the picture has no limit or has already expired (time 0, which onFinish
        // persists), when no seconds remain, or when more remain than the limit, e.g. time 10 with
        // a start 2 s ahead of the clock gives 12.
        if (time == 0 || countDownSeconds <= 0 || countDownSeconds > time) {
            destroyImage.setVisibility(View.VISIBLE);
            destroyLayout.setVisibility(View.VISIBLE);
            lookLayout.setVisibility(View.GONE);
            leftTime.setVisibility(View.GONE);
            rightTime.setVisibility(View.GONE);
            if (attachment != null && attachment.getPath() != null) {
                // Reaching the destroyed state also deletes any local copy, so this runs on every
                // bind of an expired picture.
                AttachmentStore.delete(attachment.getPath());
            }
            return;
        }


        destroyImage.setVisibility(View.GONE);
        destroyLayout.setVisibility(View.GONE);
        lookLayout.setVisibility(View.VISIBLE);

        loadImage();
        // The message, attachment and direction are captured now, since the holder may be rebound
        // to another message before the timer ends.
        final IMMessage boundMessage = message;
        final FileMsgAttachment boundAttachment = attachment;
        final boolean received = isReceivedMessage();
        // The timer is requested from the adapter under the message's uuid with one extra second,
        // e.g. 7 s left gives 8000 ms ticking every 1000 ms.
        CountDownTimer countDownTimer = getAdapter().getCountDownTimer(message.getUuid(), (countDownSeconds + 1) * 1000, 1000L, new MsgAdapter.CountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownSeconds = (int) (millisUntilFinished / 1000L);
                if (isReceivedMessage()) {
                    rightTime.setText(String.valueOf(millisUntilFinished / 1000L) + "s");
                } else {
                    leftTime.setText(String.valueOf(millisUntilFinished / 1000L) + "s");
                }
            }

            @Override
            public void onFinish() {
                // Only the receiver writes time 0 back through MsgService, so later binds of this
                // message go straight to the destroyed state.
                if (received) {
                    boundAttachment.setTime(0);
                    boundMessage.setAttachment(boundAttachment);
                    NIMClient.getService(MsgService.class).updateIMMessageStatus(boundMessage);
                }
                // The view is redrawn only if the holder still shows the same message; otherwise
                // it would destroy whatever picture it now holds.
                if (message != null && TextUtils.equals(message.getUuid(), boundMessage.getUuid())) {
                    countDownSeconds = 0;
                    refreshCountDown();
                }
                if (!(boundAttachment == null || boundAttachment.getPath() == null)) {
                    AttachmentStore.delete(boundAttachment.getPath());
                }
            }
        });
        // The first count is written directly from the computed seconds, on the side that
        // updateLayout made visible.
        if (isReceivedMessage()) {
            rightTime.setText(String.valueOf(countDownSeconds) + "s");
            countDownTimer.start();
        } else {
            leftTime.setText(String.valueOf(countDownSeconds) + "s");
            countDownTimer.start();
        }

    }

    /**
     * Starts a download when there is no local path and the status is def or transferred, then
     * shows a fixed drawable in place of the picture.
     */
    private void loadImage() {
        //正在自己下载
        if (TextUtils.isEmpty(attachment.getPath()) && (message.getAttachStatus() == AttachStatusEnum.transferred || message.getAttachStatus() == AttachStatusEnum.def))
            downloadAttachment();

        Glide.with(context.getApplicationContext()).load(R.drawable.im_bar_picture_original).transition(DrawableTransitionOptions.withCrossFade()).into(thumbImage);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_bar_image;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
