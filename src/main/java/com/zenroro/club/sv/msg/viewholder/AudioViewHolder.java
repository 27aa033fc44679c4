/*
 * Renders a voice message that may only be played for a limited number of seconds. Each bind lays
 * the bubble out by direction, works out how many of those seconds remain, and syncs the playing
 * animation with the shared MessageAudioControl. bindCountDown sets audioAttachment and
 * remainingSeconds, and onItemClick checks both before starting playback. The countdown timer is
 * fetched from the adapter by message uuid. When it finishes, it zeroes the attachment time for
 * received messages, persists that, and deletes the local audio file. The floating player is muted
 * while this holder's clip plays and unmuted when playback ends.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.msg.attachment.AudioMsgAttachment;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderAudio;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shenyu.club.R;

public class AudioViewHolder extends MsgViewHolderBase {
    private RelativeLayout audioLayout;
    private LinearLayout contentLayout;
    private View bubbleContainer; // 整个气泡
    private ImageView playingAnimation;
    private TextView durationText;
    private TextView leftTimeText;
    private TextView rightTimeText;
    private TextView destroyText;
    private MessageAudioControl audioControl;
    /**
     * Set by bindCountDown on each bind, and stays null when the message has no attachment;
     * refreshCountDown and onItemClick both treat null as not playable.
     */
    private AudioMsgAttachment audioAttachment;

    /**
     * Seconds of the playback window still left. It can be zero or negative once expired, and
     * above the attachment time when the message time is later than the computed current time.
     */
    private int remainingSeconds;

    /**
     * Attached to audioControl only while this holder shows the playing message, so the control's
     * callbacks animate the right row.
     */
    private BaseAudioControl.AudioControlListener audioListener = new BaseAudioControl.AudioControlListener() {

        @Override
        public void updatePlayingProgress(Playable p, long curPosition) {
            long duration = p.getDuration();
            if (curPosition > duration) {
                return;
            }

        }

        @Override
        public void onAudioControllerReady(Playable p) {
            startPlayingAnimation();
        }

        @Override
        public void onEndPlay(Playable p) {
            stopPlayingAnimation();
        }
    };
    @Override
    protected void inflateContentView() {
        audioLayout= (RelativeLayout) findView(R.id.nim_message_item_bar_audio_layout);
        contentLayout = (LinearLayout) findView(R.id.nim_message_item_bar_audio_content);
        bubbleContainer = findViewById(R.id.message_item_bar_audio_container);
        durationText = (TextView) findViewById(R.id.message_item_bar_audio_duration);

        playingAnimation = (ImageView) findViewById(R.id.message_item_bar_audio_playing_animation);
        destroyText = (TextView) findView(R.id.nim_message_item_bar_audio_destory);
        leftTimeText = (TextView) findView(R.id.nim_message_item_bar_left_time);
        rightTimeText = (TextView) findView(R.id.nim_message_item_bar_right_time);
        // Shared singleton across all rows, which is why bindAudioState and reclaim detach
        // audioListener when the row no longer shows the playing message.
        audioControl = MessageAudioControl.getInstance();
    }

    @Override
    protected void onItemClick() {
        // check播放条件
        boolean canPlay = (message.getStatus() == MsgStatusEnum.success) // 发送/接收成功才能播放语音
                && audioAttachment != null // 附件不能是空
                && audioAttachment.getTime()!=0 //有时间
                && remainingSeconds >0  //还没有到达设置的时间
                && audioControl != null; // 音频控制器不能是空

        if (!canPlay) {
            return;
        }

        // 接收缓冲没有完成
        if (message.getDirect() == MsgDirectionEnum.In && message.getAttachStatus() != AttachStatusEnum.transferred) {
            return;
        }

        // onAudioPlay fires only when starting a message other than the one already playing, so
        // tapping the current clip does not re-notify the event listener.
        if (!isPlayingMessage(audioControl, message)) {
            getAdapter().getEventListener().onAudioPlay();
        }

        // Playback starts after a 500 ms delay with audioListener attached. setPlayNext is given
        // the adapter and this message as its starting point.
        audioControl.startPlayAudioDelay(500, message, audioListener);
        audioControl.setPlayNext(true, adapter, message);
    }

    /**
     * Order matters: bindCountDown must run so audioAttachment and remainingSeconds are fresh
     * before onItemClick reads them.
     */
    @Override
    protected void bindContentView() {
        //调整界面
        updateLayoutByDirection();

        // 时间条目
        bindCountDown();

        // 语音状态
        bindAudioState();

    }
    /**
     * 根据direction更新界面
     */
    private void updateLayoutByDirection() {

        // Received and sent layouts mirror each other. Icon and duration gravity, bubble drawable,
        // padding, text colour and which countdown label shows all swap sides.
        if (isReceivedMessage()) {
            leftTimeText.setVisibility(View.GONE);
            rightTimeText.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).leftMargin = 0;
            destroyText.setBackgroundResource(R.drawable.im_bar_destory_left);
            setGravity(playingAnimation, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setGravity(durationText, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            bubbleContainer.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            // Received bubbles get 15dp left and 10dp right padding; the sent branch uses the
            // mirror values.
            bubbleContainer.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10),
                    ScreenUtil.dip2px(8));
            playingAnimation.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
            durationText.setTextColor(Color.BLACK);
        } else {
            leftTimeText.setVisibility(View.VISIBLE);
            rightTimeText.setVisibility(View.GONE);

            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).leftMargin = ScreenUtil.dip2px(12);
            destroyText.setBackgroundResource(R.drawable.im_bar_destory_right);
            setGravity(playingAnimation, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            setGravity(durationText, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            bubbleContainer.setBackgroundResource( R.drawable.nim_message_item_right_selector);
            bubbleContainer.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15),
                    ScreenUtil.dip2px(8));
            playingAnimation.setBackgroundResource( R.drawable.nim_audio_animation_list_right);
            durationText.setTextColor(Color.WHITE);
        }

        setAvatarImageTopMargin();

    }

    /**
     * Reads the attachment and derives remainingSeconds from the message age. On a null attachment
     * it returns early, leaving remainingSeconds from the previous bind.
     */
    private void bindCountDown() {

        audioAttachment = (AudioMsgAttachment) message.getAttachment();
        if(audioAttachment == null){
            return;
        }

        // Received messages measure age from the message time; sent ones use the send time stored
        // in the attachment.
        long msgTime = isReceivedMessage()? message.getTime():audioAttachment.getSendTime();


        // The current time is built from elapsedRealtime, which is monotonic and unaffected by
        // changes to the device wall clock, offset by the two AppIdConfig fields.
        Long currentIime = AppIdConfig.expireTimeA+ SystemClock.elapsedRealtime()-AppIdConfig.expireTimeB;

        // Integer division truncates. With an attachment time of 30 and an age of 12 500 ms,
        // diffTime is 12 and remainingSeconds is 18.
        int diffTime  = (int) ((currentIime - msgTime)/1000);
        remainingSeconds = audioAttachment.getTime()-diffTime;
        refreshCountDown();
    }

    /**
     * Also called from the timer's onFinish with remainingSeconds set to 0, which switches the row
     * to the destroyed view.
     */
    private void refreshCountDown() {

        int max_time = audioAttachment ==null?0:audioAttachment.getTime();

        // A value above max_time means the message time lies ahead of the computed current time,
        // and it is treated the same as expired.
        boolean canPlay = max_time != 0 && remainingSeconds > 0 && remainingSeconds<= max_time;
        if (canPlay) {
            destroyText.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
        } else {
            destroyText.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            return;
        }


        MsgStatusEnum status = message.getStatus();
        AttachStatusEnum attStatus = message.getAttachStatus();

        // 语音没有准备好时，状态处理
        // 1. ui处理: 下载
        if (TextUtils.isEmpty(audioAttachment.getPath())) {
            if (attStatus == AttachStatusEnum.fail || status == MsgStatusEnum.fail) {
                alertButton.setVisibility(View.VISIBLE);
            } else {
                // download audio file
                downloadAttachment();
                alertButton.setVisibility(View.GONE);
            }
        }

        // 发送或传输中时，状态处理
        if (status == MsgStatusEnum.sending || attStatus == AttachStatusEnum.transferring) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // 倒计时由适配器按消息统一管理
        final IMMessage boundMessage = message;
        final AudioMsgAttachment boundAttachment = audioAttachment;
        final boolean received = isReceivedMessage();
        // The duration is padded by one second so the first tick still shows the full value.
        // Example: 18 remaining gives 19 000 ms with 1 000 ms ticks.
        CountDownTimer beginCountDown = getAdapter().getCountDownTimer(message.getUuid(), (remainingSeconds +1)*1000, 1000, new MsgAdapter.CountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isReceivedMessage()) {
                    rightTimeText.setText(millisUntilFinished / 1000 + "s");
                } else {
                    leftTimeText.setText(millisUntilFinished / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                // Zeroing and persisting the time makes later binds compute max_time 0, so the
                // message stays destroyed.
                if (received) {
                    boundAttachment.setTime(0);
                    boundMessage.setAttachment(boundAttachment);
                    NIMClient.getService(MsgService.class).updateIMMessageStatus(boundMessage);
                }
                // The row is refreshed only if the holder still shows the same message uuid.
                if (message != null && TextUtils.equals(message.getUuid(), boundMessage.getUuid())) {
                    remainingSeconds = 0;
                    refreshCountDown();
                }
                // The local audio file is deleted for both directions once the window closes.
                if(boundAttachment != null && boundAttachment.getPath() !=null){
                    AttachmentStore.delete(boundAttachment.getPath());
                }

            }
        });

        // The initial value is shown at once, before the first tick arrives.
        if (isReceivedMessage()) {
            rightTimeText.setText(remainingSeconds +"s");
            beginCountDown.start();
        } else {
            leftTimeText.setText(remainingSeconds +"s");
            beginCountDown.start();
        }
    }

    /**
     * Casts the attachment directly, so it expects the message to carry an AudioMsgAttachment.
     */
    private void bindAudioState() {

        long duration = ((AudioMsgAttachment) message.getAttachment()).getDuration();
        updateBubbleWidth(duration);
        // 更新语音时长
        if (!isPlayingMessage(audioControl, message)) {

            // A recycled holder may still own the listener from a message it used to show.
            // Detaching it keeps playback callbacks from animating this row.
            if (audioControl.getAudioControlListener() != null && audioControl.getAudioControlListener().equals(audioListener)) {
                audioControl.changeAudioControlListener(null);
            }
            updateDurationText(duration);
            // The floating player is unmuted only while no voice message plays.
            if (!audioControl.isPlayingAudio()) {
                stopPlayingAnimation();
            } else {
                // Another message is playing, so only the frame is reset; the mute set for that
                // playback is left on.
                showFirstFrame();
            }
        } else {
            // 正在播放该消息，重新绑定监听
            audioControl.changeAudioControlListener(audioListener);
            startPlayingAnimation();
        }
    }
    /**
     * For a screenMin of 1080 this is 648 px.
     */
    public static int getMaxBubbleWidth() {
        return (int) (0.6 * ScreenUtil.screenMin);
    }

    /**
     * For a screenMin of 1080 this is 202 px, truncated from 202.5.
     */
    public static int getMinBubbleWidth() {
        return (int) (0.1875 * ScreenUtil.screenMin);
    }
    private void updateBubbleWidth(long duration) {
        int bubbleWidth = calcBubbleWidth(TimeUtil.getSecondsByMilliseconds(duration), MsgViewHolderAudio.MAX_AUDIO_TIME_SECOND);

        ViewGroup.LayoutParams layoutParams = bubbleContainer.getLayoutParams();
        layoutParams.width = bubbleWidth;
        bubbleContainer.setLayoutParams(layoutParams);
    }

    /**
     * Maps duration to width along an arctangent curve, so short clips grow fast and long ones
     * approach the maximum. Example with widths 648/202 and 10 s: atan(1)·2/π = 0.5, giving
     * 446·0.5+202 = 425 px.
     */
    private int calcBubbleWidth(long seconds, int maxTimeSecond) {
        int bubbleWidth;
        int maxAudioBubbleWidth = getMaxBubbleWidth();// 最大宽度
        int minAudioBubbleWidth = getMinBubbleWidth();// 最小宽度
        if (seconds <= 0) {
            bubbleWidth = minAudioBubbleWidth;
        } else if (seconds > 0 && seconds <= maxTimeSecond) {
            bubbleWidth = (int) ((maxAudioBubbleWidth - minAudioBubbleWidth) * (2 / Math.PI) * Math.atan(seconds / 10.0d) + minAudioBubbleWidth);
        } else {
            // 超过最大时长，发送的语音和接收的语音显示一样的长度
            bubbleWidth = maxAudioBubbleWidth;
        }

        // Clamps the result so rounding can never leave the [min, max] range.
        if (bubbleWidth < minAudioBubbleWidth) {
            bubbleWidth = minAudioBubbleWidth;
        } else if (bubbleWidth > maxAudioBubbleWidth) {
            bubbleWidth = maxAudioBubbleWidth;
        }
        return bubbleWidth;
    }

    /**
     * Example: 7 seconds shows as 7" and a negative value shows as an empty string.
     */
    private void updateDurationText(long duration) {
        long seconds = TimeUtil.getSecondsByMilliseconds(duration);
        if (seconds >= 0) {
            durationText.setText(seconds + "\"");
        } else {
            durationText.setText("");
        }
    }

    /**
     * Relies on the playable's isTheSame check rather than object identity.
     */
    protected boolean isPlayingMessage(MessageAudioControl audioControl, IMMessage message) {
        if (audioControl.getPlayingAudio() != null && audioControl.getPlayingAudio().isTheSame(message)) {
            return true;
        } else {
            return false;
        }
    }

    private void startPlayingAnimation() {
        // The floating player is muted while a voice message plays. stopPlayingAnimation unmutes
        // it when playback ends, and on a bind while none plays.
        KSYFloatingPlayer.getInstance().setMuted(true);
        // Animates only when updateLayoutByDirection has set an AnimationDrawable as the
        // background.
        if (playingAnimation.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable playingAnimationDrawable = (AnimationDrawable) playingAnimation.getBackground();
            playingAnimationDrawable.start(); // 开启播放语音的播放动画效果
        }
    }

    private void stopPlayingAnimation() {
        KSYFloatingPlayer.getInstance().setMuted(false);
        showFirstFrame();
    }

    /**
     * Stops the animation and rests on frame 0 without touching the floating player's mute state.
     */
    private void showFirstFrame() {
        if (playingAnimation.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) playingAnimation.getBackground();
            animation.stop();
            animation.selectDrawable(0); // 停止动画，显示第一帧
        }
    }

    /**
     * Drops audioListener when the holder is reclaimed, so the shared control stops calling into a
     * row that no longer shows this message.
     */
    @Override
    public void reclaim(){
        super.reclaim();

        if (audioControl.getAudioControlListener() != null && audioControl.getAudioControlListener().equals(audioListener)) {
            audioControl.changeAudioControlListener(null);
        }

    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_bar_audio;
    }

    /**
     * The bubble drawable is applied to bubbleContainer in updateLayoutByDirection, so this
     * returns 0 rather than a resource.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

}
